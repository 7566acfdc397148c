/*
 * Connection quality levels that Ping.getPingStatus derives from average latency.
 */
package com.obvemex.service

enum class PingStatus {
    OFFLINE,
    STRONG,
    OK,
    WEAK
}
