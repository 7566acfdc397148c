/*
 * Shows the league leaderboard screen as one of three panels, chosen from LeagueController's
 * static state. An empty registration list selects the before panel, a league detail with a result
 * selects the finished panel, and all other cases select the running panel. onCreateView inflates
 * the layout, and onViewCreated looks up the three panel roots and then calls refresh. refresh can
 * run again later to redraw from the current state. Localized texts come from AppResources.context
 * and are filled in by StringFormatting.format. Play buttons hand clicks to
 * LeaderboardTabClickListener, and list rows are drawn by LeagueController's renderSelfLeaderboard
 * and renderLeaderboard.
 */
package app.leaderboard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import app.ludo.core.AppResources;
import app.ludo.core.AppUtils;
import com.obvemex.R;
import com.obvemex.remote.models.LeaderboardEntry;
import com.obvemex.remote.models.LeagueDetail;
import com.obvemex.remote.models.LeagueUserRegistration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import text.StringFormatting;

public final class LeaderboardFragment extends Fragment {
    /**
     * Roots of the three panels, set in onViewCreated. While any of them is null, refresh returns
     * without touching the screen.
     */
    public View beforeLayout;
    public View runningLayout;
    public View finishedLayout;
    /**
     * Podium name, amount and image views for places one to three. They stay null until refresh
     * first shows the finished panel, and refresh looks them up again every time that panel is
     * shown.
     */
    public TextView winner1Name;
    public TextView winner2Name;
    public TextView winner3Name;
    public TextView winner1Amount;
    public TextView winner2Amount;
    public TextView winner3Amount;
    public CircleImageView winner1Image;
    public CircleImageView winner2Image;
    public CircleImageView winner3Image;
    /**
     * Constant 0, which LeaderboardTabClickListener copies into a local before handling a click.
     */
    public static final int INIT_MARKER = 0;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        v2.b_2.r(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View inflate = layoutInflater.inflate(R.layout.fragment_league_leaderboard, viewGroup, false);
        return inflate;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        v2.b_2.r(view, "view");
        this.beforeLayout = view.findViewById(R.id.before_layout);
        this.runningLayout = view.findViewById(R.id.running_layout);
        this.finishedLayout = view.findViewById(R.id.finished_layout);
        // refresh has to run after the three lookups, because it bails out while any panel root is
        // still null.
        this.refresh();
    }

    /**
     * Redraws the screen from LeagueController's static fields. It returns early and leaves the
     * current display when registrations or league detail have not been loaded, or when the view
     * has not been created yet. The controller instance read here serves canRegister,
     * totalPrizeAmount, getEntriesText, loadImage and both render calls.
     */
    public final void refresh() {
        final LeagueController instance = LeagueController.instance;
        final List<LeagueUserRegistration> userRegistrations = LeagueController.userRegistrations;
        if (userRegistrations == null) {
            return;
        }
        final LeagueDetail leagueDetail = LeagueController.leagueDetail;
        if (leagueDetail == null) {
            return;
        }
        if (this.beforeLayout == null) {
            return;
        }
        if (this.runningLayout == null) {
            return;
        }
        if (this.finishedLayout == null) {
            return;
        }
        // All three panels are set to GONE (8) first, so exactly one is visible when a later
        // refresh moves from one state to another.
        final View beforeLayout = this.beforeLayout;
        v2.b_2.o(beforeLayout);
        beforeLayout.setVisibility(8);
        final View runningLayout = this.runningLayout;
        v2.b_2.o(runningLayout);
        runningLayout.setVisibility(8);
        final View finishedLayout = this.finishedLayout;
        v2.b_2.o(finishedLayout);
        finishedLayout.setVisibility(8);
        // An empty registration list takes priority over hasResult, so the before panel is shown
        // even if the league already has a result.
        if (userRegistrations.isEmpty()) {
            // show before layout
            final View beforeLayout2 = this.beforeLayout;
            v2.b_2.o(beforeLayout2);
            beforeLayout2.setVisibility(View.VISIBLE);
            final View beforeLayout3 = this.beforeLayout;
            v2.b_2.o(beforeLayout3);

            // Same object as leagueDetail above, read again from the static field for the
            // before-panel texts.
            LeagueDetail detail = LeagueController.leagueDetail;
            v2.b_2.o(detail);

            TextView playNowText = beforeLayout3.findViewById(R.id.play_now_text);
            Context context = AppResources.context;
            Resources resources;
            String string = null;
            // Without a context or resources the template stays null, and setText(null) leaves the
            // text view empty.
            if (context != null && (resources = context.getResources()) != null) {
                string = resources.getString(R.string.play_now);
            }
            // The play_now template receives one argument, the registration fee.
            String format = string == null ? null : StringFormatting.format(new Object[]{
                    Integer.valueOf(detail.getRegistrationFee())
            }, 1, string, "format(this, *args)");
            playNowText.setText(format);

            View bottomPlayButton = beforeLayout3.findViewById(R.id.bottom_play_button);

            // When canRegister is false the button is dimmed to 80% opacity. It keeps its click
            // listener either way, so it still responds to taps.
            bottomPlayButton.setAlpha(instance.canRegister() ? 1.0f : 0.8f);
            // Action 0 makes the listener log the click as coming from the before tab.
            bottomPlayButton.setOnClickListener(new LeaderboardTabClickListener(this, 0));

            // The bottom play bar's visibility follows detail.hasTime(), converted by
            // AppUtils.toVisibility.
            beforeLayout3.findViewById(R.id.bottom_play_layout).setVisibility(AppUtils.toVisibility(detail.hasTime()));

            TextView prizePoolText = beforeLayout3.findViewById(R.id.prize_pool_text);
            Context context2 = AppResources.context;
            Resources resources2;
            String string2 = null;
            if (context2 != null && (resources2 = context2.getResources()) != null) {
                string2 = resources2.getString(R.string.prize_pool);
            }
            // The prize pool text shows LeagueController's total over the prize list of the
            // winnings distribution.
            String format2 = string2 == null ? null : StringFormatting.format(new Object[]{
                    Integer.valueOf(instance.totalPrizeAmount(detail.getWinningsDistribution().getPrize()))
            }, 1, string2, "format(this, *args)");
            prizePoolText.setText(format2);

            TextView registeredUsersText = beforeLayout3.findViewById(R.id.registered_users_text);
            Context context3 = AppResources.context;
            Resources resources3;
            String string3 = null;
            if (context3 != null && (resources3 = context3.getResources()) != null) {
                string3 = resources3.getString(R.string.entries_filled);
            }
            // Two arguments are passed in order, registration count and then limit. With 40
            // registered out of 100, the template receives 40 and then 100.
            registeredUsersText.setText(string3 == null ? null : StringFormatting.format(new Object[]{
                    Integer.valueOf(detail.getRegistrationCount()),
                    Integer.valueOf(detail.getLimit())
            }, 2, string3, "format(this, *args)"));

            TextView tournamentCloseTime = beforeLayout3.findViewById(R.id.tournament_close_time);
            Context context4 = AppResources.context;
            Resources resources4;
            String string4 = null;
            if (context4 != null && (resources4 = context4.getResources()) != null) {
                string4 = resources4.getString(R.string.tournament_closes_text);
            }
            // Time left is close time minus server current time, both from the league detail, so
            // the device clock plays no part. With close 9000 and current 4000, formatDuration
            // gets 5000. A close time already passed gives a negative value.
            tournamentCloseTime.setText(string4 == null ? null : StringFormatting.format(new Object[]{
                    AppUtils.formatDuration(detail.getRegistrationCloseTime() - detail.getServerCurrentTime())
            }, 1, string4, "format(this, *args)"));
            return;
        }
        // Reached only with a non-empty registration list. A league with a result gets the
        // finished panel.
        if (leagueDetail.hasResult()) {
            // show finished layout
            final View finishedLayout2 = this.finishedLayout;
            v2.b_2.o(finishedLayout2);
            finishedLayout2.setVisibility(View.VISIBLE);
            final View finishedLayout3 = this.finishedLayout;
            v2.b_2.o(finishedLayout3);
            // In the finished panel this text view shows the sum of amounts won, not a
            // registration count.
            final TextView registeredUsersText2 = finishedLayout3.findViewById(R.id.registered_users_text);
            final LinearLayoutCompat listView = finishedLayout3.findViewById(R.id.leaderboard_list);
            // The podium views are looked up and stored in the fields each time this branch runs,
            // so the null checks further down never fire on this path.
            final View viewById = finishedLayout3.findViewById(R.id.winner_1_image);
            v2.b_2.q(viewById, "view.findViewById(R.id.winner_1_image)");
            this.winner1Image = (CircleImageView)viewById;
            final View viewById2 = finishedLayout3.findViewById(R.id.winner_2_image);
            v2.b_2.q(viewById2, "view.findViewById(R.id.winner_2_image)");
            this.winner2Image = (CircleImageView)viewById2;
            final View viewById3 = finishedLayout3.findViewById(R.id.winner_3_image);
            v2.b_2.q(viewById3, "view.findViewById(R.id.winner_3_image)");
            this.winner3Image = (CircleImageView)viewById3;
            final View viewById4 = finishedLayout3.findViewById(R.id.winner_1_name);
            v2.b_2.q(viewById4, "view.findViewById(R.id.winner_1_name)");
            this.winner1Name = (TextView)viewById4;
            final View viewById5 = finishedLayout3.findViewById(R.id.winner_2_name);
            v2.b_2.q(viewById5, "view.findViewById(R.id.winner_2_name)");
            this.winner2Name = (TextView)viewById5;
            final View viewById6 = finishedLayout3.findViewById(R.id.winner_3_name);
            v2.b_2.q(viewById6, "view.findViewById(R.id.winner_3_name)");
            this.winner3Name = (TextView)viewById6;
            final View viewById7 = finishedLayout3.findViewById(R.id.winner_1_amount);
            v2.b_2.q(viewById7, "view.findViewById(R.id.winner_1_amount)");
            this.winner1Amount = (TextView)viewById7;
            final View viewById8 = finishedLayout3.findViewById(R.id.winner_2_amount);
            v2.b_2.q(viewById8, "view.findViewById(R.id.winner_2_amount)");
            this.winner2Amount = (TextView)viewById8;
            final View viewById9 = finishedLayout3.findViewById(R.id.winner_3_amount);
            v2.b_2.q(viewById9, "view.findViewById(R.id.winner_3_amount)");
            this.winner3Amount = (TextView)viewById9;

            Context context5 = AppResources.context;
            Resources resources5;
            String string5 = null;
            if (context5 != null && (resources5 = context5.getResources()) != null) {
                string5 = resources5.getString(R.string.amount);
            }
            String format3;
            if (string5 != null) {
                // Sums getAmountWon over all registrations. Amounts 100, 50 and 0 give 150 for the
                // amount template.
                List<LeagueUserRegistration> registrations = LeagueController.userRegistrations;
                v2.b_2.o(registrations);
                // total amount won by all registered users
                int totalWon = 0;
                for (LeagueUserRegistration registration : registrations) {
                    totalWon += registration.getAmountWon();
                }
                format3 = StringFormatting.format(new Object[]{
                        totalWon
                }, 1, string5, "format(this, *args)");
            } else {
                format3 = null;
            }
            registeredUsersText2.setText(format3);

            // Rows from an earlier refresh are removed first; otherwise each refresh would append
            // another copy of the list.
            listView.removeAllViews();
            // The user's own row is added before the full leaderboard, so it sits at the top of
            // the list. The flag passed here is true, while the running panel passes false.
            instance.renderSelfLeaderboard(this.e0(), listView, true);
            instance.renderLeaderboard(this.e0(), listView, true);

            List<LeaderboardEntry> lb = LeagueController.leaderboard;
            v2.b_2.o(lb);

            // Podium slots are filled from leaderboard positions 0, 1 and 2. With fewer entries
            // the lower slots are not touched and keep whatever they showed before.
            if (!lb.isEmpty()) {
                LeaderboardEntry winner = lb.get(0);

                TextView t1 = winner1Name;
                if (t1 == null) {
                    v2.b_2.G("winner1Name");
                    throw null;
                }
                t1.setText(winner.getName());

                TextView a1 = winner1Amount;
                if (a1 == null) {
                    v2.b_2.G("winner1Amount");
                    throw null;
                }
                Context context7 = AppResources.context;
                Resources resources7;
                String string7 = null;
                if (context7 != null && (resources7 = context7.getResources()) != null) {
                    string7 = resources7.getString(R.string.amount);
                }
                String format6 = string7 == null ? null : StringFormatting.format(new Object[]{
                        winner.getAmountWon()
                }, 1, string7, "format(this, *args)");
                a1.setText(format6);

                // loadImage puts the first entry's image into the round avatar view for place one.
                String image = winner.getImage();
                CircleImageView circleImageView = winner1Image;
                if (circleImageView == null) {
                    v2.b_2.G("winner1Image");
                    throw null;
                }
                instance.loadImage(image, circleImageView);

                // Second place needs at least two entries, and third place is nested inside this
                // check. With exactly two entries, only places one and two are filled.
                if (lb.size() >= 2) {
                    LeaderboardEntry winner1 = lb.get(1);

                    TextView t2 = winner2Name;
                    if (t2 == null) {
                        v2.b_2.G("winner2Name");
                        throw null;
                    }
                    t2.setText(winner1.getName());

                    TextView a2 = winner2Amount;
                    if (a2 == null) {
                        v2.b_2.G("winner2Amount");
                        throw null;
                    }
                    Context context8 = AppResources.context;
                    Resources resources8;
                    String string8 = null;
                    if (context8 != null && (resources8 = context8.getResources()) != null) {
                        string8 = resources8.getString(R.string.amount);
                    }
                    String format7 = string8 == null ? null : StringFormatting.format(new Object[]{
                            winner1.getAmountWon()
                    }, 1, string8, "format(this, *args)");
                    a2.setText(format7);

                    String image2 = winner1.getImage();
                    CircleImageView circleImageView1 = winner2Image;
                    if (circleImageView1 == null) {
                        v2.b_2.G("winner2Image");
                        throw null;
                    }
                    instance.loadImage(image2, circleImageView1);

                    if (lb.size() >= 3) {
                        LeaderboardEntry winner2 = lb.get(2);

                        TextView t3 = winner3Name;
                        if (t3 == null) {
                            v2.b_2.G("winner3Name");
                            throw null;
                        }
                        t3.setText(winner2.getName());

                        TextView a3 = winner3Amount;
                        if (a3 == null) {
                            v2.b_2.G("winner3Amount");
                            throw null;
                        }
                        Context context9 = AppResources.context;
                        Resources resources9;
                        String string9 = null;
                        if (context9 != null && (resources9 = context9.getResources()) != null) {
                            string9 = resources9.getString(R.string.amount);
                        }
                        String format8 = string9 == null ? null : StringFormatting.format(new Object[]{
                                winner2.getAmountWon()
                        }, 1, string9, "format(this, *args)");
                        a3.setText(format8);

                        String image3 = winner2.getImage();
                        CircleImageView circleImageView2 = winner3Image;
                        if (circleImageView2 == null) {
                            v2.b_2.G("winner3Image");
                            throw null;
                        }
                        instance.loadImage(image3, circleImageView2);
                    }
                }

            }

            return;
        }

        // show running layout
        final View runningLayout2 = this.runningLayout;
        v2.b_2.o(runningLayout2);
        runningLayout2.setVisibility(View.VISIBLE);
        final View runningLayout3 = this.runningLayout;
        v2.b_2.o(runningLayout3);

        LeagueDetail detail2 = LeagueController.leagueDetail;
        v2.b_2.o(detail2);

        TextView playNowText2 = runningLayout3.findViewById(R.id.play_now_text);
        Context context10 = AppResources.context;
        Resources resources10;
        String string10 = null;
        if (context10 != null && (resources10 = context10.getResources()) != null) {
            string10 = resources10.getString(R.string.play_now);
        }
        String format10 = string10 == null ? null : StringFormatting.format(new Object[]{
                Integer.valueOf(detail2.getRegistrationFee())
        }, 1, string10, "format(this, *args)");
        playNowText2.setText(format10);

        View bottomPlayButton2 = runningLayout3.findViewById(R.id.bottom_play_button);

        bottomPlayButton2.setAlpha(instance.canRegister() ? 1.0f : 0.8f);
        // Action 1 makes the listener log the click as coming from the running tab.
        bottomPlayButton2.setOnClickListener(new LeaderboardTabClickListener(this, 1));

        runningLayout3.findViewById(R.id.bottom_play_layout).setVisibility(AppUtils.toVisibility(detail2.hasTime()));

        // players
        TextView entriesLeftText = runningLayout3.findViewById(R.id.entries_left_text);
        entriesLeftText.setText(instance.getEntriesText());

        TextView tournamentCloseTime2 = runningLayout3.findViewById(R.id.tournament_close_time);
        Context context11 = AppResources.context;
        Resources resources11;
        String string11 = null;
        if (context11 != null && (resources11 = context11.getResources()) != null) {
            string11 = resources11.getString(R.string.tournament_closes_text);
        }
        String format11 = string11 == null ? null : StringFormatting.format(new Object[]{
                AppUtils.formatDuration(detail2.getRegistrationCloseTime() - detail2.getServerCurrentTime())
        }, 1, string11, "format(this, *args)");
        tournamentCloseTime2.setText(format11);

        // leaderboard
        final LinearLayoutCompat listView2 = runningLayout3.findViewById(R.id.leaderboard_list);

        // Obtain a reference to the ScrollView
        ScrollView scrollView = runningLayout3.findViewById(R.id.scroll_view);

        // Keep track of the previous scroll position
        qe.m_2 prevScroll = new qe.m_2();

        // Add the custom OnScrollChangedListener to the ScrollView
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollTracker(prevScroll, scrollView));


        // Same clear-then-render order as the finished panel, this time with false as the flag.
        listView2.removeAllViews();
        instance.renderSelfLeaderboard(this.e0(), listView2, false);
        instance.renderLeaderboard(this.e0(), listView2, false);

    }
}
