package com.obvemex.ui.league

/**
 * Request code for results returned to this activity.
 */
const val REQUEST_CODE = 111
