/*
 * Holds one content item with its author, location, media strings and counters, and is
 * Serializable so Java serialization can write it.
 */
package com.dradebex.beans

import java.io.Serializable

/**
 * The praise, reply, state, anchor and topic fields are var, so they can change in place.
 */
data class DynamicContent(
        val content: String,
        val createTime: Long,
        val avatar: String,//头像
        val nick: String,
        val id: String,//id
        val location: String,//地址
        var myPraise: Int,
        val photos: String,//图片
        var praiseNum: Int,//点赞数
        var replyNum: Int,//回复数
        val type: Int,
        val uid: Int,
        val video: String,//视频
        var textState: Int,
        var anchor: Int,

        var tid: Int,
        var topicContent: String


) : Serializable
