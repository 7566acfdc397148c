/*
 * Holds switchable fee bands and tests a fee against them: a fee passes when it lies in any
 * switched-on band, so selecting several bands widens the match.
 */
package app.home.actions

data class AmountFilter(
    var range0To50: Boolean = false,
    var range51To200: Boolean = false,
    var range201To500: Boolean = false,
    var range501To2000: Boolean = false,
    var range2001Plus: Boolean = false
) : Cloneable {
    public override fun clone(): AmountFilter = super.clone() as AmountFilter

    /**
     * For example, a fee of 120 passes only when range51To200 is set, and a negative fee never
     * matches any band.
     */
    fun matchesAmount(fee: Int) = (range0To50 && fee in 0..50) ||
            (range51To200 && fee in 51..200) ||
            (range201To500 && fee in 201..500) ||
            (range501To2000 && fee in 501..2000) ||
            (range2001Plus && fee >= 2001)

    // true when no amount range is selected
    fun isEmpty() = !(range0To50 || range51To200 || range201To500 || range501To2000 || range2001Plus)

    override fun toString() =
        "AmountFilter(_0_50=$range0To50, _51_200=$range51To200, _201_500=$range201To500, _501_2000=$range501To2000, _2001_=$range2001Plus)"
}
