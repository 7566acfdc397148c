/*
 * Pairs two integer bonuses, welcomeBonus and tutorialBonus, and does not implement Serializable.
 */
package com.obvemex.remote.models

data class SignUpBonus(
    val welcomeBonus: Int,
    val tutorialBonus: Int
)
