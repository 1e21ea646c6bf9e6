/*
 * Envelope pairing an integer code and message with one ConsumeBean payload.
 */
package com.dradebex.beans

data class ConsumeData(
        val code: Int,
        val data: ConsumeBean,
        val message: String
)
