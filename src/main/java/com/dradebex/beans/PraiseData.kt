/*
 * Holds one immutable record pairing a uid with origin ids, a timestamp and display strings.
 */
package com.dradebex.beans

data class PraiseData(
    val id: Int,
    val uid: Int,
    val originUid: Int,
    val originId: Int,
    val updateTime: Long,
    val type: Int,
    val thumbnail: String,
    val nick: String,
    val avatar: String
)
