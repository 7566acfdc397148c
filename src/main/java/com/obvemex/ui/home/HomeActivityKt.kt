/*
 * Declares home-screen constants: two time bounds, a referral delay of 10*60*1000 = 600000, and
 * four distinct request codes.
 */
package com.obvemex.ui.home

private const val TAG = "HomeActivity"
const val MAX_TIME: Long = 10000
const val MIN_TIME: Long = 5000
const val REFERRAL_FUTURE_DELAY: Long = 10 * 60 * 1000

const val INSTALL_REQUEST_CODE = 1
const val W_REQUEST_CODE = 2
const val RW_REQUEST_CODE = 3
const val TUTORIAL_REQUEST_CODE = 4
