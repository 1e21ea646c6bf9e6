/*
 * Wraps a list of GiftData entries under a single content field.
 */
package com.dradebex.beans

data class GiftBean(
        val content: List<GiftData>)
