/*
 * Immutable notification value holding a title, body lines and its kind.
 */
package com.obvemex.service

data class Notification(val title: String, val body: List<String>, val type: NotificationType)
