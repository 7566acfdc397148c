/*
 * Checks the name and phone in order and returns the first error message, or the sentinel "Done"
 * that InfoFragment compares against.
 */
package com.obvemex.ui.auth

private const val TAG = "InfoFragment"

internal fun verifyNameAndPhone(name: String, phone: String): String {
    val digits = "0123456789"

    if (name.isEmpty()) {
        return "Name cannot be empty"
    }
    if (name.length > 10) {
        return "Name cannot be longer than 10 characters"
    }
    // A name such as "ab " fails here after passing the empty and length checks.
    if (name.first() == ' ' || name.last() == ' ') {
        return "Name cannot have leading or trailing spaces"
    }
    if (phone.length != 10) {
        return "Phone number must be 10 digits"
    }
    for (i in phone) {
        if (i !in digits) {
            return "Phone number must contain valid digits"
        }
    }

    return "Done"
}
