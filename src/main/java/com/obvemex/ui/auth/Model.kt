/*
 * Process-wide mutable state that keeps auth form values across fragment recreation.
 */
package com.obvemex.ui.auth

object Model {
    var isResend: Boolean = false
    var isResendEnabled: Boolean = false
    var isInfo: Boolean = true
    var name: String = ""
    var phone: String = ""
}
