package com.dradebex.beans

/**
 * A user as ucenter/users/common returns it.
 */
data class ChatUser(
    val id: Int,
    val nick: String,
    val avatar: String,
    val anchor: Int
)
