package com.obvemex.ui.league

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Renders an epoch in milliseconds as 12-hour time then day and month in device locale and time
 * zone.
 */
fun formatDate(epoch: Long): String =
    SimpleDateFormat("hh:mm aa, dd MMM", Locale.getDefault()).format(Date(epoch))
