/*
 * Pairs wealth and charm levels with a level and a percent value.
 */
package com.dradebex.beans

data class ExpBean(
        val wealth: Int,//财富等级
        val charm: Int,//魅力等级
        val level:Int,
        val percent:Int
)
