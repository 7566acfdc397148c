/*
 * A () -> Unit whose invoke does nothing, usable wherever a callback is required but no action
 * should follow.
 */
package com.obvemex.ui.game

internal object SyncUpNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
