/*
 * Holds one fan entry; status is var, so it can change in place.
 */
package com.dradebex.beans

data class FansBean(
        val id: Int,
        val nick: String,
        val avatar: String,//头像
        var status: Int
)
