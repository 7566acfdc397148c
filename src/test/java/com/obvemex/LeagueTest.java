package com.obvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bankwithdraw.AddMoneyDialog;
import app.dialog.ConfirmDialogFragment;
import app.leaderboard.TournamentPresenter;
import app.splash.LeagueResultCallback;

import com.google.android.material.tabs.TabLayout;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.LeagueResultReq;
import com.obvemex.remote.models.MoveType;
import com.obvemex.remote.models.PlayerMove;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.league.LeagueActivity;
import com.obvemex.ui.league.Model;
import com.obvemex.ui.league.LeagueRulesKt;
import com.obvemex.ui.league.ResultActivity;
import com.obvemex.ui.league.TournamentActivity;
import com.obvemex.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leagues, from the lobby's league cards against the stand-in server: the league screen
 * and its two tabs, registering, the league game against the clock, a game the app left unfinished;
 * then the rules they rest on (ui/league/LeagueRules.kt, the replay of a saved game, the time bank,
 * the moves limit, the checks before registering).
 */
public class LeagueTest extends StandInTest {

    /**
     * The opponents' tokens (players 1 to 3) most deals use: all on safe squares, but player 2's
     * first token at 35, which is square 9 of the user's track.
     */
    private static final int[][] BOARD = {{8, 13, 21, 26}, {35, 34, 39, 47}, {0, 8, 13, 21}};

    private HomeActivity home;
    /** The intent the league screen started the game with. */
    private Intent gameIntent;

    @After
    public void resumeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    /** Moves the clock on by ms, a frame (16 ms) at a time, running what falls due. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }

    /**
     * Runs the looper until the stand-in's replies are handled, moving the clock a frame at a
     * time: a screen whose frames wait for the clock holds the looper's other messages back until
     * its next frame.
     */
    private static void reply() throws InterruptedException {
        settle(() -> idle(16));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** 52 dice: the given ones first, then 2s, with the first bonus move's dice (index 36) at 6. */
    private static int[] dice(int... first) {
        int[] dice = new int[52];
        Arrays.fill(dice, 2);
        dice[36] = 6;
        System.arraycopy(first, 0, dice, 0, first.length);
        return dice;
    }

    private static List<List<Integer>> lists(int[][] rows) {
        List<List<Integer>> list = new ArrayList<>();
        for (int[] row : rows) {
            list.add(ints(row));
        }
        return list;
    }

    private static List<Integer> ints(int... values) {
        List<Integer> list = new ArrayList<>();
        for (int v : values) {
            list.add(v);
        }
        return list;
    }

    /** Signs in and opens the lobby, which fetches the leagues itself. */
    private void lobby() throws Exception {
        signIn("+919800000001", "Leah");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        reply();
        // the splash screen the sign-in started
        while (shadowOf(home).getNextStartedActivity() != null) {
            settle();
        }
    }

    /** Taps the lobby's league card at index (0: fee 20, 1: fee 100) and opens the screen it starts. */
    private ActivityController<LeagueActivity> openLeague(int index) throws Exception {
        RecyclerView list = home.findViewById(R.id.tournament_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tournament_main_card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LeagueActivity> league = Robolectric.buildActivity(LeagueActivity.class, intent).setup();
        reply();
        return league;
    }

    private static View tab(LeagueActivity league, String tag) {
        Fragment fragment = league.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.requireView();
    }

    /** The details tab's play button; registration, then the game screen the app started for 111. */
    private ActivityController<TournamentActivity> play(LeagueActivity league) throws Exception {
        tab(league, "tournament").findViewById(R.id.bottom_play_button).performClick();
        reply();
        IntentForResult started = shadowOf(league).getNextStartedActivityForResult();
        assertEquals(TournamentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(111, started.requestCode);
        gameIntent = started.intent;
        // from here on the game's animations and timers move only with the clock (idle(ms)), not
        // on every run of the looper
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(TournamentActivity.class, started.intent).setup();
    }

    /** Registers in the fee-100 league with this deal, opens the game and runs its countdown. */
    private ActivityController<TournamentActivity> startGame(int[][] board, int[] dice) throws Exception {
        lobby();
        server.dealNextLeagueGame(board, dice);
        ActivityController<TournamentActivity> game = play(openLeague(1).get());
        idle(5100);
        return game;
    }

    private static TournamentPresenter presenter(TournamentActivity game) {
        return (TournamentPresenter) game.presenter;
    }

    /** Taps the die and waits for the roll to show its face. */
    private static void roll(TournamentActivity game) {
        View die = game.findViewById(R.id.dice);
        assertTrue(die.isEnabled());
        die.performClick();
        idle(1500);
    }

    /** The face the die shows (1 to 6), 0 when none or several. */
    private static int face(TournamentActivity game) {
        int[] ids = {R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5, R.id.dice6};
        int shown = 0;
        for (int i = 0; i < 6; i++) {
            if (game.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown = shown == 0 ? i + 1 : -1;
            }
        }
        return Math.max(shown, 0);
    }

    private static List<String> moveTypes() {
        List<String> types = new ArrayList<>();
        for (PlayerMove move : ServiceProvider.prefs.getCurrLeagueGame().getPlayerMoves()) {
            types.add(move.getType());
        }
        return types;
    }

    /** The result screen the game started, built. */
    private static ResultActivity result(TournamentActivity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    // ---- the jobs ----

    @Test
    public void theLeagueCardOpensTheDetailsAndTheLeaderboardTabsInEachState() throws Exception {
        lobby();
        LeagueActivity league = openLeague(1).get();
        String id = Model.INSTANCE.getTournamentId();
        // nobody has entered: the leaderboard tab asks to play
        ((TabLayout) league.findViewById(R.id.league_tabs)).getTabAt(1).select();
        idle(50);
        assertFalse(tab(league, "tournament").isShown());
        View board = tab(league, "leaderboard");
        assertEquals(View.VISIBLE, board.findViewById(R.id.before_layout).getVisibility());
        assertEquals("Play now for ₦100", text(board.findViewById(R.id.before_layout), R.id.play_now_text));

        // three others and the user have played: fee 100 each, 90% shared
        List<String> names = server.addLeagueEntries(id, null, 300, 200, 100);
        server.addLeagueEntries(id, ServiceProvider.prefs.getUserId(), 150);
        league = openLeague(1).get();
        View details = tab(league, "tournament");
        assertTrue(details.isShown());
        assertEquals("₦100", text(details, R.id.entry_fee_value));
        assertEquals("₦144", text(details, R.id.first_prize_value));
        // rank 1: 144, ranks 2-3: 54 each, ranks 4-9: 18 each
        assertEquals("₦360", text(details, R.id.prize_pool_value));
        assertEquals("4/200 entries filled", text(details, R.id.entries_filled_text));
        assertEquals("1 of 2 entries left", text(details, R.id.entries_left_text));
        assertEquals("Closes in 02h:59m", text(details, R.id.tournament_close_time));
        assertEquals(View.VISIBLE, details.findViewById(R.id.bottom_play_layout).getVisibility());
        // the rules panels open and close
        assertEquals(View.GONE, details.findViewById(R.id.general_rules_layout).getVisibility());
        details.findViewById(R.id.game_rules_expandable_button).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.general_rules_layout).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.up_arrow).getVisibility());
        details.findViewById(R.id.general_rules_expandable_button).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.general_rules_expanded_layout).getVisibility());
        // prize bands: "view all" toggles to "show less"
        ViewGroupText bands = new ViewGroupText(details.findViewById(R.id.prize_distribution_list));
        assertEquals(Arrays.asList("Rank 1 ₦144", "Rank 2 to 3 ₦54", "Rank 4 to 9 ₦18"), bands.rows());
        TextView viewAll = details.findViewById(R.id.prize_distribution_view_all_button);
        assertEquals("View all", viewAll.getText().toString());
        viewAll.performClick();
        assertEquals("Show less", viewAll.getText().toString());
        // a league that pays rank 1 alone: folded, its one band
        Model.INSTANCE.getLeagueItem().getWinningsDistribution().getPrize().subList(1, 3).clear();
        viewAll.performClick();
        assertEquals(Arrays.asList("Rank 1 to 9 ₦144"), bands.rows());
        // the tutorial video
        details.findViewById(R.id.video_tutorial_play_buttton).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        assertEquals("Ludo Naira League", ((TextView) video.findViewById(R.id.title)).getText().toString());
        video.dismiss();

        // running: the user's entry, then everyone's
        ((TabLayout) league.findViewById(R.id.league_tabs)).getTabAt(1).select();
        idle(50);
        board = tab(league, "leaderboard");
        assertTrue(board.isShown());
        View running = board.findViewById(R.id.running_layout);
        assertEquals(View.VISIBLE, running.getVisibility());
        assertEquals(Arrays.asList("Your entries", "3 You Entry 1 150", "Leaderboard",
                "1 " + names.get(0) + " 300", "2 " + names.get(1) + " 200", "3 Leah 150", "4 " + names.get(2) + " 100"),
                new ViewGroupText(running.findViewById(R.id.leaderboard_list)).rows());

        // finished: the league closed and paid; the top three and the user's winnings
        server.closeRegistrationNow(id);
        league = openLeague(1).get();
        details = tab(league, "tournament");
        assertEquals("Entries closed", text(details, R.id.entries_filled_text));
        assertEquals(View.GONE, details.findViewById(R.id.bottom_play_layout).getVisibility());
        View finished = tab(league, "leaderboard").findViewById(R.id.finished_layout);
        assertEquals(View.VISIBLE, finished.getVisibility());
        assertEquals(names.get(0), text(finished, R.id.winner_1_name));
        assertEquals("₦144", text(finished, R.id.winner_1_amount));
        assertEquals(names.get(1), text(finished, R.id.winner_2_name));
        assertEquals("Leah", text(finished, R.id.winner_3_name));
        assertEquals("₦54", text(finished, R.id.winner_3_amount));
        assertEquals("₦54", text(finished, R.id.registered_users_text));
    }

    @Test
    public void playChecksTheBalanceRegistersSavesTheGameAndStartsItForResult111() throws Exception {
        lobby();
        // the fee-20 league closes on the server while its screen is open: the server says so
        LeagueActivity closed = openLeague(0).get();
        server.closeRegistrationNow(Model.INSTANCE.getTournamentId());
        tab(closed, "tournament").findViewById(R.id.bottom_play_button).performClick();
        reply();
        assertEquals("Registration closed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(closed).getNextStartedActivity());

        // fee 100 with the welcome bonus of 100 in the wallet
        int[] dice = dice(5, 4);
        server.dealNextLeagueGame(BOARD, dice);
        LeagueActivity league = openLeague(1).get();
        play(league);
        LeagueGame game = ServiceProvider.prefs.getCurrLeagueGame();
        assertEquals(Model.INSTANCE.getTournamentId(), game.getTournamentId());
        assertFalse(game.getRegistrationId().isEmpty());
        assertEquals(lists(BOARD), game.getBoardMap());
        assertEquals(ints(dice), game.getDiceMap());
        assertTrue(game.getPlayerMoves().isEmpty());
        assertEquals(0f, ServiceProvider.prefs.getMoney(), 0f);

        // a second entry: nothing left against the fee opens add money
        shadowOf(league).clearNextStartedActivities();
        tab(league, "tournament").findViewById(R.id.bottom_play_button).performClick();
        reply();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddMoneyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(league).getNextStartedActivityForResult());
    }

    @Test
    public void theLeagueGameCountsDownRollsTheDealtDiceScoresAndEndsWithTheResult() throws Exception {
        lobby();
        server.dealNextLeagueGame(BOARD, dice(5, 4));
        LeagueActivity league = openLeague(1).get();
        ActivityController<TournamentActivity> controller = play(league);
        TournamentActivity game = controller.get();
        // 5 s countdown, then the board
        assertEquals(View.VISIBLE, game.findViewById(R.id.count_down).getVisibility());
        idle(4000);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_view).getVisibility());
        idle(1100);
        assertEquals(View.GONE, game.findViewById(R.id.count_down).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_view).getVisibility());
        // the board's picture, which Glide loads
        awaitPicture(() -> game.boardView.getBackground() instanceof BitmapDrawable);
        assertEquals("36", text(game, R.id.moves_left_text));

        // the dealt dice: 5 moves token 0 to 5
        roll(game);
        assertEquals(5, face(game));
        presenter(game).whichPieceClicked(0);
        idle(2000);
        assertEquals("35", text(game, R.id.moves_left_text));
        assertEquals("5", text(game, R.id.scores_text));

        // 4 takes it to 9, where player 2's token from 35 stands alone: killed, an extra move
        roll(game);
        assertEquals(4, face(game));
        presenter(game).whichPieceClicked(0);
        idle(6000);
        assertEquals(Arrays.asList(0, 34, 39, 47), presenter(game).currPositions.get(2));
        assertEquals("35", text(game, R.id.moves_left_text));
        assertEquals("44", text(game, R.id.scores_text));
        // the extra move takes the dice after the 36
        roll(game);
        assertEquals(6, face(game));

        // leaving asks first: "no" plays on, "yes" ends the game
        game.findViewById(R.id.leave_game).performClick();
        idle(50);
        ConfirmDialogFragment ask = (ConfirmDialogFragment) game.getSupportFragmentManager().getFragments().get(0);
        ask.requireView().findViewById(R.id.negative).performClick();
        idle(50);
        assertFalse(game.isFinishing());
        game.findViewById(R.id.leave_game).performClick();
        idle(50);
        ask = (ConfirmDialogFragment) game.getSupportFragmentManager().getFragments().get(0);
        ask.requireView().findViewById(R.id.positive).performClick();
        assertEquals(Arrays.asList("GameStart", "MoveToken", "MoveToken", "LeftGame", "GameOver"), moveTypes());
        reply();

        // the server replayed the history: rank and score on the result screen
        assertTrue(game.isFinishing());
        ResultActivity result = result(game);
        assertEquals("Your rank: 1", text(result, R.id.rank_value));
        assertEquals("Your score: 44", text(result, R.id.score_value));
        assertTrue(ServiceProvider.prefs.getCurrLeagueGame().getRegistrationId().isEmpty());

        // back on the league screen: the leaderboard tab with the new entry
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        shadowOf(league).receiveResult(gameIntent, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        reply();
        View running = tab(league, "leaderboard").findViewById(R.id.running_layout);
        assertTrue(running.isShown());
        assertEquals("1 You Entry 1 44", new ViewGroupText(running.findViewById(R.id.leaderboard_list)).rows().get(1));
    }

    @Test
    public void anUnfinishedLeagueGameIsClosedAndItsResultResentAsSplashDoes() throws Exception {
        ActivityController<TournamentActivity> controller = startGame(BOARD, dice(5, 4));
        TournamentActivity game = controller.get();
        roll(game);
        presenter(game).whichPieceClicked(0);
        idle(2000);
        // the app stops mid-game; more than a turn and the time bank pass
        LeagueGame saved = ServiceProvider.prefs.getCurrLeagueGame();
        List<PlayerMove> aged = new ArrayList<>();
        for (PlayerMove move : saved.getPlayerMoves()) {
            aged.add(new PlayerMove(move.getType(), move.getTimestamp() - 120_000, move.getData(), move.getDice()));
        }
        saved.setPlayerMoves(aged);
        saved.setStartTime(saved.getStartTime() - 120_000);
        ServiceProvider.prefs.setCurrLeagueGame(saved);

        // the next start: SplashActivity closes the game (its last move a token move) and resends it
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LeagueGame leagueGame = ServiceProvider.prefs.getCurrLeagueGame();
        assertFalse(leagueGame.getRegistrationId().isEmpty());
        assertFalse(LeagueRulesKt.isLeagueGameRunning(leagueGame));
        assertEquals(MoveType.MoveToken, MoveType.valueOf(leagueGame.getPlayerMoves().get(1).getType()));
        SplashActivity.addGameMove(leagueGame, MoveType.TimedOut);
        SplashActivity.addGameMove(leagueGame, MoveType.GameOver);
        splash.homeIntent = new Intent(splash, HomeActivity.class);
        splash.callback = () -> Unit.INSTANCE;
        splash.pendingRequests = 1;
        ServiceProvider.retrofit.singlePlayerResult(ServiceProvider.prefs.getUserId(), 62,
                new LeagueResultReq(leagueGame.getTournamentId(), leagueGame.getRegistrationId(), leagueGame.getPlayerMoves())
        ).enqueue(new LeagueResultCallback(splash));
        reply();
        assertTrue(ServiceProvider.prefs.getCurrLeagueGame().getRegistrationId().isEmpty());

        // the lobby, then the league screen shows the entry with its score
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        reply();
        LeagueActivity league = openLeague(1).get();
        View running = tab(league, "leaderboard").findViewById(R.id.running_layout);
        assertEquals(View.VISIBLE, running.getVisibility());
        assertEquals("1 You Entry 1 5", new ViewGroupText(running.findViewById(R.id.leaderboard_list)).rows().get(1));
    }

    // ---- the rules ----

    @Test
    public void killsTakeALoneOpponentTokenOffTheSafeSquaresSeenFromTheUsersTrack() {
        // player 1 at 10 is square 23 of the user's track, player 2 at 10 is 36, player 3 at 10 is 49
        List<List<Integer>> positions = lists(new int[][]{{0, 0, 0, 0}, {10, 8, 51, 0}, {10, 10, 0, 0}, {10, 0, 0, 0}});
        List<List<Integer>> seen = LeagueRulesKt.getTransformedPos(positions).getFirst();
        assertEquals(Arrays.asList(23, -1, -1, -1), seen.get(1));
        assertEquals(Arrays.asList(36, 36, -1, -1), seen.get(2));
        assertEquals(Arrays.asList(49, -1, -1, -1), seen.get(3));
        assertEquals(2, (int) LeagueRulesKt.getTransformedPos(positions).getSecond().get(36));
        // lone tokens are killable, a pair is not
        assertEquals(Arrays.asList(new kotlin.Pair<>(1, 0), new kotlin.Pair<>(3, 0)), LeagueRulesKt.getKillablePosition(positions));
        assertEquals(1, LeagueRulesKt.isKill(positions, 23).playerIndex);
        assertEquals(3, LeagueRulesKt.isKill(positions, 49).playerIndex);
        assertNull(LeagueRulesKt.isKill(positions, 36));
        // nothing is killed on a safe square or from 51 on
        assertNull(LeagueRulesKt.isKill(lists(new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {21, 0, 0, 0}}), 8));
        assertNull(LeagueRulesKt.isKill(lists(new int[][]{{0, 0, 0, 0}, {38, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}), 51));
        // the user's own token on the square makes it a pair
        assertNull(LeagueRulesKt.isKill(lists(new int[][]{{23, 0, 0, 0}, {10, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}), 23));
    }

    @Test
    public void aSavedGameIsReplayedAndPlaysOnWithTheDiceTheServerReplays() throws Exception {
        ActivityController<TournamentActivity> controller = startGame(BOARD, dice(5, 4));
        TournamentActivity game = controller.get();
        roll(game);
        presenter(game).whichPieceClicked(0);
        idle(2000);
        roll(game);
        presenter(game).whichPieceClicked(0);
        idle(6000);

        // the screen is built again over the saved game, the old one's timers gone with its process
        presenter(game).onTurnStop.invoke();
        presenter(game).onTimeBankStop.invoke();
        controller.pause().stop().destroy();
        game = Robolectric.buildActivity(TournamentActivity.class, gameIntent).setup().get();
        idle(600);
        TournamentPresenter replayed = presenter(game);
        assertEquals(Arrays.asList(9, 0, 0, 0), replayed.currPositions.get(0));
        assertEquals(Arrays.asList(0, 34, 39, 47), replayed.currPositions.get(2));
        assertEquals("35", text(game, R.id.moves_left_text));
        assertEquals("44", text(game, R.id.scores_text));
        idle(5100);
        // the move after the kill takes the bonus dice, 6, as on the server
        roll(game);
        assertEquals(6, replayed.diceValue);
        replayed.whichPieceClicked(0);
        idle(2000);
        assertEquals(50, replayed.score);
        replayed.reset();
        reply();
        assertEquals("Your score: 50", text(result(game), R.id.score_value));
    }

    @Test
    public void theTurnRunsTenSecondsThenTheTimeBankAndTheGameTimesOut() throws Exception {
        ActivityController<TournamentActivity> controller = startGame(BOARD, dice(5, 4));
        TournamentActivity game = controller.get();
        assertEquals(View.GONE, game.findViewById(R.id.total_timer_progress).getVisibility());
        idle(9000);
        assertEquals(View.GONE, game.findViewById(R.id.total_timer_progress).getVisibility());
        idle(1200);
        // the 60 s bank
        assertEquals(View.VISIBLE, game.findViewById(R.id.total_timer_progress).getVisibility());
        assertEquals("60", text(game, R.id.time_bank_progress_text));
        assertEquals("Plenty of time left", text(game, R.id.time_bank_text));
        assertTrue(game.findViewById(R.id.dice).isEnabled());

        // the app stops 5 s into the bank, whose ticks saved that charge: the restart charges only
        // the time since (the wall clock's turn is set back, as Robolectric does not move it)
        presenter(game).onTurnStop.invoke();
        presenter(game).onTimeBankStop.invoke();
        controller.pause().stop().destroy();
        LeagueGame saved = ServiceProvider.prefs.getCurrLeagueGame();
        saved.setPlayerMoves(new ArrayList<>(Arrays.asList(new PlayerMove("GameStart", System.currentTimeMillis() - 15_000, null, 6))));
        saved.setTimeBankLeft(55_000);
        ServiceProvider.prefs.setCurrLeagueGame(saved);
        game = Robolectric.buildActivity(TournamentActivity.class, gameIntent).setup().get();
        idle(5700);
        assertEquals(View.VISIBLE, game.findViewById(R.id.total_timer_progress).getVisibility());
        assertTrue(ServiceProvider.prefs.getCurrLeagueGame().getTimeBankLeft() > 52_500);

        // the bank is spent by the wall clock (which Robolectric does not move): as if 60 s passed
        saved = ServiceProvider.prefs.getCurrLeagueGame();
        saved.setTimeBankLeft(0);
        ServiceProvider.prefs.setCurrLeagueGame(saved);
        // the bank's next tick (every 100 ms) ends the game; the moves are read before the
        // stand-in's reply to the result clears them
        for (int t = 0; t < 200 && !presenter(game).finished; t += 16) {
            idle(16);
        }
        assertEquals(Arrays.asList("GameStart", "TimedOut", "GameOver"), moveTypes());
        reply();
        ResultActivity result = result(game);
        assertEquals("Your score: 0", text(result, R.id.score_value));
    }

    @Test
    public void aRollThatNoTokenCanMoveWithEndsTheGame() throws Exception {
        // all 6s; token 0 kills the lone tokens at 6, 12, 18 and 24 of the user's track: 40 moves
        int[] sixes = new int[52];
        Arrays.fill(sixes, 6);
        ActivityController<TournamentActivity> controller = startGame(new int[][]{{45, 11, 0, 0}, {38, 0, 0, 0}, {31, 0, 0, 0}}, sixes);
        presenter(controller.get()).onTurnStop.invoke();
        presenter(controller.get()).onTimeBankStop.invoke();
        controller.pause().stop().destroy();
        // the saved game: nine moves of each token, all four at 54
        LeagueGame saved = ServiceProvider.prefs.getCurrLeagueGame();
        for (int move = 0; move < 36; move++) {
            saved.getPlayerMoves().add(new PlayerMove("MoveToken", System.currentTimeMillis(), move / 9, 6));
        }
        ServiceProvider.prefs.setCurrLeagueGame(saved);
        TournamentActivity game = Robolectric.buildActivity(TournamentActivity.class, gameIntent).setup().get();
        idle(5700);
        assertEquals(Arrays.asList(54, 54, 54, 54), presenter(game).currPositions.get(0));
        assertEquals("4", text(game, R.id.moves_left_text));
        // a 6 moves none of them
        roll(game);
        assertTrue(presenter(game).finished);
        reply();
        // own positions plus the killed tokens' 45, 11, 38 and 31
        assertEquals("Your score: 341", text(result(game), R.id.score_value));
    }

    @Test
    public void thirtySixMovesAndOneMoreForEachKillAndTokenHome() throws Exception {
        // all 4s; player 3's first token at 25 is square 12 of the user's track
        int[] fours = new int[52];
        Arrays.fill(fours, 4);
        TournamentActivity game = startGame(new int[][]{{8, 13, 21, 26}, {0, 8, 13, 21}, {25, 34, 39, 47}}, fours).get();
        TournamentPresenter presenter = presenter(game);
        int moves = 0;
        while (!presenter.finished) {
            assertTrue("more than 39 moves", moves < 39);
            roll(game);
            // token 0 home (14 moves, killing at 12 on the way), then token 1, then token 2
            List<Integer> own = presenter.currPositions.get(0);
            presenter.whichPieceClicked(own.get(0) < 56 ? 0 : own.get(1) < 56 ? 1 : 2);
            moves++;
            idle(moves == 3 ? 6000 : 2000);
            if (moves == 3) {
                assertEquals(0, (int) presenter.currPositions.get(3).get(0));
                assertEquals("34", text(game, R.id.moves_left_text));
            }
            if (moves == 14) {
                assertEquals(56, (int) presenter.currPositions.get(0).get(0));
                assertEquals("24", text(game, R.id.moves_left_text));
            }
        }
        assertEquals(39, moves);
        assertEquals(Arrays.asList(56, 56, 44, 0), presenter.currPositions.get(0));
        // own positions plus the killed token's 25
        assertEquals(181, presenter.score);
        reply();
        assertEquals("Your score: 181", text(result(game), R.id.score_value));
    }

    @Test
    public void registeringChecksSpaceThenTimeThenMoneyAndWinningsTogether() throws Exception {
        lobby();
        LeagueActivity league = openLeague(0).get();
        com.obvemex.remote.models.LeagueDetail open = Model.INSTANCE.getLeagueItem();
        // full comes before closed, closed before the balance; neither opens add money
        ServiceProvider.prefs.setMoney(0);
        Model.INSTANCE.setLeagueItem(detail(open, 500, open.getRegistrationCloseTime()));
        Model.INSTANCE.registerInLeague(league, () -> Unit.INSTANCE);
        idle(16);
        assertEquals("Registration full", ShadowToast.getTextOfLatestToast());
        Model.INSTANCE.setLeagueItem(detail(open, 0, open.getServerCurrentTime()));
        Model.INSTANCE.registerInLeague(league, () -> Unit.INSTANCE);
        idle(16);
        assertEquals("Registration closed", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog() instanceof AddMoneyDialog ? "add money" : null);
        assertFalse(Model.INSTANCE.isLeagueEnabled());

        // money 10 and winnings 10 meet the fee of 20 together
        Model.INSTANCE.setLeagueItem(open);
        ServiceProvider.prefs.setMoney(10);
        ServiceProvider.prefs.setWinnings(10);
        assertTrue(Model.INSTANCE.isLeagueEnabled());
        shadowOf(league).clearNextStartedActivities();
        Model.INSTANCE.registerInLeague(league, () -> Unit.INSTANCE);
        reply();
        assertEquals(TournamentActivity.class.getName(),
                shadowOf(league).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static com.obvemex.remote.models.LeagueDetail detail(com.obvemex.remote.models.LeagueDetail d, int count, long closeTime) {
        return new com.obvemex.remote.models.LeagueDetail(d.getWinningsDistribution(), d.getLimit(),
                d.getPlayerRegistrationLimit(), closeTime, count, d.getTournamentId(), d.getServerCurrentTime(),
                d.getTimestamp(), d.getRegistrationFee(), d.getStatus());
    }

    /** The texts of a list's rows, each row's texts joined by spaces. */
    private static final class ViewGroupText {
        private final android.view.ViewGroup group;

        ViewGroupText(android.view.ViewGroup group) {
            this.group = group;
        }

        List<String> rows() {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(group.getChildAt(i), row);
                rows.add(row.toString().trim());
            }
            return rows;
        }

        private static void collect(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append(' ');
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    collect(((android.view.ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }
}
