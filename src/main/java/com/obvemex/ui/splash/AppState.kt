/*
 * Singleton holding a mutable offers list and rush-hour flag, starting empty and false.
 */
package com.obvemex.ui.splash

import com.obvemex.remote.models.Offers

object AppState {
    var offers: List<Offers> = emptyList()
    var rushHourActive = false
}
