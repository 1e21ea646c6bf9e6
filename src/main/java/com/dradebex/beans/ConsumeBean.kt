/*
 * Holds four integer amounts plus an order number kept as text.
 */
package com.dradebex.beans

data class ConsumeBean(
    val value: Int,
    val amount: Int,
    val anchor: Int,
    val orderNo: String,
    val needPaid: Int
)
