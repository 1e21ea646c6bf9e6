/*
 * Immutable record of one bill entry; only title can be reassigned after construction.
 */
package com.dradebex.beans

data class BillData(
        val amount: String,
        val createTime: Long,
        val id: Int,
        val seller: Int,
        var title: String,
        val type: Int,
        val uid: Int,
        val consumer:Int,
        val fromUid:Int
)
