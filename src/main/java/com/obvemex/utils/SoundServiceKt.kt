/*
 * Sets the lead time in milliseconds before a timeout when the tick-tock starts.
 */
package com.obvemex.utils

const val tickTockDuration = 2000L

private const val TAG = "SoundService"
