package com.obvemex.ui

/**
 * Request code that onActivityResult uses to recognise the game activity's result.
 */
const val REQUEST_CODE = 101
const val EXIT_MSG = "exit_msg"
const val EXIT_CODE = "exit_code"

private const val TAG = "BaseActivity"
