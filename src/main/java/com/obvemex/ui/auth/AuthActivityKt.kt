/*
 * Declares the sign-in request code and a file-private log tag.
 */
package com.obvemex.ui.auth

const val RC_SIGN_IN = 1010
private const val TAG = "AuthActivity"
