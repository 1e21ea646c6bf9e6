/*
 * Groups a daily check record with two lists of NoviceTasks entries.
 */
package com.dradebex.beans

data class TaskBean(
    val dailyCheck: TaskDailyCheck,
    val noviceTasks: List<NoviceTasks>,
    val dailyTasks: List<NoviceTasks>
)
