/*
 * Wraps a mutable list of BillData entries under content.
 */
package com.dradebex.beans

data class BillBean(
    val content: MutableList<BillData>
)
