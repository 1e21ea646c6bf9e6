/*
 * Holds one order record; only title is a var, so only it can change after construction.
 */
package com.dradebex.beans

data class OrderData(
    val id: Int,
    val fromUid: Int,
    val toUid: Int,
    var title: String,
    val amount: String,
    val orderNo: String,
    val createTime: Long,
    val type: Int,
    val duration: String
)
