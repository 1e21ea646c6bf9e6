/*
 * Holds one anchor's profile fields and an integer online value.
 */
package com.dradebex.beans

data class AnchorsContent(
    val id: Int,
    val nick: String,
    val avatar: String,
    val signature: String,
    val anchor: Int,
    val sex: Int,
    val age: Int,
    val location: String,
    val online: Int
)
