package com.dradebex.beans

/**
 * A comment on a post, with its first replies in childs. Every property has a default, so Gson
 * builds it through the no-argument constructor and a field missing from the JSON keeps its
 * default; pageNo is the client's next page of replies.
 */
data class CommentData(
    val id: Int = 0,
    val uid: Int = 0,
    val nick: String = "",
    val avatar: String = "",
    val content: String = "",
    val createTime: Long = 0,
    val parentId: Int = 0,
    var replyNum: Int = 0,
    val childs: MutableList<CommentData> = mutableListOf(),
    var pageNo: Int = 1,
    val toNick: String? = null
)
