/*
 * Immutable location-lookup result; every field, status and codes included, is a string.
 */
package com.dradebex.beans

data class IpLocationBean(
    val adcode: String,
    val city: String,
    val info: String,
    val infocode: String,
    val province: String,
    val rectangle: String,
    val status: String
)
