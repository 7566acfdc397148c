package com.obvemex.ui.game

const val RESULT_SCREEN_DELAY: Long = 1500L
const val TO_CALC_SCREEN_DELAY: Long = 1000L

/**
 * Time allowed for one player's turn, in milliseconds.
 */
const val TURN_TIMEOUT: Long = 12_000L //12 seconds
