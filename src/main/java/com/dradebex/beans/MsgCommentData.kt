/*
 * Immutable comment-message record linking sender, recipient, origin and parent ids with content,
 * time and display details.
 */
package com.dradebex.beans

data class MsgCommentData(
    val id: Int,
    val uid: Int,
    val toUid: Int,
    val originUid: Int,
    val originId: Int,
    val content: String,
    val createTime: Long,
    val parentId: Int,
    val realId: Int,
    val toContent: String,
    val type: Int,
    val thumbnail: String,
    val nick: String,
    val avatar: String
)
