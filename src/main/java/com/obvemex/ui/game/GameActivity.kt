/*
 * Declares the log tag constant for code in the game package.
 */
package com.obvemex.ui.game

const val TAG = "GAME_STATE"
