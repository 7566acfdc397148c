/*
 * Combines a player filter and an amount filter. An item passes when every group that has a
 * selection accepts it, and when no selection exists at all, every item passes.
 */
package com.obvemex.ui.home

data class Filter(
    val playerFilter: PlayerFilter = PlayerFilter(),
    val amountFilter: AmountFilter = AmountFilter()
) : Cloneable {
    /**
     * Builds a new Filter from clones of both parts instead of sharing the same part objects.
     */
    public override fun clone(): Filter {
        return Filter(this.playerFilter.clone(), this.amountFilter.clone())
    }

    /**
     * An unset group is skipped because AmountFilter.isFilter with no buckets set rejects every
     * amount.
     */
    fun isFilter(p: Int, a: Int): Boolean {
        if (notSet()) {
            return true
        } else if (playerFilter.notSet()) {
            return amountFilter.isFilter(a)
        } else if (amountFilter.notSet()) {
            return playerFilter.isFilter(p)
        } else {
            return playerFilter.isFilter(p) && amountFilter.isFilter(a)
        }
    }

    fun notSet(): Boolean {
        return playerFilter.notSet() && amountFilter.notSet()
    }

}
