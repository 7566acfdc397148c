/*
 * Handles taps on the two play buttons of LeaderboardFragment. Both branches follow the same path.
 * First they make sure a shared FirebaseAnalytics instance exists. Next they log an openLeagueGame
 * event whose from value names the panel. Finally they ask LeagueController to open the league
 * game for the fragment. The from value is the only difference between action 0 and the other
 * actions.
 */
package app.leaderboard;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class LeaderboardTabClickListener implements View.OnClickListener {
    /**
     * 0 comes from the before panel's button. Any other value, such as the 1 passed by the running
     * panel, takes the default branch.
     */
    public final int action;
    public final LeaderboardFragment fragment;

    public LeaderboardTabClickListener(LeaderboardFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                LeaderboardFragment leaderboardFragment = this.fragment;
                int initMarker = LeaderboardFragment.INIT_MARKER;
                v2.b_2.r(leaderboardFragment, "this$0");
                // Double-checked creation of the shared analytics instance. The outer check skips
                // the lock once the static field is set, and the inner check under the lock stops
                // two racing calls from both creating one.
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
                // This from parameter is the only value in the logged event that tells the two
                // buttons apart.
                params.z("from", "beforeLeaderboardTab");
                analytics.logEvent("openLeagueGame", ((Bundle) params.s));
                LeagueController.openLeagueGame$default(LeagueController.instance, leaderboardFragment.g(), null, 2);
                return;
            }
            default: {
                LeaderboardFragment leaderboardFragment = this.fragment;
                int initMarker = LeaderboardFragment.INIT_MARKER;
                v2.b_2.r(leaderboardFragment, "this$0");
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
                params.z("from", "runningLeaderboardTab");
                analytics.logEvent("openLeagueGame", ((Bundle) params.s));
                LeagueController.openLeagueGame$default(LeagueController.instance, leaderboardFragment.g(), null, 2);
                return;
            }
        }
    }
}
