/*
 * Holds a reduced topic record: its id, content and participant count.
 */
package com.dradebex.beans

data class TopicRankData(
    val id: Int,
    val content: String,
    val participants: Int
)
