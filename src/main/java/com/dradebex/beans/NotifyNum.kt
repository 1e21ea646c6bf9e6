/*
 * Three mutable counters for praise, follow and comment notifications; equality compares all
 * three.
 */
package com.dradebex.beans

data class NotifyNum(
    var praiseNum: Int,
    var followNum: Int,
    var commentNum: Int
)
