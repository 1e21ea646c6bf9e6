/*
 * Describes one topic with its creator's avatar and nick and participants' avatars.
 */
package com.dradebex.beans

data class TopicData(
    val id: Int,
    val content: String,
    val cid: Int,
    val participants: Int,
    val createTime: Long,
    val creatorAvatar: String,
    val creatorNick: String,
    val participantAvatars: List<String>
)
