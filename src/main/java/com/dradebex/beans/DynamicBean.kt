/*
 * One page of DynamicContent items with its paging flags and counts.
 */
package com.dradebex.beans

data class DynamicBean(
    val content: List<DynamicContent>,
    val empty: Boolean,
    val first: Boolean,
    val last: Boolean,
    val numberOfElements: Int,
    val totalElements: Int,
    val totalPages: Int
)
