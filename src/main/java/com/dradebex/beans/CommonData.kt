/*
 * Pairs a words string with two integer identifiers, id and uid.
 */
package com.dradebex.beans

data class CommonData(
        val id: Int,
        val uid: Int,
        val words: String
)
