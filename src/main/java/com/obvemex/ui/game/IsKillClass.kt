package com.obvemex.ui.game

/**
 * Result of a kill check; the indexes stay -1 unless status is true.
 */
class IsKillClass {
    var status = false
    var killedSeatIndex = -1
    var killedTokenNumber = -1
    override fun toString(): String {
        return "status: $status, killedSeatIndex: $killedSeatIndex, killedTokenNumber: $killedTokenNumber"
    }
}
