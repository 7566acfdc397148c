/*
 * Shows one league tournament's details, read from LeagueController.leagueDetail and
 * LeagueController.instance. W looks up every view into the fields, attaches TutorialClickListener
 * instances carrying codes 0 to 4, and ends by calling bindLeague. bindLeague fills the fees,
 * prizes, entry counts and times, and calls the four section binders. Four boolean flags hold
 * which collapsible sections are open; bindGameRules, bindGeneralRules, bindTies and bindPrizes
 * each redraw their section from its flag, so a changed flag shows only once the matching binder
 * runs again. Every binder needs W to have run first, since each view field is null-checked and
 * throws through Intrinsics.throwUninitializedProperty when unset.
 */
package app.leaderboard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.m_2;

import app.ludo.core.AppResources;
import app.ludo.core.AppUtils;
import app.ludo.core.SoundManager;
import com.obvemex.R;
import com.obvemex.remote.models.LeagueDetail;
import com.obvemex.remote.models.Prize;

import datetime.DateFormatter;
import base.Unit;
import functions.Function0;
import lambdas.FunctionBase;
import text.StringFormatting;
import intrinsics.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class LeagueTournamentFragment extends m_2 {
    public static final int INITIAL_STATE = 0;
    /**
     * Section state read by the binders; Java defaults these to false, so every section starts
     * collapsed and bindPrizes starts with at most three rows.
     */
    public boolean tiesExpanded;
    public boolean prizesExpanded;
    public boolean gameRulesExpanded;
    public boolean generalRulesExpanded;
    /**
     * View fields stay null until W assigns them; each read below is guarded by a null check that
     * throws through Intrinsics.throwUninitializedProperty with a property name, and for some
     * fields that name differs from the field name.
     */
    public TextView playNowText;
    public View registerBtn;
    public View bottomLayout;
    public View videoTutorialButton;
    public TextView entriesLeft;
    public View gameRulesExpandBtn;
    public View gameRulesUpArrow;
    public View gameRulesDownArrow;
    public View generalRulesLayout;
    public View tiesLayout;
    public View generalRulesExpandedLayout;
    public View generalRulesExpandBtn;
    public View generalRulesPlus;
    public View generalRulesMinus;
    public View tiesExpandedLayout;
    public View tiesExpandButton;
    public View tiesPlus;
    public View tiesMinus;
    public LinearLayoutCompat prizeDistributionList;
    public TextView prizeDistributionViewAllBtn;
    public TextView entryFeeValue;
    public TextView firstPrizeValue;
    public TextView prizePoolValue;
    public TextView entriesFilledText;
    public ProgressBar registeredProgress;
    public TextView tournamentStartTime;
    public TextView tournamentEndTime;
    public TextView resultOutTime;
    public TextView tournamentCloseTime;
    public View entriesLeftCard;

    /**
     * Fills the screen's texts from leagueDetail and redraws all four sections; W calls it after
     * the lookups, and it re-creates the register listener on each call.
     */
    public final void bindLeague() {
        LeagueController instance = LeagueController.instance;
        LeagueDetail league = LeagueController.leagueDetail;
        // With no league loaded, the method returns before touching any view, so the layout keeps
        // its inflated defaults.
        if (league == null) {
            return;
        }

        if (registerBtn == null) Intrinsics.throwUninitializedProperty("registerBtn");
        // Alpha 0.8 dims the button when canRegister() is false; the click listener below is
        // attached either way.
        registerBtn.setAlpha(instance.canRegister() ? 1f : 0.8f);
        if (registerBtn == null) Intrinsics.throwUninitializedProperty("registerBtn");
        registerBtn.setOnClickListener(new TutorialClickListener(this, 5));
        if (bottomLayout == null) Intrinsics.throwUninitializedProperty("bottomLayout");
        bottomLayout.setVisibility(AppUtils.toVisibility(league.hasTime()));
        // The section binders run here; bindPrizes asserts a non-null league on its own, which
        // holds because of the early return above.
        bindGameRules();
        bindGeneralRules();
        bindTies();
        bindPrizes();
        LeagueDetail league2 = LeagueController.leagueDetail;
        // The earlier null check already returned, so this assertion throws only if leagueDetail
        // became null while the section binders ran.
        Intrinsics.checkNotNull(league2);

        if (playNowText == null) Intrinsics.throwUninitializedProperty("playNowText");
        String playNowFormat = AppResources.getString(R.string.play_now);
        // Each formatted text below is null when AppResources.getString returns null, which leaves
        // the TextView empty; otherwise the resource format gets the listed arguments, e.g. a
        // registration fee of 50 fills the single placeholder of play_now with 50.
        playNowText.setText(playNowFormat != null ? StringFormatting.format(new Object[]{Integer.valueOf(league2.getRegistrationFee())}, 1, playNowFormat, "format(this, *args)") : null);
        if (entriesLeft == null) Intrinsics.throwUninitializedProperty("entriesLeft");
        entriesLeft.setText(instance.getEntriesText());
        if (entryFeeValue == null) Intrinsics.throwUninitializedProperty("entryFeeValue");
        String entryFeeFormat = AppResources.getString(R.string.amount);
        entryFeeValue.setText(entryFeeFormat != null ? StringFormatting.format(new Object[]{Integer.valueOf(league2.getRegistrationFee())}, 1, entryFeeFormat, "format(this, *args)") : null);
        if (firstPrizeValue == null) Intrinsics.throwUninitializedProperty("firstPrizeValue");
        String firstPrizeFormat = AppResources.getString(R.string.amount);
        // The first prize is element 0 of the prize list, so an empty prize list makes this get
        // call throw IndexOutOfBoundsException on a standard list.
        firstPrizeValue.setText(firstPrizeFormat != null ? StringFormatting.format(new Object[]{Integer.valueOf(league2.getWinningsDistribution().getPrize().get(0).getAmount())}, 1, firstPrizeFormat, "format(this, *args)") : null);
        if (prizePoolValue == null) Intrinsics.throwUninitializedProperty("prizePoolValue");
        String prizePoolFormat = AppResources.getString(R.string.amount);
        // The pool shown is whatever totalPrizeAmount computes over the same prize list used for
        // the first prize.
        prizePoolValue.setText(prizePoolFormat != null ? StringFormatting.format(new Object[]{Integer.valueOf(instance.totalPrizeAmount(league2.getWinningsDistribution().getPrize()))}, 1, prizePoolFormat, "format(this, *args)") : null);
        if (entriesFilledText == null) Intrinsics.throwUninitializedProperty("entriesFilledText");
        String string2;
        // A result takes precedence over space, and space over full: with no result and 40 of a
        // limit of 100 registered, entries_filled is formatted with 40 and 100; once results
        // exist, entries_over is shown whatever the counts.
        if (league2.hasResult()) {
            string2 = AppResources.getString(R.string.entries_over);
        } else if (league2.hasSpace()) {
            String entriesFilledFormat = AppResources.getString(R.string.entries_filled);
            string2 = entriesFilledFormat != null ? StringFormatting.format(new Object[]{Integer.valueOf(league2.getRegistrationCount()), Integer.valueOf(league2.getLimit())}, 2, entriesFilledFormat, "format(this, *args)") : null;
        } else {
            string2 = AppResources.getString(R.string.entries_full);
        }
        entriesFilledText.setText(string2);
        // With results out, the progress bar and entries-left card are set to 8 (View.GONE);
        // otherwise the bar gets AppUtils.percentOf of the registration count and the limit.
        if (league2.hasResult()) {
            if (registeredProgress == null) Intrinsics.throwUninitializedProperty("registeredProgress");
            registeredProgress.setVisibility(8);
            if (entriesLeftCard == null) Intrinsics.throwUninitializedProperty("entriesLeftCard");
            entriesLeftCard.setVisibility(8);
        } else {
            if (registeredProgress == null) Intrinsics.throwUninitializedProperty("registeredProgress");
            registeredProgress.setProgress(AppUtils.percentOf(league2.getRegistrationCount(), league2.getLimit()));
        }
        if (tournamentStartTime == null) Intrinsics.throwUninitializedProperty("tournamentStartTime");
        // The start shows getTimestamp(); the end and result times both derive from
        // getRegistrationCloseTime().
        tournamentStartTime.setText(DateFormatter.formatTime(league2.getTimestamp()));
        if (tournamentEndTime == null) Intrinsics.throwUninitializedProperty("tournamentEndTime");
        tournamentEndTime.setText(DateFormatter.formatTime(league2.getRegistrationCloseTime()));
        if (resultOutTime == null) Intrinsics.throwUninitializedProperty("resultOutTime");
        // One hour after registration closes
        resultOutTime.setText(DateFormatter.formatTime(league2.getRegistrationCloseTime() + 3600000));
        if (tournamentCloseTime == null) Intrinsics.throwUninitializedProperty("tournamentCloseTime");
        String closesFormat = AppResources.getString(R.string.tournament_closes_text);
        // The countdown subtracts the server's current time rather than the device clock, so the
        // phone's clock setting does not change it. Values are in milliseconds, matching the
        // one-hour 3600000 above: a close time of 10,000,000 minus a server time of 6,400,000
        // passes 3,600,000 to formatDuration, and a close time already past passes a negative
        // value.
        tournamentCloseTime.setText(closesFormat != null ? StringFormatting.format(new Object[]{AppUtils.formatDuration(league2.getRegistrationCloseTime() - league2.getServerCurrentTime())}, 1, closesFormat, "format(this, *args)") : null);
    }

    /**
     * Rebuilds the prize rows inside prizeDistributionList; it asserts leagueDetail is non-null,
     * so callers must check first as bindLeague does.
     */
    public final void bindPrizes() {
        LeagueController instance = LeagueController.instance;
        LeagueDetail league = LeagueController.leagueDetail;
        Intrinsics.checkNotNull(league);
        List<Prize> prize = league.getWinningsDistribution().getPrize();
        if (prizeDistributionViewAllBtn == null) Intrinsics.throwUninitializedProperty("prizeDistributionViewAllBtn");
        // The label follows the current flag, so it reads Show less while every row is shown.
        prizeDistributionViewAllBtn.setText(prizesExpanded ? "Show less" : "View all");
        if (prizeDistributionList == null) Intrinsics.throwUninitializedProperty("prizeDistributionList");
        // Clearing first lets the method run again after the flag changes without duplicating
        // rows.
        prizeDistributionList.removeAllViews();
        // Each row reads the next entry to find where its rank range ends
        int min = prizesExpanded ? prize.size() - 1 : Math.min(3, prize.size() - 1);
        // Worked counts: 6 prizes give min(3, 5) = 3 rows collapsed and 5 expanded, since the last
        // entry only closes the previous row's range; 1 prize gives 0 rows, and an empty list
        // gives -1, so the loop body never runs.
        for (int i = 0; i < min; i++) {
            Prize prize2 = prize.get(i);
            LayoutInflater from = LayoutInflater.from(k());
            if (prizeDistributionList == null) Intrinsics.throwUninitializedProperty("prizeDistributionList");
            View inflate = from.inflate(R.layout.prize_distribution_single_item, prizeDistributionList, false);
            TextView textView = (TextView) inflate.findViewById(R.id.rank_text);
            String rankText;
            // A gap to the next prize's rank makes a range row: ranks 4 then 11 format rank2 with
            // 4 and 10, while ranks 2 then 3 format rank with 2 alone. A next rank equal to or
            // below this one also takes the single-rank branch.
            if (prize2.getRank() + 1 < prize.get(i + 1).getRank()) {
                Context context = AppResources.context;
                Resources resources;
                String string;
                // Strings here come from AppResources.context; when it or its resources are null,
                // the rank text stays null and the row shows no rank.
                if (context != null && (resources = context.getResources()) != null) {
                    string = resources.getString(R.string.rank2);
                } else {
                    string = null;
                }
                if (string == null) {
                    rankText = null;
                } else {
                    rankText = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(prize2.getRank()), Integer.valueOf(prize.get(i + 1).getRank() - 1)}, 2));
                    Intrinsics.checkExpressionNotNull(rankText, "format(this, *args)");
                }
            } else {
                Context context = AppResources.context;
                Resources resources;
                String string;
                if (context != null && (resources = context.getResources()) != null) {
                    string = resources.getString(R.string.rank);
                } else {
                    string = null;
                }
                if (string == null) {
                    rankText = null;
                } else {
                    rankText = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(prize2.getRank())}, 1));
                    Intrinsics.checkExpressionNotNull(rankText, "format(this, *args)");
                }
            }
            textView.setText(rankText);
            TextView amountView = (TextView) inflate.findViewById(R.id.rank_amount);
            // The amount reuses the same context lookup; a missing context leaves the amount
            // blank, but the row is still added.
            Context context = AppResources.context;
            Resources resources;
            String amountFormat;
            if (context != null && (resources = context.getResources()) != null) {
                amountFormat = resources.getString(R.string.amount);
            } else {
                amountFormat = null;
            }
            amountView.setText(amountFormat != null ? StringFormatting.format(new Object[]{String.valueOf(prize2.getAmount())}, 1, amountFormat, "format(this, *args)") : null);
            if (prizeDistributionList == null) Intrinsics.throwUninitializedProperty("prizeDistributionList");
            // Rows are appended in list order, so the display order matches the prize list order.
            prizeDistributionList.addView(inflate);
        }
    }

    /**
     * Inflates fragment_league_tournament with attachToRoot false, leaving the attachment of the
     * returned view to the fragment host.
     */
    @Override
    public View L(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkParameterNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_league_tournament, container, false);
    }

    /**
     * Runs once the view exists: it assigns every view field, wires the click listeners, then
     * binds the data, in that order because bindLeague reads the fields.
     */
    @Override
    public void W(View view, Bundle bundle) {
        Intrinsics.checkParameterNotNull(view, "view");
        // The casts to TextView, ProgressBar and LinearLayoutCompat below require the layout's
        // widget types to match these fields, or a ClassCastException is thrown during this lookup
        // pass.
        View findViewById = view.findViewById(R.id.play_now_text);
        Intrinsics.checkExpressionNotNull(findViewById, "view.findViewById(R.id.play_now_text)");
        playNowText = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.bottom_play_button);
        Intrinsics.checkExpressionNotNull(findViewById2, "view.findViewById(R.id.bottom_play_button)");
        registerBtn = findViewById2;
        View findViewById3 = view.findViewById(R.id.bottom_play_layout);
        Intrinsics.checkExpressionNotNull(findViewById3, "view.findViewById(R.id.bottom_play_layout)");
        bottomLayout = findViewById3;
        View findViewById4 = view.findViewById(R.id.entries_left_text);
        Intrinsics.checkExpressionNotNull(findViewById4, "view.findViewById(R.id.entries_left_text)");
        entriesLeft = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.game_rules_expandable_button);
        Intrinsics.checkExpressionNotNull(findViewById5, "view.findViewById(R.id.g…_rules_expandable_button)");
        gameRulesExpandBtn = findViewById5;
        View findViewById6 = view.findViewById(R.id.video_tutorial_play_buttton);
        Intrinsics.checkExpressionNotNull(findViewById6, "view.findViewById(R.id.v…eo_tutorial_play_buttton)");
        videoTutorialButton = findViewById6;
        View findViewById7 = view.findViewById(R.id.general_rules_layout);
        Intrinsics.checkExpressionNotNull(findViewById7, "view.findViewById(R.id.general_rules_layout)");
        generalRulesLayout = findViewById7;
        View findViewById8 = view.findViewById(R.id.ties_layout);
        Intrinsics.checkExpressionNotNull(findViewById8, "view.findViewById(R.id.ties_layout)");
        tiesLayout = findViewById8;
        View findViewById9 = view.findViewById(R.id.up_arrow);
        Intrinsics.checkExpressionNotNull(findViewById9, "view.findViewById(R.id.up_arrow)");
        gameRulesUpArrow = findViewById9;
        View findViewById10 = view.findViewById(R.id.down_arrow);
        Intrinsics.checkExpressionNotNull(findViewById10, "view.findViewById(R.id.down_arrow)");
        gameRulesDownArrow = findViewById10;
        View findViewById11 = view.findViewById(R.id.general_rules_expanded_layout);
        Intrinsics.checkExpressionNotNull(findViewById11, "view.findViewById(R.id.g…al_rules_expanded_layout)");
        generalRulesExpandedLayout = findViewById11;
        View findViewById12 = view.findViewById(R.id.general_rules_expandable_button);
        Intrinsics.checkExpressionNotNull(findViewById12, "view.findViewById(R.id.g…_rules_expandable_button)");
        generalRulesExpandBtn = findViewById12;
        View findViewById13 = view.findViewById(R.id.plus_general_rules);
        Intrinsics.checkExpressionNotNull(findViewById13, "view.findViewById(R.id.plus_general_rules)");
        generalRulesPlus = findViewById13;
        View findViewById14 = view.findViewById(R.id.minus_general_rules);
        Intrinsics.checkExpressionNotNull(findViewById14, "view.findViewById(R.id.minus_general_rules)");
        generalRulesMinus = findViewById14;
        View findViewById15 = view.findViewById(R.id.ties_expanded_layout);
        Intrinsics.checkExpressionNotNull(findViewById15, "view.findViewById(R.id.ties_expanded_layout)");
        tiesExpandedLayout = findViewById15;
        View findViewById16 = view.findViewById(R.id.ties_expandable_button);
        Intrinsics.checkExpressionNotNull(findViewById16, "view.findViewById(R.id.ties_expandable_button)");
        tiesExpandButton = findViewById16;
        View findViewById17 = view.findViewById(R.id.plus_ties);
        Intrinsics.checkExpressionNotNull(findViewById17, "view.findViewById(R.id.plus_ties)");
        tiesPlus = findViewById17;
        View findViewById18 = view.findViewById(R.id.minus_ties);
        Intrinsics.checkExpressionNotNull(findViewById18, "view.findViewById(R.id.minus_ties)");
        tiesMinus = findViewById18;
        View findViewById19 = view.findViewById(R.id.prize_distribution_list);
        Intrinsics.checkExpressionNotNull(findViewById19, "view.findViewById(R.id.prize_distribution_list)");
        prizeDistributionList = (LinearLayoutCompat) findViewById19;
        View findViewById20 = view.findViewById(R.id.prize_distribution_view_all_button);
        Intrinsics.checkExpressionNotNull(findViewById20, "view.findViewById(R.id.p…ribution_view_all_button)");
        prizeDistributionViewAllBtn = (TextView) findViewById20;
        View findViewById21 = view.findViewById(R.id.entry_fee_value);
        Intrinsics.checkExpressionNotNull(findViewById21, "view.findViewById(R.id.entry_fee_value)");
        entryFeeValue = (TextView) findViewById21;
        View findViewById22 = view.findViewById(R.id.first_prize_value);
        Intrinsics.checkExpressionNotNull(findViewById22, "view.findViewById(R.id.first_prize_value)");
        firstPrizeValue = (TextView) findViewById22;
        View findViewById23 = view.findViewById(R.id.prize_pool_value);
        Intrinsics.checkExpressionNotNull(findViewById23, "view.findViewById(R.id.prize_pool_value)");
        prizePoolValue = (TextView) findViewById23;
        View findViewById24 = view.findViewById(R.id.entries_filled_text);
        Intrinsics.checkExpressionNotNull(findViewById24, "view.findViewById(R.id.entries_filled_text)");
        entriesFilledText = (TextView) findViewById24;
        View findViewById25 = view.findViewById(R.id.registered_progress);
        Intrinsics.checkExpressionNotNull(findViewById25, "view.findViewById(R.id.registered_progress)");
        registeredProgress = (ProgressBar) findViewById25;
        View findViewById26 = view.findViewById(R.id.tournament_start_time);
        Intrinsics.checkExpressionNotNull(findViewById26, "view.findViewById(R.id.tournament_start_time)");
        tournamentStartTime = (TextView) findViewById26;
        View findViewById27 = view.findViewById(R.id.tournament_end_time);
        Intrinsics.checkExpressionNotNull(findViewById27, "view.findViewById(R.id.tournament_end_time)");
        tournamentEndTime = (TextView) findViewById27;
        View findViewById28 = view.findViewById(R.id.result_out_time);
        Intrinsics.checkExpressionNotNull(findViewById28, "view.findViewById(R.id.result_out_time)");
        resultOutTime = (TextView) findViewById28;
        View findViewById29 = view.findViewById(R.id.tournament_close_time);
        Intrinsics.checkExpressionNotNull(findViewById29, "view.findViewById(R.id.tournament_close_time)");
        tournamentCloseTime = (TextView) findViewById29;
        View findViewById30 = view.findViewById(R.id.entries_left_card);
        Intrinsics.checkExpressionNotNull(findViewById30, "view.findViewById(R.id.entries_left_card)");
        entriesLeftCard = findViewById30;
        // Listener codes: 0 is the game-rules button, 1 the general-rules button, 2 the ties
        // button, 3 the prize view-all and 4 the video tutorial; code 5 goes on the register
        // button in bindLeague. Each listener gets this fragment plus its code.
        View view2 = gameRulesExpandBtn;
        if (view2 == null) Intrinsics.throwUninitializedProperty("gameRulesBtn");
        view2.setOnClickListener(new TutorialClickListener(this, 0));
        View view3 = generalRulesExpandBtn;
        if (view3 == null) Intrinsics.throwUninitializedProperty("generalRulesExpandBtn");
        view3.setOnClickListener(new TutorialClickListener(this, 1));
        View view4 = tiesExpandButton;
        if (view4 == null) Intrinsics.throwUninitializedProperty("tiesBtnExpandBtn");
        view4.setOnClickListener(new TutorialClickListener(this, 2));
        TextView textView = prizeDistributionViewAllBtn;
        if (textView == null) Intrinsics.throwUninitializedProperty("prizeDistributionViewAllBtn");
        textView.setOnClickListener(new TutorialClickListener(this, 3));
        View view5 = videoTutorialButton;
        if (view5 == null) Intrinsics.throwUninitializedProperty("videoTutorial");
        view5.setOnClickListener(new TutorialClickListener(this, 4));
        // Binding last means every field above is set before bindLeague and the section binders
        // read them.
        bindLeague();
    }

    /**
     * Expanded game rules show the video tutorial button and the general rules and ties layouts
     * together, and swap the down arrow (8, View.GONE) for the up arrow (0, View.VISIBLE);
     * collapsed does the reverse. Collapsing only hides the general rules and ties layouts and
     * leaves their own flags as they were, so they reopen in the same state.
     */
    public final void bindGameRules() {
        int i = AppUtils.toVisibility(gameRulesExpanded);
        if (videoTutorialButton == null) Intrinsics.throwUninitializedProperty("videoTutorial");
        videoTutorialButton.setVisibility(i);
        if (generalRulesLayout == null) Intrinsics.throwUninitializedProperty("generalRules");
        generalRulesLayout.setVisibility(i);
        if (tiesLayout == null) Intrinsics.throwUninitializedProperty("tiesBtn");
        tiesLayout.setVisibility(i);
        if (gameRulesExpanded) {
            if (gameRulesDownArrow == null) Intrinsics.throwUninitializedProperty("gameRulesDownArrow");
            gameRulesDownArrow.setVisibility(8);
            if (gameRulesUpArrow == null) Intrinsics.throwUninitializedProperty("gameRulesUpArrow");
            gameRulesUpArrow.setVisibility(0);

        } else {
            if (gameRulesUpArrow == null) Intrinsics.throwUninitializedProperty("gameRulesUpArrow");
            gameRulesUpArrow.setVisibility(8);
            if (gameRulesDownArrow == null) Intrinsics.throwUninitializedProperty("gameRulesDownArrow");
            gameRulesDownArrow.setVisibility(0);

        }
    }

    /**
     * The plus icon shows while collapsed and the minus icon while expanded; the body's visibility
     * follows generalRulesExpanded.
     */
    public final void bindGeneralRules() {
        if (generalRulesExpanded) {
            if (generalRulesPlus == null) Intrinsics.throwUninitializedProperty("generalRulesPlus");
            generalRulesPlus.setVisibility(8);
            if (generalRulesMinus == null) Intrinsics.throwUninitializedProperty("generalRulesMinus");
            generalRulesMinus.setVisibility(0);
        } else {
            if (generalRulesPlus == null) Intrinsics.throwUninitializedProperty("generalRulesPlus");
            generalRulesPlus.setVisibility(0);
            if (generalRulesMinus == null) Intrinsics.throwUninitializedProperty("generalRulesMinus");
            generalRulesMinus.setVisibility(8);
        }
        if (generalRulesExpandedLayout == null) Intrinsics.throwUninitializedProperty("generalRulesExpand");
        generalRulesExpandedLayout.setVisibility(AppUtils.toVisibility(generalRulesExpanded));
    }

    /**
     * Follows the same pattern as bindGeneralRules for the ties section, driven by tiesExpanded.
     */
    public final void bindTies() {
        if (tiesExpanded) {
            if (tiesPlus == null) Intrinsics.throwUninitializedProperty("tiesBtnPlus");
            tiesPlus.setVisibility(8);
            if (tiesMinus == null) Intrinsics.throwUninitializedProperty("tiesBtnMinus");
            tiesMinus.setVisibility(0);
        } else {
            if (tiesPlus == null) Intrinsics.throwUninitializedProperty("tiesBtnPlus");
            tiesPlus.setVisibility(0);
            if (tiesMinus == null) Intrinsics.throwUninitializedProperty("tiesBtnMinus");
            tiesMinus.setVisibility(8);
        }
        if (tiesExpandedLayout == null) Intrinsics.throwUninitializedProperty("tiesBtnExpand");
        tiesExpandedLayout.setVisibility(AppUtils.toVisibility(tiesExpanded));
    }

    /**
     * Zero-argument action holding a reference to its fragment; invoking it calls
     * SoundManager.playMusic with the result of fragment.e0() and returns Unit.INSTANCE.
     */
    public static final class ActivityRefreshAction extends FunctionBase implements Function0 {
        public final LeagueTournamentFragment fragment;

        public ActivityRefreshAction(LeagueTournamentFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Object invoke() {
            SoundManager instance = SoundManager.instance;
            SoundManager.playMusic(fragment.e0());
            return Unit.INSTANCE;
        }
    }
}
