/*
 * Holds a matched count plus Fate entries whose select flag can change in place.
 */
package com.dradebex.beans

data class FateTodayBean(
        val matched: Int,
        val fates: List<Fate>
) {
    data class Fate(
            val id: Int,
            val nick: String,
            val avatar: String,//头像
            var select: Boolean//是否已选
    )
}
