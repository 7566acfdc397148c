/*
 * Request codes that NotifyService gives its PendingIntents, kept distinct.
 */
@file:JvmName("NotifyServiceKt")

package com.obvemex.utils

const val REQUEST_CODE = 123
const val ALARM_REQUEST = 125
