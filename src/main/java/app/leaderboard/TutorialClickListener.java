/*
 * Handles clicks on LeagueTournamentFragment's controls, with the branch chosen by an action code
 * fixed at construction. Codes 0 to 3 each flip one of the fragment's four expanded flags and then
 * call that panel's update method. Code 4 picks a tutorial link from the app config, plays the
 * click sound and opens the link in a video dialog. Any other code logs an openLeagueGame
 * analytics event and opens the league game through LeagueController, the same way
 * LeaderboardTabClickListener does.
 */
package app.leaderboard;

import android.os.Bundle;
import android.view.View;

import config.AppState;
import app.ludo.core.SoundManager;
import app.ui.settings.VideoDialogs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.remote.models.TutorialVideo;

import java.util.Iterator;

public final class TutorialClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 3 for the four panels, 4 for the tutorial video, and any
     * other value for opening the game.
     */
    public final int action;
    public final LeagueTournamentFragment fragment;

    public TutorialClickListener(LeagueTournamentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                LeagueTournamentFragment tournamentFragment = this.fragment;
                int initMarker = LeagueTournamentFragment.INIT_MARKER;
                v2.b_2.r(tournamentFragment, "this$0");
                // The flag is flipped before updateFirstPanel runs, and a second click restores
                // the original value. The three cases below follow the same pattern for the other
                // panels.
                tournamentFragment.firstPanelExpanded = !tournamentFragment.firstPanelExpanded;
                tournamentFragment.updateFirstPanel();
                return;
            }
            case 1: {
                LeagueTournamentFragment tournamentFragment = this.fragment;
                int initMarker = LeagueTournamentFragment.INIT_MARKER;
                v2.b_2.r(tournamentFragment, "this$0");
                tournamentFragment.secondPanelExpanded = !tournamentFragment.secondPanelExpanded;
                tournamentFragment.updateSecondPanel();
                return;
            }
            case 2: {
                LeagueTournamentFragment tournamentFragment = this.fragment;
                int initMarker = LeagueTournamentFragment.INIT_MARKER;
                v2.b_2.r(tournamentFragment, "this$0");
                tournamentFragment.thirdPanelExpanded = !tournamentFragment.thirdPanelExpanded;
                tournamentFragment.updateThirdPanel();
                return;
            }
            case 3: {
                LeagueTournamentFragment tournamentFragment = this.fragment;
                int initMarker = LeagueTournamentFragment.INIT_MARKER;
                v2.b_2.r(tournamentFragment, "this$0");
                tournamentFragment.fourthPanelExpanded = !tournamentFragment.fourthPanelExpanded;
                tournamentFragment.updateFourthPanel();
                return;
            }
            case 4: {
                LeagueTournamentFragment tournamentFragment = this.fragment;
                int initMarker = LeagueTournamentFragment.INIT_MARKER;
                v2.b_2.r(tournamentFragment, "this$0");
                TutorialVideo match = null;
                // Walks the configured tutorial videos and stops at the first one matched against
                // the name "League Tutorial"; later entries are never examined.
                Iterator<TutorialVideo> iterator = AppState.getConfig().getTutorialVideos().iterator();
                while (iterator.hasNext()) {
                    TutorialVideo candidate = iterator.next();
                    if (v2.b_2.k(candidate.getName(), "League Tutorial")) {
                        match = candidate;
                        break;
                    }
                }
                // fall back to the rules video when no league tutorial link is available
                String link;
                // A missing entry and an entry with a null link both fall back to the config's
                // rules video.
                if (match == null || (link = match.getLink()) == null) {
                    link = AppState.getConfig().getRulesVideo();
                }
                // The click sound plays before the dialog opens. The dialog receives a fixed
                // title, the chosen link and an ActivityRefreshAction bound to the fragment.
                SoundManager.playClickSound();
                VideoDialogs.showVideoDialog(tournamentFragment.e0(), "Pawn Arena League", link,
                        new LeagueTournamentFragment.ActivityRefreshAction(tournamentFragment));
                return;
            }
            default: {
                LeagueTournamentFragment tournamentFragment = this.fragment;
                int initMarker = LeagueTournamentFragment.INIT_MARKER;
                v2.b_2.r(tournamentFragment, "this$0");
                // Same lazy, double-checked analytics setup as LeaderboardTabClickListener, with
                // tournamentTab as the from value.
                if (q8.a_2.a == null) {
                    synchronized (q8.a_2.b) {
                        if (q8.a_2.a == null) {
                            k8.d_2 firebaseApp = k8.d_2.c();
                            firebaseApp.a();
                            q8.a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a);
                        }
                    }
                }
                FirebaseAnalytics analytics = q8.a_2.a;
                v2.b_2.o(analytics);
                a.b_2 params = new a.b_2(12);
                params.z("from", "tournamentTab");
                analytics.logEvent("openLeagueGame", ((Bundle) params.s));
                LeagueController.openLeagueGame$default(LeagueController.instance, tournamentFragment.g(), null, 2);
                return;
            }
        }
    }
}
