/*
 * Handles clicks on a tournament row, with the behaviour chosen by the mode passed in. Mode 0 logs
 * a play_now_clicked event with the tournament id. It then either shows a toast explaining why the
 * player cannot join, or hands the tournament to the adapter's listener to play the first game or
 * to join. Any other mode opens WinningsBottomSheet on the adapter's fragment manager and logs
 * openWinnings to Firebase Analytics, creating the shared instance on first use.
 */
package app.home.actions;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.R;
import com.obvemex.remote.models.Tournament;

import analytics.AnalyticsScreen;
import analytics.EventLogger;
import app.firstgame.FirstGameManager;
import app.ludo.game.GameSession;
import session.AppSession;
import utils.AppContext;

public final class TournamentClickListener implements View.OnClickListener {
    public TournamentClickListener(Tournament tournament, TournamentListAdapter tournamentListAdapter, int n) {
        this.mode = n;
        this.tournament = tournament;
        this.adapter = tournamentListAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AnalyticsScreen.Companion screen = AnalyticsScreen.screen;
                String tournamentId = this.tournament.getTournamentId();
                EventLogger.DefaultImpls.logEvent(screen, "play_now_clicked", null, c4.c_2.v(new ge.e_2<>("tournamentId", tournamentId)), null, null, null, 58, null);
                pe.l_2 toastHandler;
                String string;
                // This check comes first: with less than 1000 registration time left, the click
                // ends with the registration-over toast even during onboarding.
                if (this.tournament.getRegistrationTimeLeft() < 1000L) {
                    toastHandler = AppSession.getToastHandler();
                    Context context = AppContext.context;
                    if (context != null) {
                        Resources resources = context.getResources();
                        if (resources != null) {
                            string = resources.getString(R.string.registration_time_over);
                        } else {
                            string = null;
                        }
                    } else {
                        string = null;
                    }
                } else {
                    // Onboarding step 1 goes to the first-game flow unless
                    // FirstGameManager.retrying is set. Later steps join normally unless
                    // GameSession.hasTableData is set, which turns the click into the
                    // one-tournament toast.
                    if (AppSession.getConfig().getOnboardStep() == 1) {
                        if (!FirstGameManager.retrying) {
                            this.adapter.listener.playFirstGame(this.tournament);
                            return;
                        }
                        toastHandler = AppSession.getToastHandler();
                        string = "Already joined game";
                    } else {
                        if (!GameSession.hasTableData) {
                            this.adapter.listener.joinTournament(this.tournament);
                            return;
                        }
                        toastHandler = AppSession.getToastHandler();
                        string = "Can only be registered in one tournament at a time";
                    }
                }
                // Reached only on the refusal paths; the message may be null when the context or
                // its resources are missing.
                toastHandler.g(string);
                return;
            }
            default: {
                new WinningsBottomSheet(this.tournament).show(this.adapter.fragmentManager, "WinningsModal");
                // Lazily create the shared analytics instance
                if (q8.a_2.a == null) {
                    synchronized (q8.a_2.b) {
                        if (q8.a_2.a == null) {
                            k8.d_2 firebaseApp = k8.d_2.c();
                            firebaseApp.a();
                            q8.a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a);
                        }
                    }
                }
                FirebaseAnalytics firebaseAnalytics = q8.a_2.a;
                firebaseAnalytics.logEvent("openWinnings", (Bundle) new a.b_2(12).s);
                return;
            }
        }
    }

    public final int mode;
    public final Tournament tournament;
    public final TournamentListAdapter adapter;
}
