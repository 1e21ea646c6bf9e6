/*
 * Immutable gift record: id, name, two image URLs and prices kept as strings.
 */
package com.dradebex.beans

data class GiftData(

    val animateUrl: String,
    val id: Int,
    val name: String,
    val oriPrice: String,
    val price: String,
    val url: String
)
