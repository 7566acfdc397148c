/*
 * Tests SplashActivity in two ways. Launched the way the launcher starts it, it shows the
 * clone-app dialog and starts nothing else. Its callbacks, created by hand against a built splash,
 * store what each reply carries, and HomeActivity opens only when pendingRequests reaches zero.
 * Each request adds one before it is sent, and each answer, whether a reply or a failure, takes
 * one off; in the first callback test the last answer is the one-second timer.
 * GameState.currentGame is tested alone, and its process-wide socket and timer are shut down
 * afterwards.
 */
package com.obvemex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvemex.remote.RetrofitService;
import com.obvemex.remote.models.ListTournaments;
import com.obvemex.remote.models.RegisterInTournament;
import com.obvemex.remote.models.RegisterInTournamentBody;
import com.obvemex.remote.models.Tournament;
import com.obvemex.ui.game.GameState;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.splash.SplashActivity;
import com.obvemex.utils.TimerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.splash.ConfigCallback;
import app.splash.FirstGameCallback;
import app.splash.LeagueListCallback;
import app.splash.OffersCallback;
import app.splash.SplashContinuation;
import app.splash.SplashState;
import app.splash.TournamentListCallback;
import app.splash.UserSettingsCallback;
import app.splash.WalletCallback;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (SplashActivity): its install check, and what its callbacks do with the replies they
 * get for a stored user (run with a SplashActivity the way its start-up runs them, as the check
 * stops the screen itself under Robolectric).
 */
public class SplashTest extends StandInTest {

    /** Runs the main looper until the app has done what the test waits for (at most 10 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Idles the looper before each 50 ms sleep so that replies posted from network threads
        // run. The trailing idle catches work posted after the condition turned true. A timeout
        // does not fail here.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Returns the oldest activity started from the application and removes it, or returns null
        // when there is none. Tests call it after signIn to drop the intent that sign-in left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** SplashActivity as the launcher starts it. */
    private static SplashActivity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, so the test also checks that the
        // manifest's launcher entry is SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        settle();
        return splash;
    }

    @Test
    public void theLauncherStartShowsTheCloneAppDialogAndGoesNoFurther() throws Exception {
        // Runs twice, first with no user stored and then after a sign-in whose splash intent is
        // dropped. Both times the dialog shows and no further activity starts.
        for (int stored = 0; stored < 2; stored++) {
            if (stored == 1) {
                signIn("+919800000010", "Tara");
                nextStarted();
            }
            launch();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String text = ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
            assertTrue(text, text.startsWith("Clone app detected!"));
            assertNull("neither the sign-in nor the lobby opens", nextStarted());
        }
    }

    @Test
    public void theCallbacksOpenTheLobbyWithWhatTheyFetchedOnceAllHaveAnswered() throws Exception {
        signIn("+919800000011", "Meera");
        nextStarted();
        // a prize paid since the last start
        assertTrue(server.payPrize(ServiceProvider.prefs.getUserId(), 250));
        SplashActivity splash = launch();
        RetrofitService api = ServiceProvider.retrofit;
        String u = ServiceProvider.prefs.getUserId();
        // what SplashActivity starts for a stored user once its checks pass
        splash.setHomeIntent(new Intent(splash, HomeActivity.class));
        // Inside the block, each request raises pendingRequests before it is queued, so an early
        // reply cannot bring the count to zero while others are still being sent. Eight entries,
        // including the 1000 ms timer, take the count from 0 to 8.
        GameState.INSTANCE.currentGame(() -> {
            splash.pendingRequests++;
            api.getConfig(u, 62).enqueue(new ConfigCallback(splash));
            splash.pendingRequests++;
            api.listTournamentsFunc(u, 62).enqueue(new TournamentListCallback(splash));
            splash.pendingRequests++;
            api.walletStatusFunc(u, 62).enqueue(new WalletCallback(splash));
            splash.pendingRequests++;
            // The timer's task is kept with setCallback. It is the one entry that only the
            // looper's clock can answer.
            splash.setCallback(TimerService.INSTANCE.schedule(1000L, new SplashContinuation(splash)));
            splash.pendingRequests++;
            api.getUserSettings(u, 62).enqueue(new UserSettingsCallback(splash));
            splash.pendingRequests++;
            api.getOffers(u, 62).enqueue(new OffersCallback(splash));
            splash.pendingRequests++;
            api.singlePlayerListTournament(u, 62).enqueue(new LeagueListCallback(splash));
            splash.pendingRequests++;
            api.firstGameCompleted(u, 62).enqueue(new FirstGameCallback(splash));
            return Unit.INSTANCE;
        });
        // Waiting for 1 means the seven network replies are in and only the timer is left.
        await(() -> splash.pendingRequests == 1);

        // every reply is in, the start-up delay still runs: no lobby yet
        assertEquals(1, splash.pendingRequests);
        assertNull(nextStarted());
        assertEquals("phone", ServiceProvider.prefs.getSignUpScreen());
        assertTrue(ServiceProvider.prefs.getEnableRMG());
        assertEquals(100f, ServiceProvider.prefs.getMoney(), 0f);
        assertEquals(250f, ServiceProvider.prefs.getWinnings(), 0f);
        assertEquals(0, ServiceProvider.prefs.getOnboardStep());
        assertEquals(2, SplashState.offers.size());
        // The five-minute duration, 300000 ms, is read from the bot GameState, not from the game
        // GameState imported above.
        assertEquals(5 * 60_000L, com.obvemex.ui.bot.GameState.INSTANCE.getGameDuration());

        // Advancing the clock by 1000 ms fires the timer, which brings the count to zero: the
        // lobby starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The tournaments reach the lobby as a Serializable extra, and the leagues as a JSON
        // string.
        ListTournaments tournaments = (ListTournaments) home.getSerializableExtra("listTournaments");
        assertFalse(tournaments.getTournamentList().isEmpty());
        assertTrue(home.getStringExtra("leagueList").contains("\"tournamentId\""));

        // the lobby takes the lists as handed over
        HomeActivity lobby = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The lobby is built from that intent, so its tournament list must have the same size.
        assertEquals(tournaments.getTournamentList().size(), lobby.tournaments.size());
    }

    @Test
    public void requestsThatFailOnTheNetworkStillLetTheLobbyOpen() throws Exception {
        signIn("+919800000012", "Ravi");
        nextStarted();
        SplashActivity splash = launch();
        RetrofitService api = ServiceProvider.retrofit;
        String u = ServiceProvider.prefs.getUserId();
        splash.setHomeIntent(new Intent(splash, HomeActivity.class));
        // A no-op callback stands in for the timer and the count is set to 2 directly, so only the
        // two failures below decide when the lobby opens.
        splash.setCallback(() -> Unit.INSTANCE);
        splash.pendingRequests = 2;
        // The first failure leaves one answer outstanding, so nothing starts. The second brings
        // the count to zero and starts the lobby, which shows that failures count like replies.
        new ConfigCallback(splash).onFailure(api.getConfig(u, 62), new SocketTimeoutException());
        assertNull(nextStarted());
        new OffersCallback(splash).onFailure(api.getOffers(u, 62), new SocketTimeoutException());
        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void currentGameRestoresTheGameThePlayerIsRegisteredIn() throws Exception {
        signIn("+919800000012", "Kiran");
        RetrofitService api = ServiceProvider.retrofit;
        String u = ServiceProvider.prefs.getUserId();
        boolean[] continued = {false};
        try {
            // no game: what an earlier game left is cleared, and the start goes on
            GameState.INSTANCE.setRegistrationDone(true);
            GameState.INSTANCE.currentGame(() -> {
                continued[0] = true;
                return Unit.INSTANCE;
            });
            await(() -> continued[0]);
            assertTrue(continued[0]);
            assertFalse(GameState.INSTANCE.getRegistrationDone());

            // registered in a two-player tournament whose table is not made yet
            Tournament tournament = null;
            // Takes the first listed tournament with two players per table.
            for (Tournament t : api.listTournamentsFunc(u, 62).execute().body().getTournamentList()) {
                if (tournament == null && t.getPlayersPerTable() == 2) tournament = t;
            }
            RegisterInTournamentBody body = new RegisterInTournamentBody();
            body.setTournamentId(tournament.getTournamentId());
            // Registering synchronously on the server gives the server address and key that
            // currentGame must restore.
            RegisterInTournament registration = api.registerInTournamentFunc(u, 62, body).execute().body();
            assertTrue(registration.getStatus());

            continued[0] = false;
            GameState.INSTANCE.currentGame(() -> {
                continued[0] = true;
                return Unit.INSTANCE;
            });
            await(() -> continued[0]);
            assertTrue(continued[0]);
            assertTrue(GameState.INSTANCE.getRegistrationDone());
            assertEquals(tournament.getTournamentId(), GameState.INSTANCE.getTournamentId());
            assertEquals(2, GameState.INSTANCE.getNumberOfPlayersInGame());
            assertEquals(registration.getServer(), GameState.INSTANCE.getServerIP());
            assertEquals(registration.getKey(), GameState.INSTANCE.getSecretKey());
            // The pot is the sum of the tournament's winnings array: prizes of 60 and 20 give 80,
            // compared within 0.001.
            float pot = 0;
            for (float w : tournament.getWinnings()) pot += w;
            assertEquals(pot, GameState.INSTANCE.getPotSize(), 0.001f);
        } finally {
            // the session is process-wide: its socket and timers must not reach the next test
            if (GameState.INSTANCE.getWs() != null) {
                GameState.INSTANCE.getWs().disconnect();
            }
            if (GameState.INSTANCE.getConnectivityTimer() != null) {
                GameState.INSTANCE.getConnectivityTimer().cancel();
            }
            GameState.INSTANCE.reset();
        }
    }
}
