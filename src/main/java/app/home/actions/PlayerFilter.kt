/*
 * Flags the wanted table sizes; a table matches only when it seats exactly 2 or 4 players and that
 * size's flag is set.
 */
package app.home.actions

data class PlayerFilter(
    var twoPlayers: Boolean = false,
    var fourPlayers: Boolean = false
) : Cloneable {
    public override fun clone(): PlayerFilter = super.clone() as PlayerFilter

    fun matchesPlayers(playersPerTable: Int) = (twoPlayers && playersPerTable == 2) || (fourPlayers && playersPerTable == 4)

    override fun toString() = "PlayerFilter(_2=$twoPlayers, _4=$fourPlayers)"
}
