/*
 * Wraps a mutable list of OrderData, so entries can change in place.
 */
package com.dradebex.beans

data class OrderBean(
    val content: MutableList<OrderData>
)
