/*
 * Implemented by a host activity so a fragment can advance the flow.
 */
package com.obvemex.ui.auth

interface INext {
    fun next()
}
