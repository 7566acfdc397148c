/*
 * Declares a private log tag and two public tournament timing values.
 */
package com.obvemex.ui.league

private const val TAG = "TournamentActivity"
const val COUNTDOWN_TIME = 5000

const val EXTRA_MOVE_TIME = 1500L
