/*
 * Enumerates message kinds, with NONE as an explicit no-message value.
 */
package com.obvemex.service

enum class MessageType {
    ERROR, NOTIFICATION, NONE
}
