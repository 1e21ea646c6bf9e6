/*
 * Holds one immutable task record: progress counts, text, a value, an icon URL string and a type.
 */
package com.dradebex.beans

data class NoviceTasks(
        val uid: Int,
        val tid: Int,
        val count: Int,
        val finished: Int,
        val content: String,
        val value: Int,
        val iconUrl: String,
        val type: Int
)
