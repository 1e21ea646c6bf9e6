/*
 * Holds the invite count and the income and preIncome totals, with a per-user breakdown in items.
 */
package com.dradebex.beans

data class  DistributionBean (
    val inviteCount: Int,
    val income : Double,
    val preIncome : Double,
    val items: List<Data>
        ){
    /**
     * One per-user row inside items.
     */
    data class Data(
        val nick: String,
        val uid: Int,
        val income: Double,
        val preIncome: Double
    )

}
