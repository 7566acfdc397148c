package app.home.actions;

import v2.Intrinsics;

/**
 * This data class represents the filter criteria for a tournament.
 * It includes the player filter and the amount filter.
 */
public final class TournamentFilter implements Cloneable {
    public final PlayerFilter playerFilter;

    public final AmountFilter amountFilter;

    /**
     * Creates a new instance of TournamentFilter from the given filters.
     *
     * @param playerFilter The filter for the number of players in a tournament.
     * @param amountFilter The filter for the amount range of a tournament.
     */

    public TournamentFilter(PlayerFilter playerFilter, AmountFilter amountFilter) {
        this.playerFilter = playerFilter;
        this.amountFilter = amountFilter;
    }

    /**
     * Mask bit 1 builds a default player filter and bit 2 a default amount filter; the
     * playerFilter and amountFilter arguments are not stored. If a bit is clear, that field is
     * null and the null check that follows throws.
     */
    public TournamentFilter(
            PlayerFilter playerFilter,
            AmountFilter amountFilter,
            int mask

    ) {
        // Bits of mask select the default filters
        AmountFilter defaultAmountFilter = null;
        PlayerFilter defaultPlayerFilter;
        if ((mask & 1) != 0) {
            defaultPlayerFilter = new PlayerFilter(false, false, 3);
        } else {
            defaultPlayerFilter = null;
        }
        if ((mask & 2) != 0) {
            defaultAmountFilter = new AmountFilter(false, false, false, false, false, 31);
        }
        Intrinsics.checkNotNullParameter(defaultPlayerFilter, "playerFilter");
        Intrinsics.checkNotNullParameter(defaultAmountFilter, "amountFilter");
        this.playerFilter = defaultPlayerFilter;
        this.amountFilter = defaultAmountFilter;
    }

    /**
     * Checks if the filter is empty.
     * A filter is considered empty if both the player filter and the amount filter are empty.
     *
     * @return Returns true if the filter is empty, false otherwise.
     */
    public final boolean isEmpty() {
        PlayerFilter playerFilter = this.playerFilter;
        // The filter is empty when neither player option is chosen and the amount filter reports
        // empty.
        return !playerFilter.twoPlayers && !playerFilter.fourPlayers && amountFilter.isEmpty();
    }

    public TournamentFilter() {
        // Mask 3 sets both bits, so both filters get their defaults.
        this(null, null, 3);
    }


    @Override
    public TournamentFilter clone() {
        // Copies both filters, so toggling flags on the clone leaves this instance unchanged.
        return new TournamentFilter(playerFilter.copy(), amountFilter.copy());
    }

  @Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof TournamentFilter)) {
			return false;
		}
    TournamentFilter filter = (TournamentFilter) other;
		if (!Intrinsics.areEqual(playerFilter, filter.playerFilter)) {
			return false;
		}
		return Intrinsics.areEqual(amountFilter, filter.amountFilter);
	}

@Override
	public int hashCode() {
		int playerHash = playerFilter.hashCode();
		return (playerHash * 31) + amountFilter.hashCode();
	}

  @Override
	public String toString() {
		return "Filter(playerFilter=" + playerFilter + ", amountFilter=" + amountFilter + ')';
	}
}
