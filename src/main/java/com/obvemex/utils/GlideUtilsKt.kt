/*
 * Log tag constant, private to this file.
 */
package com.obvemex.utils

private const val TAG = "GlideUtils"
