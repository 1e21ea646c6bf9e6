/*
 * Immutable pair of an integer uid and a nickname; equality compares both fields.
 */
package com.dradebex.beans

data class AlipayBindData(
    val uid: Int,
    val nickName: String
)
