/*
 * Action string shared by the broadcast sender and receiver filter.
 */
package com.obvemex.utils

const val INTENT_FILTER = "MyApplication.INTENT_DISPLAYERROR"
