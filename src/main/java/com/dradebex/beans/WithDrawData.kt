/*
 * An immutable pair of id and amount, both Int, compared by value.
 */
package com.dradebex.beans

data class WithDrawData(val id: Int, val amount: Int)
