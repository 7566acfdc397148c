/*
 * Shows league cards followed by tournament rows in one RecyclerView list, with all league items
 * placed before all tournaments. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching card, and onBindViewHolder fills it from the right
 * list, shifting tournament positions past the league entries. Binding reads shared state:
 * AuthGatewaySession.userToken, the app settings flags and the onboarding retry flag. These decide
 * each join button's label, whether it is enabled, and whether the row is dimmed. Both lists are
 * public fields that callers replace, and nothing here notifies the RecyclerView when they change.
 */
package app.home.actions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.d0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.obvemex.R;
import com.obvemex.remote.models.LeagueItem;
import com.obvemex.remote.models.Prize;
import com.obvemex.remote.models.Tournament;

import app.ludo.core.AppResources;
import app.ludo.core.AppUtils;
import h2.DecodeFormat;
import he.EmptyList;
import nb.AppState;
import app.auth.ClickHandler;
import r3.StringFormatting;
import app.firstgame.FirstGameManager;
import app.ludo.game.AuthGatewaySession;
import v2.Intrinsics;

import java.util.List;

public final class TournamentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder tests only TYPE_TOURNAMENT,
     * so any other value builds a league card.
     */
    private static final int TYPE_LEAGUE = 2;
    private static final int TYPE_TOURNAMENT = 1;

    /**
     * League items fill adapter positions 0 to size-1, so replacing this list shifts the positions
     * of every tournament row after it.
     */
    public List<LeagueItem> leagueItems;

    /**
     * Callbacks for tournament and league clicks, fixed at construction.
     */
    public final TournamentActionListener listener;

    public final d0_2 fragment;

    /**
     * Tournaments follow the league items: adapter position p maps to index p -
     * leagueItems.size().
     */
    public List<Tournament> tournaments;

    /**
     * Holds the views of one league_card_home card, looked up once per inflated view so rebinding
     * a recycled card reuses them.
     */
    public static final class LeagueViewHolder extends RecyclerView.ViewHolder {
        public final View card;
        public final TextView closesInText;
        public final TextView entryFeeValue;
        public final TextView filledText;
        public final TextView firstPrizeValue;
        public final ProgressBar progressBar;

        public LeagueViewHolder(View view) {
            super(view);

            // Get the entry fee text view
            View entryFeeValueView = view.findViewById(R.id.entryFeeValue);
            Intrinsics.checkNotNullExpressionValue(entryFeeValueView, "itemView.findViewById(R.id.entryFeeValue)");
            this.entryFeeValue = (TextView) entryFeeValueView;

            View filledTextView = view.findViewById(R.id.registration_filled_text);
            Intrinsics.checkNotNullExpressionValue(filledTextView, "itemView.findViewById(R.\u2026registration_filled_text)");
            this.filledText = (TextView) filledTextView;

            // Get Progress Bar
            View progressBarView = view.findViewById(R.id.registered_progress);
            Intrinsics.checkNotNullExpressionValue(progressBarView, "itemView.findViewById(R.id.registered_progress)");
            this.progressBar = (ProgressBar) progressBarView;

            // Get Closes on text View
            View closesInTextView = view.findViewById(R.id.closes_in_text);
            Intrinsics.checkNotNullExpressionValue(closesInTextView, "itemView.findViewById(R.id.closes_in_text)");
            this.closesInText = (TextView) closesInTextView;

            // Get First value prize text view
            View firstPrizeValueView = view.findViewById(R.id.first_prize_value);
            Intrinsics.checkNotNullExpressionValue(firstPrizeValueView, "itemView.findViewById(R.id.first_prize_value)");
            this.firstPrizeValue = (TextView) firstPrizeValueView;

            // Get the tournament_main_card View
            View mainCardView = view.findViewById(R.id.tournament_main_card);
            Intrinsics.checkNotNullExpressionValue(mainCardView, "itemView.findViewById(R.id.tournament_main_card)");
            // Kept as a plain View because binding only attaches a click handler to it.
            this.card = mainCardView;
        }

    }

    /**
     * Holds the views of one single_tournament_new row; onBindViewHolder overwrites every field's
     * text, colour, visibility or listener on each bind, so recycled rows keep no stale values.
     */
    public static final class TournamentViewHolder extends RecyclerView.ViewHolder {
        public TextView registrationNumberOfPlayers;
        public TextView registrationTimeLeft;
        public TextView registrationWinningAmount;
        public TextView homeEntryFee;
        public TextView registrationPeopleJoined;
        /**
         * Click target bound with mode 1, and set INVISIBLE rather than GONE when real-money games
         * are off, so the row keeps its layout space.
         */
        public View winningsView;
        public TextView homeWinningsHeadingText;
        public TextView homeEntryFeeText;
        public ImageView playerCountImage;

        public TournamentViewHolder(View view) {
            super(view);

            View playersView = view.findViewById(R.id.registrationNumberOfPlayers);
            Intrinsics.checkNotNullExpressionValue(playersView, "itemView.findViewById(R.\u2026istrationNumberOfPlayers)");
            this.registrationNumberOfPlayers = (TextView) playersView;

            View timeLeftView = view.findViewById(R.id.registrationTimeLeft);
            Intrinsics.checkNotNullExpressionValue(timeLeftView, "itemView.findViewById(R.id.registrationTimeLeft)");
            this.registrationTimeLeft = (TextView) timeLeftView;

            View winningAmountView = view.findViewById(R.id.registrationWinningAmount);
            Intrinsics.checkNotNullExpressionValue(winningAmountView, "itemView.findViewById(R.\u2026egistrationWinningAmount)");
            this.registrationWinningAmount = (TextView) winningAmountView;

            // Get the join button
            View entryFeeView = view.findViewById(R.id.homeEntryFee);
            Intrinsics.checkNotNullExpressionValue(entryFeeView, "itemView.findViewById(R.id.homeEntryFee)");
            this.homeEntryFee = (TextView) entryFeeView;

            View peopleJoinedView = view.findViewById(R.id.registrationPeopleJoined);
            Intrinsics.checkNotNullExpressionValue(peopleJoinedView, "itemView.findViewById(R.\u2026registrationPeopleJoined)");
            this.registrationPeopleJoined = (TextView) peopleJoinedView;

            View winningsViewView = view.findViewById(R.id.winnings_view);
            Intrinsics.checkNotNullExpressionValue(winningsViewView, "itemView.findViewById(R.id.winnings_view)");
            this.winningsView = winningsViewView;

            Intrinsics.checkNotNullExpressionValue(view.findViewById(R.id.entry_fee_view), "itemView.findViewById(R.id.entry_fee_view)");

            View winningsHeadingView = view.findViewById(R.id.homeWinningsHeadingText);
            Intrinsics.checkNotNullExpressionValue(winningsHeadingView, "itemView.findViewById(R.\u2026.homeWinningsHeadingText)");
            this.homeWinningsHeadingText = (TextView) winningsHeadingView;

            View entryFeeTextView = view.findViewById(R.id.homeEntryFeeText);
            Intrinsics.checkNotNullExpressionValue(entryFeeTextView, "itemView.findViewById(R.id.homeEntryFeeText)");
            this.homeEntryFeeText = (TextView) entryFeeTextView;

            View playerCountImageView = view.findViewById(R.id.playerCountImage);
            Intrinsics.checkNotNullExpressionValue(playerCountImageView, "itemView.findViewById(R.id.playerCountImage)");
            this.playerCountImage = (ImageView) playerCountImageView;
        }
    }


    /**
     * Both lists start as EmptyList.INSTANCE, so the count and the position lookups have a list to
     * read before any data is assigned.
     */
    public TournamentListAdapter(d0_2 fragment, TournamentActionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.tournaments = EmptyList.INSTANCE;
        this.leagueItems = EmptyList.INSTANCE;
    }

    @Override
    public final int getItemCount() {
        // Rows are the two lists laid end to end, e.g. 2 leagues and 3 tournaments give 5 rows.
        return this.leagueItems.size() + this.tournaments.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // With 2 league items, positions 0 and 1 are league cards and position 2 onward are
        // tournaments.
        if (position < this.leagueItems.size()) {
            return TYPE_LEAGUE;
        }
        return TYPE_TOURNAMENT;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof TournamentViewHolder) {
            TournamentViewHolder tournamentViewHolder = (TournamentViewHolder) holder;
            // Skips past the league rows: with 2 leagues, position 3 binds tournaments.get(1).
            Tournament tournament = this.tournaments.get(position - this.leagueItems.size());
            // Decode format passed to the player-count image request further down.
            DecodeFormat defaultFormat = DecodeFormat.PREFER_RGB_565;

            // A null resource string leaves the text null, so the view shows nothing instead of an
            // unformatted template.
            String playersText = AppResources.getString(R.string.home_players_text);
            tournamentViewHolder.registrationNumberOfPlayers.setText(playersText != null
                    ? StringFormatting.format(new Object[]{Integer.valueOf(tournament.getPlayersPerTable())}, 1, playersText,
                    "format(this, *args)") : null);

            String amountText = AppResources.getString(R.string.amount);
            tournamentViewHolder.registrationWinningAmount.setText(amountText != null
                    ? StringFormatting.format(new Object[]{AppUtils.formatAmount(tournament.getTopWinningAmount())}, 1, amountText,
                    "format(this, *args)") : null);

            String joinedText = AppResources.getString(R.string.joined_text);
            tournamentViewHolder.registrationPeopleJoined.setText(joinedText != null
                    ? StringFormatting.format(new Object[]{Integer.valueOf(tournament.getRegistrationCount())}, 1, joinedText,
                    "format(this, *args)") : null);

            tournamentViewHolder.homeWinningsHeadingText.setText(AppResources.getString(R.string.home_winnings_text));
            tournamentViewHolder.homeEntryFeeText.setText(AppResources.getString(R.string.home_entry_fee_text));

            // Any non-empty user token disables the join button on every row, including the joined
            // one, and an empty token enables it on all rows.
            if (AuthGatewaySession.userToken.length() > 0) {
                tournamentViewHolder.homeEntryFee.setEnabled(false);
                tournamentViewHolder.homeEntryFee.setClickable(false);

            } else {
                tournamentViewHolder.homeEntryFee.setEnabled(true);
                tournamentViewHolder.homeEntryFee.setClickable(true);

            }

            // Pick the join button label for this tournament
            String stringPlayCommonLowerCase = null;

            // The label is chosen in this order: the tournament whose id equals the user token, or
            // the onboarding step 1 retry case, shows "joined"; otherwise a full tournament shows
            // "full", then the fee-based play label when real-money games are on, else the plain
            // play label. The chosen label does not change the enabled state set above.
            if (!Intrinsics.areEqual(tournament.getTournamentId(), AuthGatewaySession.userToken)) {
                if (AppState.getAppSettings().getOnboardStep() == 1 && FirstGameManager.retrying) {
                    stringPlayCommonLowerCase = AppResources.getString(R.string.joined);
                } else if (tournament.getRegistrationCount() >= tournament.getLimit()) {
                    stringPlayCommonLowerCase = AppResources.getString(R.string.full);

                } else if (AppState.getAppSettings().getEnableRMG()) {
                    String combinedJoinNow = AppResources.getString(R.string.play_text);
                    // If the play_text resource is null, the label stays null and the button shows
                    // no text.
                    if (combinedJoinNow != null) {
                        stringPlayCommonLowerCase = StringFormatting.format(
                                new Object[]{AppUtils.formatAmount(tournament.getRegistrationFee())}, 1, combinedJoinNow,
                                "format(this, *args)");
                    }

                } else {
                    stringPlayCommonLowerCase = AppResources.getString(R.string.play_now_text);

                }
            } else {
                stringPlayCommonLowerCase = AppResources.getString(R.string.joined);

            }

            tournamentViewHolder.homeEntryFee.setText(stringPlayCommonLowerCase);
            // A new listener is made on every bind so it captures the tournament now at this row,
            // not the one a recycled view showed before; mode 0 marks the join button.
            tournamentViewHolder.homeEntryFee.setOnClickListener(new TournamentClickListener(tournament, this, 0));

            // Remaining registration time shown as "MMm SSs", red under one minute
            int secondsLeft = (int) (tournament.getRegistrationTimeLeft() / 1000);
            int minutes = secondsLeft / 60;
            int seconds = secondsLeft % 60;
            StringBuilder builder = new StringBuilder();
            if (minutes < 10) {
                builder.append('0');
            }
            String timeText = builder.append(minutes).append('m').toString() + " "
                    + (seconds >= 10 ? seconds + "s" : "0" + seconds + "s");
            tournamentViewHolder.registrationTimeLeft.setText(timeText);
            // Red when fewer than 60 whole seconds remain, e.g. 59999 truncates to 59 s and turns
            // red; otherwise black, which also resets a recycled row.
            tournamentViewHolder.registrationTimeLeft.setTextColor(Color.parseColor(secondsLeft < 60 ? "#ff0000" : "#000000"));

            // Mode 1 separates this handler from the join button's mode 0 on the same tournament.
            tournamentViewHolder.winningsView.setOnClickListener(new TournamentClickListener(tournament, this, 1));

            // Any table size other than 2, such as 3, gets the four-player icon.
            int drawableResource = (tournament.getPlayersPerTable() == 2) ? R.drawable.players_2 : R.drawable.players_4;
            // Glide loads the chosen drawable into this view with the decode format picked at the
            // top of the branch.
            ImageView imageView = tournamentViewHolder.playerCountImage;
            Intrinsics.checkNotNullParameter(imageView, "view");
            ((com.bumptech.glide.h_2) ((com.bumptech.glide.h_2) com.google.gson.u_2.z(drawableResource,
                    com.bumptech.glide.b_2.e(AppState.getAppContext()))).h(defaultFormat)).G(imageView);

            // Dim tournaments other than the one the user already joined
            boolean dimmed = AuthGatewaySession.userToken.length() != 0
                    && !Intrinsics.areEqual(tournament.getTournamentId(), AuthGatewaySession.userToken);
            // Rows are dimmed to 0.8 alpha only when the user holds a token and this is not the
            // tournament matching it; with an empty token every row stays at full opacity.
            tournamentViewHolder.itemView.setAlpha(dimmed ? 0.8F : 1.0F);
            // Tournament rows show the winnings view only when real-money games are enabled.
            tournamentViewHolder.winningsView.setVisibility(AppState.getAppSettings().getEnableRMG() ? View.VISIBLE : View.INVISIBLE);
        } else if (holder instanceof LeagueViewHolder) {
            LeagueViewHolder leagueViewHolder = (LeagueViewHolder) holder;
            // League rows come first, so the adapter position is used directly as the list index.
            LeagueItem league = this.leagueItems.get(position);

            TextView textViewEntryFeeValue = leagueViewHolder.entryFeeValue;
            // Each league label reads its template from AppResources.appContext; a null context or
            // Resources leaves that label's text null, as do the three lookups below.
            Context context = AppResources.appContext;
            Resources resources;
            String stringAmountCommon;
            if (context != null && (resources = context.getResources()) != null) {
                stringAmountCommon = resources.getString(R.string.amount);
            } else {
                stringAmountCommon = null;
            }
            textViewEntryFeeValue.setText(stringAmountCommon != null
                    ? StringFormatting.format(new Object[]{Integer.valueOf(league.getRegistrationFee())}, 1, stringAmountCommon,
                    "format(this, *args)") : null);

            TextView filledTextView = leagueViewHolder.filledText;
            Context filledContext = AppResources.appContext;
            Resources filledResources;
            String filledStatus;
            if (filledContext != null && (filledResources = filledContext.getResources()) != null) {
                filledStatus = filledResources.getString(R.string.registration_filled);
            } else {
                filledStatus = null;
            }
            // The shown count is capped at the limit, e.g. 120 registrations against a limit of
            // 100 displays 100 of 100.
            filledTextView.setText(filledStatus != null
                    ? StringFormatting.format(new Object[]{Integer.valueOf(Math.min(league.getRegistrationCount(), league.getLimit())),
                    Integer.valueOf(league.getLimit())}, 2, filledStatus, "format(this, *args)") : null);

            // Progress uses the raw registration count, unlike the capped count in the label
            // above.
            leagueViewHolder.progressBar.setProgress(AppUtils.percentOf(league.getRegistrationCount(), league.getLimit()));

            TextView closesInTextView = leagueViewHolder.closesInText;
            Context closesContext = AppResources.appContext;
            Resources closesResources;
            String closesText;
            if (closesContext != null && (closesResources = closesContext.getResources()) != null) {
                closesText = closesResources.getString(R.string.league_registration_close);
            } else {
                closesText = null;
            }
            // Time left is the close time minus the server's current time carried in the league
            // data, not the device clock, formatted by AppUtils.formatDuration.
            closesInTextView.setText(closesText != null
                    ? StringFormatting.format(new Object[]{AppUtils.formatDuration(
                    league.getRegistrationCloseTime() - league.getServerCurrentTime())}, 1, closesText,
                    "format(this, *args)") : null);

            TextView firstPrizeView = leagueViewHolder.firstPrizeValue;
            Context prizeContext = AppResources.appContext;
            Resources prizeResources;
            String prizeText;
            if (prizeContext != null && (prizeResources = prizeContext.getResources()) != null) {
                prizeText = prizeResources.getString(R.string.amount);
            } else {
                prizeText = null;
            }
            // Shows the amount of the first entry in the prize list, so each league needs at least
            // one prize in its winnings distribution.
            firstPrizeView.setText(prizeText != null
                    ? StringFormatting.format(new Object[]{Integer.valueOf(((Prize) league.getWinningsDistribution().getPrize().get(0))
                    .getAmount())}, 1, prizeText, "format(this, *args)") : null);

            // A new ClickHandler with mode 6 is made per bind so the card captures the league now
            // at this position.
            leagueViewHolder.card.setOnClickListener(new ClickHandler(this, league, 6));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder viewHolder;
        // Any view type except TYPE_TOURNAMENT inflates the league card. Views are inflated with
        // attachToRoot false, as RecyclerView adds them to the parent itself.
        if (viewType == TYPE_TOURNAMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_tournament_new, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf\u2026, false\n                )");
            viewHolder = new TournamentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.league_card_home, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   \u2026lse\n                    )");
            viewHolder = new LeagueViewHolder(view);
        }
        return viewHolder;
    }
}
