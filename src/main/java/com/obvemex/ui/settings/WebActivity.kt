/*
 * Holds only a private log tag for this file.
 */
package com.obvemex.ui.settings

private const val TAG = "WebActivity"
