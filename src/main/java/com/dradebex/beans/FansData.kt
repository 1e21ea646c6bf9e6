/*
 * Wraps a list of FansBean entries under a single content field.
 */
package com.dradebex.beans

data class FansData(
        val content: List<FansBean>
)
