package app.home.actions;

import com.obvemex.remote.models.LeagueItem;
import com.obvemex.remote.models.Tournament;

/**
 * Listener for tournament actions.
 */
public interface TournamentActionListener {

    /**
     * Handles click events for a specific tournament.
     *
     * @param tournament The tournament that was clicked.
     */
    void onTournamentClick(Tournament tournament);

    /**
     * Handles click events for tournament information.
     *
     * @param tournament The tournament for which information was clicked.
     */
    void onTournamentInfoClick(Tournament tournament);

    /**
     * Handles click events for a specific league item.
     *
     * @param league The league item that was clicked.
     */
    void onLeagueClick(LeagueItem league);
}
