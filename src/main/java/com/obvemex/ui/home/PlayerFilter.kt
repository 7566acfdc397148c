/*
 * Holds which player counts, 2 and/or 4, are selected. isFilter matches a count, and notSet means
 * neither is selected.
 */
package com.obvemex.ui.home

data class PlayerFilter(var _2: Boolean = false, var _4: Boolean = false) :
    Cloneable {
    public override fun clone(): PlayerFilter {
        return super.clone() as PlayerFilter
    }

    fun isFilter(num: Int): Boolean {
        return (_2 && num == 2) || (_4 && num == 4)
    }

    fun notSet(): Boolean {
        return !_2 && !_4
    }

}
