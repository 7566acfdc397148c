package com.obvemex.ui.bot

/**
 * Request code used when starting a bot game
 */
const val BOT_GAME_REQUEST_CODE = 1101
/**
 * Animation delays
 */
const val ANIM_DURATION_MOVE = 900L
/**
 * Dice roll animation time in milliseconds, shorter than a piece move.
 */
const val ANIM_DURATION_DICE = 500L

/**
 * Countdown time
 */
const val ANIM_DURATION_COUNTDOWN = 10000L

/**
 * Game Over animation
 */
const val ANIM_DURATION_GAMEOVER = 1000L

/**
 * Sending the piece back from where it came
 */
const val ANIM_DURATION_KILL = 100L
