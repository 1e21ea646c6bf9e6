/*
 * Holds one evaluation with its author, text, praise count and target uid.
 */
package com.dradebex.beans

data class UserEvaluate(
    val id: Int,
    val uid: Int,
    val nick: String,
    val avatar: String,
    val content: String,
    val praise: Int,
    val toUid: Int,
    val createTime: Long
)
