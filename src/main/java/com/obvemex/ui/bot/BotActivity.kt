/*
 * Declares the log tag constant for code in the bot package.
 */
package com.obvemex.ui.bot

const val TAG = "BOT_GAME_STATE"
