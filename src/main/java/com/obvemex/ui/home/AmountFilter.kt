/*
 * Holds five on/off amount buckets and tests an amount against the enabled ones. Because every
 * field is a Boolean, the field copy made by super.clone() is fully independent of the original.
 */
package com.obvemex.ui.home

data class AmountFilter(
    var _0_50: Boolean = false,
    var _51_200: Boolean = false,
    var _201_500: Boolean = false,
    var _501_2000: Boolean = false,
    var _2001_: Boolean = false,
) : Cloneable {
    /**
     * An amount matches if any enabled bucket contains it. For example, with only _51_200 set, 120
     * matches and 201 does not. Negative amounts never match, and with nothing set every amount
     * fails.
     */
    fun isFilter(am: Int): Boolean {
        return (_0_50 && am in 0..50)
                || (_51_200 && am in 51..200)
                || (_201_500 && am in 201..500)
                || (_501_2000 && am in 501..2000)
                || (_2001_ && am >= 2001)
    }

    fun notSet(): Boolean {
        return !_0_50 && !_51_200 && !_201_500 && !_501_2000 && !_2001_
    }

    public override fun clone(): AmountFilter {
        return super.clone() as AmountFilter
    }
}
