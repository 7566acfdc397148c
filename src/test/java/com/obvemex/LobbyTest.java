/*
 * Drives the lobby screen end to end under Robolectric against the `server` from the superclass.
 * It checks the card list, the filters, the prize sheet, the menu, registration, ping
 * notifications, update prompts and the onboarding first game. Each test enters through
 * lobby(step), which stores the config through the splash callback, sets the onboarding step and
 * builds HomeActivity, keeping its controller in `lobby` for later recreate, pause or resume
 * calls. Time is advanced by idling the main looper's fake clock, while socket and download
 * traffic, which runs in real time, is awaited by polling. The online and bot GameState singletons
 * live for the whole process, so they are cleared before and after every test.
 */
package com.obvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvemex.remote.models.FirstGameCompletedResponse;
import com.obvemex.remote.models.ScreenState;
import com.obvemex.remote.models.StatusConfig;
import com.obvemex.remote.models.StatusUserSettings;
import com.obvemex.service.Notification;
import com.obvemex.service.Ping;
import com.obvemex.ui.bank.BankActivity;
import com.obvemex.ui.bot.BotActivity;
import com.obvemex.ui.game.GameState;
import com.obvemex.ui.home.FilterModal;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.home.WinningsModal;
import com.obvemex.ui.league.LeagueActivity;
import com.obvemex.ui.profile.ProfileActivity;
import com.obvemex.ui.settings.LogoutModalKt;
import com.obvemex.ui.settings.SettingsActivity;
import com.obvemex.ui.splash.SplashActivity;
import com.obvemex.ui.tutorial.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bankwithdraw.AddMoneyDialog;
import app.dialog.ConfirmDialogFragment;
import app.splash.ConfigCallback;
import app.splash.FirstGameCallback;
import app.splash.UserSettingsCallback;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lobby: the list of leagues and tournaments, the filters, the winnings sheet, the
 * wallet, the menu, joining, the in-app notifications, the update prompt and onboarding, against
 * the stand-in server. Its tournaments (fee, players): 10/2, 50/2, 100/2, 500/2, 50/4, 200/4,
 * 300/2, 1000/2, 2500/4; its leagues: fees 20 and 100.
 */
public class LobbyTest extends StandInTest {

    /**
     * Text colour of a chosen filter chip, compared through getCurrentTextColor on both the quick
     * filters and the sheet's options.
     */
    private static final int SELECTED = Color.parseColor("#FBBF27");
    /**
     * Text colour of a filter option that is not chosen; clearing or switching a filter must bring
     * a chip back to this value.
     */
    private static final int UNSELECTED = Color.parseColor("#9F1822");

    /**
     * Set by lobby(); the ping and notification calls on the server are keyed by it.
     */
    private String userId;
    /**
     * Controller of the lobby currently under test, kept so a test can recreate, pause, stop,
     * restart or resume the same activity.
     */
    private ActivityController<HomeActivity> lobby;

    @Before
    public void upToDate() {
        // the config names this build's version unless a test says otherwise
        server.setAppVersions(BuildConfig.VERSION_CODE, BuildConfig.VERSION_CODE);
        // what a new process holds
        com.obvemex.ui.bot.GameState.INSTANCE.setFirstGame(null);
        // The bot GameState is a singleton that outlives each test, so its first-game fields are
        // put back to the values a fresh process starts with.
        com.obvemex.ui.bot.GameState.INSTANCE.setFirstGameJoined(false);
        // Without this, a player state left by a first-game test would be seen by the next test's
        // lobby.
        com.obvemex.ui.bot.GameState.INSTANCE.setPlayerState(null);
    }

    @After
    public void leaveTheGame() {
        // the online session is process-wide: its socket and timers must not reach the next test
        GameState game = GameState.INSTANCE;
        // Only tests that registered for a tournament open a socket; the others leave it null.
        if (game.getWs() != null) {
            game.getWs().disconnect();
        }
        // Clears the online session's fields as well, such as the tournament id that registration
        // sets.
        game.reset();
    }

    // ---- helpers ----

    private static void idle(long ms) {
        // Advances Robolectric's fake clock by the given time, running every task posted for that
        // span, such as the lobby's per-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (socket or download traffic, real time). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 20 ms real sleeps, about ten seconds in all, idling the
        // looper after each sleep so callbacks posted from network threads get to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition still false after the last try fails
        // the test instead of returning silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is absent under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views outside the content layout are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id) {
        // A Dialog is not a View, so it needs its own lookup through Dialog.findViewById.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int color(View root, int id) {
        // Reads the colour the view currently draws its text with, which is how the selection
        // state of a filter chip is told.
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /**
     * A signed-in player in the lobby at this onboarding step, with the config SplashActivity
     * stores (ConfigCallback).
     */
    private HomeActivity lobby(int step) throws Exception {
        // The signed-in user's id is kept in the field for later server calls in the same test.
        userId = signIn("+2348055500001", "Lola").getUserId();
        // Built but never set up: the activity only has to exist as the target of the callback, so
        // none of its lifecycle runs.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // The splash's counter is set by hand, because onCreate never ran and so never issued the
        // requests.
        splash.pendingRequests = 2;
        Call<StatusConfig> call = ServiceProvider.retrofit.getConfig(userId, 62);
        // A Retrofit Call executes only once, so a clone is executed synchronously and its
        // response is handed to the callback as if the original call had returned.
        new ConfigCallback(splash).onResponse(call, call.clone().execute());
        // Set after the config is stored and before the lobby is built, so the lobby reads this
        // step when it starts.
        ServiceProvider.prefs.setOnboardStep(step);
        // setup() runs create, start, post-create, resume and visible, so the lobby fetches its
        // list right away.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        lobby = home;
        // Lets the lobby's first requests finish before the test looks at the list.
        settle();
        // what the sign-in started before (SplashActivity) is not the lobby's
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            continue;
        }
        return home.get();
    }

    /** The cards of the list, all laid out. */
    private static List<View> cards(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.tournament_list);
        // The list is measured 1080 wide and 40000 tall so every item is laid out at once;
        // otherwise findViewHolderForAdapterPosition would return null for items below the fold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> cards = new ArrayList<>();
        // One entry per adapter position, in adapter order; an empty adapter gives an empty list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            cards.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return cards;
    }

    private static boolean isLeague(View card) {
        // Only the league card's layout holds entryFeeValue, so its presence tells the two card
        // kinds apart.
        return card.findViewById(R.id.entryFeeValue) != null;
    }

    /** Each card as "league 20" or "2 Players, Play ₦10". */
    private static List<String> shown(HomeActivity home) {
        List<String> shown = new ArrayList<>();
        for (View card : cards(home)) {
            // A league card with fee "₦20" becomes "league 20"; a two-player tournament of fee 10
            // becomes "2 Players, Play ₦10".
            shown.add(isLeague(card) ? "league " + text(card, R.id.entryFeeValue).replace("₦", "")
                    : text(card, R.id.registrationNumberOfPlayers) + ", " + text(card, R.id.homeEntryFee));
        }
        return shown;
    }

    /** The entry fees of the cards shown (leagues and tournaments). */
    private static List<Integer> fees(HomeActivity home) {
        List<Integer> fees = new ArrayList<>();
        for (View card : cards(home)) {
            String fee = isLeague(card) ? text(card, R.id.entryFeeValue) : text(card, R.id.homeEntryFee);
            // Parses what follows the naira sign: "Play ₦10" gives 10 and a league's "₦20" gives
            // 20. Text without the sign would make indexOf return -1 and parse the whole string.
            fees.add(Integer.parseInt(fee.substring(fee.indexOf('₦') + 1)));
        }
        return fees;
    }

    private static int seconds(String countdown) {
        // "01m 55s"
        return Integer.parseInt(countdown.substring(0, 2)) * 60 + Integer.parseInt(countdown.substring(4, 6));
    }

    private static FilterModal openFilterSheet(HomeActivity home) {
        // The short idle lets the fragment transaction that shows the sheet run before it is
        // looked up by its tag.
        home.findViewById(R.id.filter_button).performClick();
        idle(10);
        FilterModal sheet = (FilterModal) home.getSupportFragmentManager().findFragmentByTag("filterModal");
        assertNotNull(sheet);
        return sheet;
    }

    private static void applyBand(HomeActivity home, int band) {
        FilterModal sheet = openFilterSheet(home);
        // Clearing first means the band chosen next is the only filter in force, whatever an
        // earlier loop pass applied.
        sheet.requireView().findViewById(R.id.clear_all).performClick();
        idle(10);
        // The sheet is fetched again after clearing, and the band is clicked on that instance.
        sheet = openFilterSheet(home);
        sheet.requireView().findViewById(band).performClick();
        sheet.requireView().findViewById(R.id.apply).performClick();
        // Lets the applied filter reach the list before the caller reads the cards.
        idle(10);
    }

    /** The notifications the ping socket has received and the lobby not yet taken. */
    @SuppressWarnings("unchecked")
    private static int queuedNotifications() {
        try {
            // The queue is a private field of the Ping singleton, so reflection is the only way to
            // see how many notifications are waiting.
            Field f = Ping.class.getDeclaredField("notifications");
            f.setAccessible(true);
            return ((List<Notification>) f.get(Ping.INSTANCE)).size();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field turns into a test failure instead of a checked exception
            // in every caller.
            throw new AssertionError(e);
        }
    }

    // ---- the jobs ----

    @Test
    public void theListShowsLeaguesFirstThenEachTournamentsPlayersFeeWinningsAndACountdownTickingEachSecond() throws Exception {
        // At step 2, onboarding is over and the full list shows.
        HomeActivity home = lobby(2);
        List<String> shown = shown(home);
        assertEquals(List.of("league 20", "league 100", "2 Players, Play ₦10", "2 Players, Play ₦50",
                "2 Players, Play ₦100", "2 Players, Play ₦500", "4 Players, Play ₦50", "4 Players, Play ₦200",
                "2 Players, Play ₦300", "2 Players, Play ₦1000", "4 Players, Play ₦2500"), shown);
        // Index 2 is the first tournament card, after the two leagues: the 10 fee, two-player
        // table.
        View card = cards(home).get(2);
        // Two entries of 10 make a pot of 20, of which the card shows 18 as the prize.
        assertEquals("₦18", text(card, R.id.registrationWinningAmount));
        assertEquals("0 joined", text(card, R.id.registrationPeopleJoined));
        // The first league card shows how many of its 500 places are taken.
        assertEquals("0/500 filled", text(cards(home).get(0), R.id.registration_filled_text));

        // The first tournament's registration closes in one to two minutes, so the countdown reads
        // between 61 and 120 seconds.
        int left = seconds(text(card, R.id.registrationTimeLeft));
        assertTrue(left > 60 && left <= 120);
        // Each second of fake time moves the countdown on by exactly one second; the card is
        // fetched again because the adapter rebinds its views.
        idle(1000);
        assertEquals(left - 1, seconds(text(cards(home).get(2), R.id.registrationTimeLeft)));
        idle(1000);
        assertEquals(left - 2, seconds(text(cards(home).get(2), R.id.registrationTimeLeft)));
        // more than a minute left: black
        assertEquals(Color.BLACK, color(cards(home).get(2), R.id.registrationTimeLeft));
    }

    @Test
    public void theListRefreshesItselfAndShowsWhenATournamentIsFull() throws Exception {
        HomeActivity home = lobby(2);
        // tournaments.get(0) and get(1) back cards 2 and 3, since the two league cards come first.
        String open = home.tournaments.get(0).getTournamentId();
        String filling = home.tournaments.get(1).getTournamentId();
        assertTrue(server.registerBots(open, 5));
        // The second tournament's limit, less one, leaves a single seat; the "99 joined" check
        // below relies on a limit of 100.
        assertTrue(server.registerBots(filling, home.tournaments.get(1).getLimit() - 1));
        // Ten seconds of fake time let the lobby's own refresh run; settle then lets its request
        // finish.
        idle(10000);
        settle();
        List<View> cards = cards(home);
        assertEquals("5 joined", text(cards.get(2), R.id.registrationPeopleJoined));
        assertEquals("Play ₦10", text(cards.get(2), R.id.homeEntryFee));
        // one seat left: still open
        assertEquals("99 joined", text(cards.get(3), R.id.registrationPeopleJoined));
        assertEquals("Play ₦50", text(cards.get(3), R.id.homeEntryFee));
        // The last seat is taken, so the same card must now read Full instead of a fee.
        assertTrue(server.registerBots(filling, 1));
        idle(10000);
        settle();
        cards = cards(home);
        assertEquals("100 joined", text(cards.get(3), R.id.registrationPeopleJoined));
        assertEquals("Full", text(cards.get(3), R.id.homeEntryFee));

        // a logout while the lobby is still there: its next refresh is refused, the list stays
        LogoutModalKt.handleLogout();
        // The refresh is started by hand after the logout; the list keeping all 11 cards shows
        // that the refused answer did not empty it.
        home.makeApiCall();
        settle();
        assertEquals(11, cards(home).size());
    }

    @Test
    public void theQuickFiltersAndTheSheetNarrowTheList() throws Exception {
        HomeActivity home = lobby(2);
        TextView twoPlayers = home.findViewById(R.id.quick_filter_2p);
        // The quick filter applies at once, with no sheet and no idle.
        twoPlayers.performClick();
        assertEquals(SELECTED, twoPlayers.getCurrentTextColor());
        // Leagues stay in the list under a player-count filter; the two-player tournaments keep
        // the server's order.
        assertEquals(List.of("league 20", "league 100", "2 Players, Play ₦10", "2 Players, Play ₦50",
                "2 Players, Play ₦100", "2 Players, Play ₦500", "2 Players, Play ₦300", "2 Players, Play ₦1000"), shown(home));

        // the sheet opens with the filter in force
        View sheet = openFilterSheet(home).requireView();
        // The sheet starts from the filter already in force, chosen through the quick chip.
        assertEquals(SELECTED, color(sheet, R.id.two_player));
        assertEquals(UNSELECTED, color(sheet, R.id.four_player));
        // Each option toggles, so these two clicks swap two players for four.
        sheet.findViewById(R.id.two_player).performClick();
        sheet.findViewById(R.id.four_player).performClick();
        sheet.findViewById(R.id.apply).performClick();
        idle(10);
        assertEquals(List.of("league 20", "league 100", "4 Players, Play ₦50", "4 Players, Play ₦200",
                "4 Players, Play ₦2500"), shown(home));
        // Applying the sheet also updates the quick chips, so the lobby's chips and the sheet stay
        // in step.
        assertEquals(UNSELECTED, twoPlayers.getCurrentTextColor());
        assertEquals(SELECTED, ((TextView) home.findViewById(R.id.quick_filter_4p)).getCurrentTextColor());

        // Clear all drops every filter: the 11 cards return and the chip goes back to the unchosen
        // colour.
        openFilterSheet(home).requireView().findViewById(R.id.clear_all).performClick();
        idle(10);
        assertEquals(11, cards(home).size());
        assertEquals(UNSELECTED, ((TextView) home.findViewById(R.id.quick_filter_4p)).getCurrentTextColor());
    }

    @Test
    public void theWinningsSheetShowsThePrizeSplitAndTheRefundPolicy() throws Exception {
        HomeActivity home = lobby(2);
        // the 4-player table of fee 50
        cards(home).get(6).findViewById(R.id.winnings_view).performClick();
        idle(10);
        View sheet = ((WinningsModal) home.getSupportFragmentManager().findFragmentByTag("WinningsModal")).requireView();
        // Four entries of 50 make 200; the places pay 108 + 54 + 18 = 180.
        assertEquals("1st place: ₦108", text(sheet, R.id.first_winning));
        assertEquals("2nd place: ₦54", text(sheet, R.id.second_winning));
        assertEquals("3rd place: ₦18", text(sheet, R.id.third_winning));
        assertEquals("4th place: ₦0", text(sheet, R.id.fourth_winning));
        // The fourth place row is shown only for four-player tables; the two-player case below
        // hides it.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.fourth_place_layout).getVisibility());
        // With two players at 50 the pot is 100, of which the first place gets 90.
        assertEquals("If only three players join, the prizes are ₦95, ₦41 and ₦0. If only two players join, the prizes are ₦90 and ₦0.",
                text(sheet, R.id.refund_policy_4));
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("WinningsModal")).dismiss();
        idle(10);

        // a 2-player table: two places and the plain refund
        cards(home).get(2).findViewById(R.id.winnings_view).performClick();
        idle(10);
        sheet = ((WinningsModal) home.getSupportFragmentManager().findFragmentByTag("WinningsModal")).requireView();
        assertEquals("1st place: ₦18", text(sheet, R.id.first_winning));
        assertEquals(View.GONE, sheet.findViewById(R.id.fourth_place_layout).getVisibility());
        // Two-player tables get the plain refund sentence in the same view.
        assertEquals("If the game cannot be played, the entry fee is refunded.", text(sheet, R.id.refund_policy_4));

        // the screen turned: built again, with the same sheet
        lobby.recreate();
        idle(10);
        sheet = ((WinningsModal) lobby.get().getSupportFragmentManager().findFragmentByTag("WinningsModal")).requireView();
        assertEquals("1st place: ₦18", text(sheet, R.id.first_winning));
    }

    @Test
    public void theMenuOpensSettingsProfileWalletAddMoneyAndTheFilter() throws Exception {
        HomeActivity home = lobby(2);
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.settings_button).performClick();
        // Each menu button starts its screen with an explicit component; popping the intent leaves
        // the queue empty for the next check.
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.profile_button).performClick();
        assertEquals(ProfileActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.wallet).performClick();
        assertEquals(BankActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.add_money_button).performClick();
        // Add money shows a plain Dialog instead of starting an activity, so it is found through
        // ShadowDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddMoneyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        openFilterSheet(home);
        // the screen turned: built again, without the sheet, which has lost its filter
        lobby.recreate();
        idle(10);
        // Unlike the winnings sheet, the filter sheet is expected to be gone after recreate.
        assertNull(lobby.get().getSupportFragmentManager().findFragmentByTag("filterModal"));
    }

    @Test
    public void aLeagueCardOpensItsLeagueAndATournamentCardRegistersChargingTheWalletAndLockingTheOtherCards() throws Exception {
        HomeActivity home = lobby(2);
        // A tap on a league card opens LeagueActivity with the league's id as the tournamentId
        // extra; no registration happens.
        cards(home).get(0).findViewById(R.id.tournament_main_card).performClick();
        Intent league = shadowOf(home).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), league.getComponent().getClassName());
        assertEquals("L00001", league.getStringExtra("tournamentId"));

        assertEquals("Money ₦100", text(home, R.id.wallet_money));
        String tournamentId = home.tournaments.get(0).getTournamentId();
        // Tapping a tournament's fee registers at once: the wallet drops by the fee of 10, from
        // 100 to 90.
        cards(home).get(2).findViewById(R.id.homeEntryFee).performClick();
        settle();
        // The registered tournament becomes the online session's tournament.
        assertEquals(tournamentId, GameState.INSTANCE.getTournamentId());
        assertEquals("Money ₦90", text(home, R.id.wallet_money));
        List<View> cards = cards(home);
        assertEquals("Joined", text(cards.get(2), R.id.homeEntryFee));
        // the list was fetched again after the registration
        assertEquals("1 joined", text(cards.get(2), R.id.registrationPeopleJoined));

        View other = cards.get(3);
        // While registered elsewhere, every other card's button is disabled and the card dimmed to
        // 0.8 alpha.
        assertFalse(other.findViewById(R.id.homeEntryFee).isEnabled());
        assertEquals(0.8f, other.getAlpha(), 0.001f);
        // Even with the button disabled, the click path still yields a toast, and the session
        // keeps its first tournament.
        other.findViewById(R.id.homeEntryFee).performClick();
        idle(10);
        assertEquals("Can only be registered in one tournament at a time", ShadowToast.getTextOfLatestToast());
        assertEquals(tournamentId, GameState.INSTANCE.getTournamentId());
    }

    @Test
    public void notificationsFromThePingSocketShowOneAfterAnother() throws Exception {
        HomeActivity home = lobby(2);
        // Opens the ping socket; the connection is made in real time, so it is awaited.
        Ping.INSTANCE.start(home);
        await(() -> server.isPingConnected(userId));

        // they arrive while the lobby's clock stands still, then its next second shows them
        server.sendNotification(userId, 1, "First", "one");
        server.sendNotification(userId, 1, "Second", "two");
        server.sendNotification(userId, 2, "Refer", "friends");
        // All three notifications are queued before the lobby's clock moves on, so they must come
        // out one at a time.
        await(() -> queuedNotifications() == 3);
        // The lobby's next second-tick takes the first queued notification and shows it.
        idle(1500);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("First", text(first, R.id.title_text));
        idle(2000);
        // Two more seconds pass with no new dialog: the next one waits until this one is
        // dismissed.
        assertSame(first, ShadowDialog.getLatestDialog());
        first.findViewById(R.id.ok_button).performClick();
        // After OK, the next queued notification is shown within 600 ms.
        idle(600);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("Second", text(second, R.id.title_text));
        second.findViewById(R.id.ok_button).performClick();
        idle(600);
        Dialog refer = ShadowDialog.getLatestDialog();
        // The referral dialog shows the code stored in prefs.
        assertEquals(ServiceProvider.prefs.getReferralCode(), text(refer, R.id.refer_code_text));
        refer.findViewById(R.id.copy_refer_code).performClick();

        // the referral dialog ends its chain; the Telegram one comes with the next frame
        server.sendNotification(userId, 3, "Telegram", "join us");
        // Only the new notification is queued, since the first three were taken.
        await(() -> queuedNotifications() == 1);
        idle(1500);
        Dialog telegram = ShadowDialog.getLatestDialog();
        // A dialog other than the referral one shows, since the referral dialog does not pass on
        // to a next one.
        assertTrue(telegram != refer && telegram.isShowing());
        telegram.findViewById(R.id.ok_button).performClick();
        // OK on this dialog opens the configured channel address in a view intent.
        assertEquals("https://t.me/example_channel", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUpdatePromptOpensTheStoreForAStoreAddress() throws Exception {
        // Latest version above this build, minimum still this build: the update is offered but can
        // be put off.
        server.setAppVersions(BuildConfig.VERSION_CODE + 1, BuildConfig.VERSION_CODE);
        server.setUpdateUrl("https://play.google.com/store/apps/details?id=com.obvemex");
        HomeActivity home = lobby(2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Update available", text(prompt, R.id.title_text));
        // A soft update prompt can be cancelled.
        assertTrue(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.ok_button).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obvemex", store.getDataString());
        // Choosing to update closes the prompt after starting the store intent.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void aHardUpdateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        // Both versions above this build make the update mandatory.
        server.setAppVersions(BuildConfig.VERSION_CODE + 1, BuildConfig.VERSION_CODE + 1);
        // as on a device, the public Downloads folder lies inside the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HomeActivity home = lobby(2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("This version is no longer supported. Please update the app to keep playing.",
                text(prompt, R.id.agreement_text));
        // The hard prompt cannot be cancelled.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.agree_button).performClick();
        // first the setting that lets the app install packages
        ShadowActivity.IntentForResult setting = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.intent.getAction());
        // Pops the same settings intent from the plain started-activity list, so the wait below
        // sees only what starts after it.
        shadowOf(home).getNextStartedActivity();
        // Grants the install permission before the result comes back, so the lobby's check of
        // canRequestPackageInstalls passes and the download starts.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(setting.intent, Activity.RESULT_OK, null);

        // The package download runs in real time; the installer intent appears when it ends.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent installer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The package is handed over through the app's content provider authority, not a file
        // path.
        assertEquals("com.obvemex.provider", installer.getData().getAuthority());
        // The progress dialog is closed once the download ends, while the prompt keeps showing.
        assertFalse(home.progressDialog.isShowing());
        // the update can't be put away
        assertTrue(prompt.isShowing());

        // with the address out of reach, the download ends and says so
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ServiceProvider.prefs.setUpdateUrl("http://127.0.0.1:" + closed.getLocalPort() + "/update.apk");
        prompt.findViewById(R.id.agree_button).performClick();
        // The failure is reported with a toast, and the progress dialog is closed on this path
        // too.
        await(() -> "The update could not be downloaded.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.progressDialog.isShowing());
    }

    @Test
    public void onboardingLeadsFromTheWelcomeThroughTheTutorialToTheFirstGame() throws Exception {
        // Step 0 is a brand-new player: the welcome overlay covers the lobby.
        HomeActivity home = lobby(0);
        assertEquals(View.VISIBLE, home.homeOverlay.getVisibility());
        assertEquals("Welcome! You got a bonus of ₦100.", text(home, R.id.overlay_text));
        // Tapping the overlay hides it; three seconds later the tutorial offer appears.
        home.homeOverlay.performClick();
        assertEquals(View.GONE, home.homeOverlay.getVisibility());
        idle(3000);
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals("Learn how to play in a short tutorial and get a bonus of ₦50.", text(tutorial, R.id.agreement_text));
        tutorial.findViewById(R.id.agree_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TutorialActivity.class.getName(), started.intent.getComponent().getClassName());
        // A successful tutorial result moves onboarding to step 1.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);

        // step 1: only the first game's card, pointed at
        assertEquals(1, ServiceProvider.prefs.getOnboardStep());
        List<View> cards = cards(home);
        // At step 1 the list holds only the first game's card, with the highlight pointing at it.
        assertEquals(1, cards.size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tutorial_highlight).getVisibility());
        // Joining the first game starts BotActivity for a result, and marks the card Joined.
        cards.get(0).findViewById(R.id.homeEntryFee).performClick();
        settle();
        Intent bot = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BotActivity.class.getName(), bot.getComponent().getClassName());
        assertEquals("Joined", text(cards(home).get(0), R.id.homeEntryFee));
        // the tutorial's bonus
        assertEquals("Money ₦150", text(home, R.id.wallet_money));

        // the game: its countdown
        ActivityController<BotActivity> game = Robolectric.buildActivity(BotActivity.class, bot).setup();
        // Idles until the first game's start time plus 500 ms, so its countdown ends and the game
        // starts.
        idle(ServiceProvider.prefs.getFirstGameStartEpoch() - System.currentTimeMillis() + 500);

        // before the first roll, the app is closed and opened again once the game's time has run out (the app reads the
        // wall clock: its start is moved back); the lobby sends the game's end, onboarding is done
        game.pause().stop().destroy();
        com.obvemex.ui.bot.GameState botGame = com.obvemex.ui.bot.GameState.INSTANCE;
        // Moving the start back by the game's length plus a second makes the game's time already
        // over when the lobby next checks.
        ServiceProvider.prefs.setFirstGameStartEpoch(System.currentTimeMillis() - botGame.getGameDuration() - 1000);
        // These singleton fields are cleared as a new process would have them, so the lobby must
        // work from prefs and the server alone.
        botGame.setGamePresenter(null);
        botGame.setPlayerState(null);
        botGame.setFirstGame(null);
        botGame.setFirstGameJoined(false);
        // SplashActivity takes the onboarding step from the user's settings
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.pendingRequests = 2;
        Call<StatusUserSettings> settings = ServiceProvider.retrofit.getUserSettings(userId, 62);
        // The user settings response carries the onboarding step, which the lobby built below
        // reads.
        new UserSettingsCallback(splash).onResponse(settings, settings.clone().execute());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // The lobby sent the game's end, so onboarding moves to step 2: no highlight and all 11
        // cards.
        assertEquals(2, ServiceProvider.prefs.getOnboardStep());
        assertEquals(View.GONE, again.findViewById(R.id.tutorial_highlight).getVisibility());
        assertEquals(11, cards(again).size());
        // a draw: the first game's prize is shared
        assertEquals("Winnings ₦25", text(again, R.id.wallet_winnings));
    }

    /** The intent the lobby opened the first game with. */
    private Intent firstGameIntent;

    /** Joins the first game from its card and follows the lobby to the bot screen until the game runs. */
    private BotActivity firstGame(HomeActivity home) throws Exception {
        // the app's clips, as a device has them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The first game's card is card 0 at step 1; joining starts BotActivity for a result.
        cards(home).get(0).findViewById(R.id.homeEntryFee).performClick();
        settle();
        // Kept so the test can later feed the game's result back to the lobby through this same
        // intent.
        firstGameIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        // The lobby is paused and stopped as when the game screen comes to the front; the tests
        // later restart and resume it.
        lobby.pause().stop();
        BotActivity game = Robolectric.buildActivity(BotActivity.class, firstGameIntent).setup().get();
        // Past the start time by 500 ms, the game's screen state must be Running.
        idle(ServiceProvider.prefs.getFirstGameStartEpoch() - System.currentTimeMillis() + 500);
        assertEquals(ScreenState.Running, game.screenState);
        return game;
    }

    @Test
    public void theFirstGamePlayedToItsEndSendsItsResultShowsTheRanksAndTheLobbyMovesOn() throws Exception {
        // Step 1: the lobby shows only the first game's card.
        HomeActivity home = lobby(1);
        // the first game's config, as SplashActivity fetches it
        Call<FirstGameCompletedResponse> config = ServiceProvider.retrofit.firstGameCompleted(userId, 62);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.pendingRequests = 2;
        // A no-op callback, returning kotlin.Unit, so the first-game callback can call it with no
        // splash flow behind it.
        splash.callback = () -> kotlin.Unit.INSTANCE;
        // Stores the first game's config, again by executing a clone of the call and passing its
        // response to the callback.
        new FirstGameCallback(splash).onResponse(config, config.clone().execute());
        BotActivity game = firstGame(home);

        // the 7 minutes are up (the app reads the wall clock: its start is moved back); the game
        // ends when the user's turn passes
        com.obvemex.ui.bot.GameState botGame = com.obvemex.ui.bot.GameState.INSTANCE;
        // Makes the game's time already run out, so the game ends after the user's turn.
        ServiceProvider.prefs.setFirstGameStartEpoch(System.currentTimeMillis() - botGame.getGameDuration() - 1000);
        // the user well ahead: the bot's last turn can't catch up, even taking a token
        for (int token = 0; token < 3; token++) {
            // Players index 0 is taken as the user; tokens 0 to 2 are set to position 20.
            botGame.getPlayers().get(0).getTokenPositions().set(token, 20);
        }
        // Each pass rolls, moves piece 0 and then idles in 100 ms steps, up to two seconds, until
        // the state leaves Running or the pass ends.
        while (game.screenState == ScreenState.Running) {
            game.findViewById(R.id.dice).performClick();
            idle(600);
            ((com.obvemex.ui.bot.Presenter) game.presenter).whichPieceClicked(0);
            for (int i = 0; i < 20 && game.screenState == ScreenState.Running; i++) {
                idle(100);
            }
        }
        // The game first shows Calculating, then after 1500 ms the Result screen.
        assertEquals(ScreenState.Calculating, game.screenState);
        idle(1500);
        assertEquals(ScreenState.Result, game.screenState);
        // the bot has its last turn, then the user takes the pot of 50
        assertEquals("Lola", text(game, R.id.name_first));
        assertEquals("₦50", text(game, R.id.prize_value_first));
        // The step is already 2 when the result shows; settle lets the result request finish
        // before the winnings are read.
        assertEquals(2, ServiceProvider.prefs.getOnboardStep());
        settle();
        // The pot of 50 goes to the user as winnings.
        assertEquals(50f, ServiceProvider.prefs.getWinnings(), 0f);

        // back in the lobby: every card, and the new winnings
        game.findViewById(R.id.back_button).performClick();
        assertTrue(game.isFinishing());
        // Hands the finished game's result and data to the lobby, as the system would on return.
        shadowOf(home).receiveResult(firstGameIntent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        // Restart and resume let the lobby refresh and leave first-game mode.
        lobby.restart().resume();
        settle();
        // After the first game, all 11 cards show and the winnings line reads 50.
        assertEquals(11, cards(home).size());
        assertEquals("Winnings ₦50", text(home, R.id.wallet_winnings));
    }

    @Test
    public void leavingTheFirstGameMovesTheLobbyOnToItsTournaments() throws Exception {
        HomeActivity home = lobby(1);
        BotActivity game = firstGame(home);

        // the player leaves and confirms: the result is sent, the screen closes
        game.findViewById(R.id.leave_game).performClick();
        idle(100);
        // The leave confirmation is expected to be the game screen's first fragment.
        ConfirmDialogFragment sheet = (ConfirmDialogFragment) game.getSupportFragmentManager().getFragments().get(0);
        sheet.requireView().findViewById(R.id.positive).performClick();
        // Confirming sends the result and closes the screen; settle lets the request finish.
        settle();
        assertTrue(game.isFinishing());
        shadowOf(home).receiveResult(firstGameIntent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        lobby.restart().resume();
        settle();
        // Leaving also ends onboarding: step 2, no highlight, full list.
        assertEquals(2, ServiceProvider.prefs.getOnboardStep());
        assertEquals(View.GONE, home.findViewById(R.id.tutorial_highlight).getVisibility());
        assertEquals(11, cards(home).size());
    }

    @Test
    public void eachFeeBandKeepsItsFeesAndANarrowingToNothingShowsTheEmptyListDialog() throws Exception {
        HomeActivity home = lobby(2);
        // Five fee bands; inside[b] is a fee only band b should keep.
        int[] bands = {R.id.placeholder1, R.id.placeholder2, R.id.placeholder3, R.id.placeholder4, R.id.placeholder5};
        int[] inside = {10, 100, 300, 1000, 2500};
        // fees on a band's top edge, in that band alone
        int[] top = {50, 200, 500};
        for (int b = 0; b < bands.length; b++) {
            applyBand(home, bands[b]);
            List<Integer> fees = fees(home);
            for (int o = 0; o < inside.length; o++) {
                // For band b, a fee is present exactly when its index equals b.
                assertEquals("band " + b + " fee " + inside[o], o == b, fees.contains(inside[o]));
            }
            for (int o = 0; o < top.length; o++) {
                assertEquals("band " + b + " fee " + top[o], o == b, fees.contains(top[o]));
            }
        }
        applyBand(home, R.id.placeholder1);
        // placeholder1 keeps league 20, the 10 table and both 50 tables: fees 20, 10, 50, 50.
        assertEquals(List.of(20, 10, 50, 50), fees(home));

        // a change in the sheet counts only when applied
        FilterModal sheet = openFilterSheet(home);
        sheet.requireView().findViewById(R.id.four_player).performClick();
        // Dismissing without apply keeps the list as it was.
        sheet.dismiss();
        idle(10);
        assertEquals(List.of(20, 10, 50, 50), fees(home));

        // four players and 501-2000: nothing
        sheet = openFilterSheet(home);
        // placeholder1 was applied, so this click deselects it.
        sheet.requireView().findViewById(R.id.placeholder1).performClick();
        sheet.requireView().findViewById(R.id.placeholder4).performClick();
        sheet.requireView().findViewById(R.id.four_player).performClick();
        sheet.requireView().findViewById(R.id.apply).performClick();
        idle(10);
        // No card matches four players at these fees, leagues included, so the list is empty.
        assertEquals(0, cards(home).size());
        // An empty list shows the empty-list dialog.
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        assertEquals("No tournaments are open right now. Please check again in a little while.", text(empty, R.id.agreement_text));
        openFilterSheet(home).requireView().findViewById(R.id.clear_all).performClick();
        idle(10);
        // Clearing the filters brings cards back, closes the dialog and drops the lobby's
        // reference to it.
        assertFalse(empty.isShowing());
        assertNull(home.getEmptyListDialog());
    }
}
