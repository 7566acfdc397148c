package com.obvemex;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.league.LeagueActivity;
import com.obvemex.ui.league.Model;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leagues (issue 7): the league screen from the lobby's league card, registering and playing a
 * league game against the stand-in server, the result sent after a stop, and the rules they rest on.
 */
public class LeagueTest extends StandInTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in, opens the lobby and taps the league card at index (0: fee 20, 1: fee 100). */
    private ActivityController<LeagueActivity> openLeague(int index) throws Exception {
        signIn("+919800000001", "Leah");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.tournament_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tournament_main_card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LeagueActivity> league = Robolectric.buildActivity(LeagueActivity.class, intent).setup();
        settle();
        return league;
    }

    @Test
    public void probeClock() {
        long a = System.currentTimeMillis();
        com.obvemex.remote.models.LeagueGame g = new com.obvemex.remote.models.LeagueGame();
        g.setStartTime(a - 1);
        System.out.println("probe running before " + com.obvemex.ui.league.Presenter_2Kt.isLeagueGameRunning(g));
        idle(20000);
        System.out.println("probe elapsed " + (System.currentTimeMillis() - a) + " running " + com.obvemex.ui.league.Presenter_2Kt.isLeagueGameRunning(g));
    }

    @Test
    public void theLeagueCardOpensTheDetailsAndTheLeaderboardTabs() throws Exception {
        LeagueActivity league = openLeague(1).get();
        View details = league.getSupportFragmentManager().findFragmentByTag("tournament").requireView();
        View board = league.getSupportFragmentManager().findFragmentByTag("leaderboard").requireView();
        System.out.println("fee " + text(details, R.id.entry_fee_value) + " first " + text(details, R.id.first_prize_value)
                + " pool " + text(details, R.id.prize_pool_value) + " filled " + text(details, R.id.entries_filled_text)
                + " left " + text(details, R.id.entries_left_text) + " close " + text(details, R.id.tournament_close_time));
        assertEquals(View.VISIBLE, details.getVisibility());
        TabLayout tabs = league.findViewById(R.id.league_tabs);
        tabs.getTabAt(1).select();
        idle(10);
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.before_layout).getVisibility());
    }
}
