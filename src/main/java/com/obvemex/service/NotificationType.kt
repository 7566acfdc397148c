/*
 * Enumerates notification kinds, with NONE as an explicit no-kind value.
 */
package com.obvemex.service

enum class NotificationType {
    GENERIC, REFER,TELEGRAM, NONE, LEAGUE_WINNER
}
