/*
 * Response wrapper with an integer code, a message and a raw string payload.
 */
package com.dradebex.beans

data class BaseBean(
    val code: Int,
    val message: String,
    val data: String
)
