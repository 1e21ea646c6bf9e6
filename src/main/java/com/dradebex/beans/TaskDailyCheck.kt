/*
 * Holds a daily check record, where only finished can be reassigned.
 */
package com.dradebex.beans

data class TaskDailyCheck(
    val tid: Int,
    val count: Int,
    var finished: Int,
    val values: List<Int>
)
