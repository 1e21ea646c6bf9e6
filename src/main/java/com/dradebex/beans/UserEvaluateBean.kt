/*
 * Wraps a list of UserEvaluate entries with a totalElements count and percent.
 */
package com.dradebex.beans

data class UserEvaluateBean(
    val content: List<UserEvaluate>,
    val totalElements: Int,
    val percent: Int
)
