/*
 * Pairs an order number with an order string, both immutable values.
 */
package com.dradebex.beans

data class RechargeData(
    val orderNo: String,
    val orderString: String
)
