/*
 * Holds one immutable record where ori_price is a String but price is a Double.
 */
package com.dradebex.beans

data class RechargeBean(
    val id: Int,
    val name: String,
    val ori_price: String,
    val price: Double,
    val value: Int,
    val remarks: String
)
