/*
 * Pairs an anchor integer with a mutable list of reward descriptions.
 */
package com.dradebex.beans

data class AuthStatus(
    val anchor: Int,
    val rewardDesc: MutableList<String>
)
