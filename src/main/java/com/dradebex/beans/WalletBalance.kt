/*
 * An immutable value holder with one Int plus balance and preIncome as Double.
 */
package com.dradebex.beans

data class WalletBalance(val value: Int, val balance: Double, val preIncome: Double)
