/*
 * Holds an account's uid, account, name and integer status.
 */
package com.dradebex.beans

data class AuthInfo(
    val uid: Int,
    val account: String,
    val name: String,
    val status: Int
)
