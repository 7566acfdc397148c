/*
 * Declares a log tag constant that is visible only inside this file.
 */
package com.obvemex.ui.game.dice

private const val TAG = "DiceView"
