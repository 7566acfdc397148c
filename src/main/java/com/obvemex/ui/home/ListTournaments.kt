/*
 * Integer codes telling normal tournaments (1) from league tournaments (2).
 */
package com.obvemex.ui.home

const val NORMAL_TOURNAMENT = 1
const val LEAGUE_TOURNAMENT = 2
