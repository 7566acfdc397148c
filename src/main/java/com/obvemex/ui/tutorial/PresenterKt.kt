/*
 * Constants for player seat indices and tutorial animation timing.
 */
@file:JvmName("PresenterKt")

package com.obvemex.ui.tutorial

const val PLAYER_GREEN: Int = 0

const val PLAYER_YELLOW: Int = 1

const val DICE_VALUE_DELAY: Long = 500

const val DICE_ROLL_DURATION = 1000L

const val COINS_ANIMATION_DURATION = 3000L
