/*
 * Holds one video record as a Serializable data class, so it can pass through Java serialization,
 * while praiseNum, myPraise and myFollow can change in place.
 */
package com.dradebex.beans

import java.io.Serializable

data class VideoData(val id: Int, val uid: Int, val type: Int, val content: String, val photos: String, val video: String, val location: String, var praiseNum: Int, var myPraise: Int, var myFollow: Int, val createTime: Long, val nick: String, val avatar: String) : Serializable
