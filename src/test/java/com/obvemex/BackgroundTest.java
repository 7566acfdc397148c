/*
 * Robolectric tests that drive the app against the server object and helpers from StandInTest:
 * first the background jobs, then the pure rules they rely on. Most scenarios build a signed-in
 * lobby with lobby(), optionally with the ping socket started. They then wait with await, which
 * alternates real sleeps with idling the main looper so network threads and posted work both
 * advance. The @Before hook gives every MediaPlayer a fixed duration and records each one so music
 * checks can filter by resource. Tests that move the process lifecycle or touch shared singletons
 * restore them in finally blocks.
 */
package com.obvemex;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.neovisionaries.ws.client.WebSocket;
import com.obvemex.remote.RetrofitHelper;
import com.obvemex.remote.models.Config;
import com.obvemex.service.MessageType;
import com.obvemex.service.Ping;
import com.obvemex.service.PingStatus;
import com.obvemex.ui.auth.AuthActivity;
import com.obvemex.ui.bank.BankActivity;
import com.obvemex.ui.game.GameState;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.referral.ReferralActivity;
import com.obvemex.ui.settings.SettingsActivity;
import com.obvemex.ui.splash.SplashActivity;
import com.obvemex.utils.AlarmNotificationReceiver;
import com.obvemex.utils.FCMService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What runs in the background: the ping socket and its indicator, its error and notification
 * frames, pushes, the game-start alarm, the music, and the server's logout and maintenance headers.
 */
public class BackgroundTest extends StandInTest {

    /**
     * Every MediaPlayer shadow made during the test, in creation order, filled by the create
     * listener in sounds().
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Set by lobby() or by a test's own signIn; it keys the server's per-user socket and records.
     */
    private String userId;

    @Before
    public void sounds() {
        // The raw sounds are placeholders here: each plays for a few seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The listener sees every player made after this point, so players collects them across
        // the whole test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * A signed-in player past onboarding in the lobby, with the config SplashActivity stores
     * (ConfigCallback) and its ping socket started as SplashActivity starts it.
     */
    private ActivityController<HomeActivity> lobby(boolean ping) throws Exception {
        userId = signIn("+2348031234567", "Ada").getUserId();
        Config config = ServiceProvider.retrofit.getConfig(userId, 57).execute().body().getConfig();
        ServiceProvider.prefs.setEnableRMG(config.getEnableRMG());
        ServiceProvider.prefs.setNetworkPingIntervalInSecs(config.getNetworkPingIntervalInSecs());
        ServiceProvider.prefs.setNetworkStrength(config.getNetworkStrength());
        ServiceProvider.prefs.setOnboardStep(2);
        // the sign-in opened SplashActivity, which opens the lobby
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // (drained: the test opens the lobby itself)
        }
        // setup() runs create, start, postCreate, resume and visible, so the lobby is fully shown
        // before settle runs its posted work.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        if (ping) {
            Ping.INSTANCE.start(home.get());
            // Returns only after the server reports this user's ping socket as connected.
            await(() -> server.isPingConnected(userId));
        }
        return home;
    }

    /** Runs the main looper, its clock moving with the wall clock, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 20 ms, about 20 s of wall time, before the final assertion fails
        // the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The real sleep lets socket and HTTP threads run; idleFor moves the paused looper's
            // clock by the same 20 ms so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The app going to the background, as ProcessLifecycleOwner reports it on a device (Robolectric
     * doesn't create the manifest's ProcessLifecycleOwnerInitializer, which joins it to the
     * activities).
     */
    private static void toBackground() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_START first makes the stop a real transition: in a registry already at CREATED,
        // ON_STOP would leave the state unchanged and observers would see nothing.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /** The app coming to the front again. */
    private static void toFront() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /** The players made for that sound, oldest first. */
    private List<ShadowMediaPlayer> players(int sound) {
        // Keeps creation order, so last() over this list is the newest player for that sound.
        return players.stream().filter(p -> p.getSourceResId() == sound).collect(Collectors.toList());
    }

    private static boolean shown(HomeActivity home, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ---- the jobs ----

    @Test
    public void theIndicatorShowsTheMeasuredLatencyAndOfflineUntilThePingSocketReconnects() throws Exception {
        HomeActivity home = lobby(true).get();
        // a pong on this machine comes well within the config's strong threshold
        await(() -> shown(home, R.id.ping_strong));
        // The server drops the socket; the indicator must switch to offline, then back to strong
        // once Ping reconnects by itself.
        server.dropPing(userId);
        // the app notices the lost connection when its next ping or its 10 s watchdog fails
        await(() -> shown(home, R.id.ping_offline));
        // Only one mark is visible at a time, since PingStatusView.setPingStatus hides the others
        // before showing one.
        assertFalse(shown(home, R.id.ping_strong));
        // Both conditions are needed: a reconnect alone is not enough, a later pong must also
        // regrade the indicator.
        await(() -> server.isPingConnected(userId) && shown(home, R.id.ping_strong));
    }

    @Test
    public void notificationFramesReachTheLobbysDialogs() throws Exception {
        HomeActivity home = lobby(true).get();
        // Kind 1 opens the generic dialog; its HTML body is shown as plain text, so the bold tags
        // are gone from the text.
        server.sendNotification(userId, 1, "Weekend cup", "Prizes <b>doubled</b>");
        await(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog generic = latestDialog();
        assertEquals("Weekend cup", ((TextView) generic.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Prizes doubled", ((TextView) generic.findViewById(R.id.body_text)).getText().toString());
        generic.findViewById(R.id.ok_button).performClick();
        assertFalse(generic.isShowing());

        // Kind 4 carries pipe-separated fields; the test checks the first as the winner's name and
        // the last within the amount text.
        server.sendNotification(userId, 4, "League", "Ann|gs://stand-in/a.jpeg|1|500");
        // Each wait compares against the previous dialog, so a dialog still showing from the last
        // step can't satisfy it.
        await(() -> latestDialog() != generic && latestDialog().isShowing());
        Dialog winner = latestDialog();
        assertEquals("Ann", ((TextView) winner.findViewById(R.id.winner_1_name)).getText().toString());
        assertTrue(((TextView) winner.findViewById(R.id.winning_amount)).getText().toString().contains("500"));

        // Kind 2 shows the user's referral code from prefs.
        server.sendNotification(userId, 2, "Refer");
        await(() -> latestDialog() != winner && latestDialog().isShowing());
        Dialog refer = latestDialog();
        assertEquals(ServiceProvider.prefs.getReferralCode(), ((TextView) refer.findViewById(R.id.refer_code_text)).getText().toString());

        server.sendNotification(userId, 3, "Telegram");
        await(() -> latestDialog() != refer && latestDialog().isShowing());
        latestDialog().findViewById(R.id.ok_button).performClick();
        // Kind 3's OK button starts an activity; only the data string of its intent is checked.
        assertEquals("https://t.me/example_channel", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void errorFramesShowTheirMessageAndADualConnectionReconnectsAfterTheServerCloses() throws Exception {
        lobby(true);
        // Error code 4 is shown as a toast.
        server.sendPingError(userId, 4);
        await(() -> "Tournament registration closed".equals(ShadowToast.getTextOfLatestToast()));

        // Code 0 is the dual-connection error; after it the server closes the socket, and the app
        // must reconnect.
        server.sendPingError(userId, 0);
        server.closePing(userId);
        // Waiting for the disconnect first shows that the later connected state comes from a new
        // connection, not the old one still open.
        await(() -> !server.isPingConnected(userId));
        await(() -> server.isPingConnected(userId));
        // a dual connection shows nothing
        assertEquals("Tournament registration closed", ShadowToast.getTextOfLatestToast());

        // any other close by the server is reconnected too
        server.closePing(userId);
        await(() -> server.isPingConnected(userId));
    }

    @Test
    public void pushesOpenTheirScreenFromANotificationAndNewTokensReachTheServer() throws Exception {
        userId = signIn("+2348031234568", "Bola").getUserId();
        // Each row gives the deeplink, the activity its notification opens, and a boolean extra
        // that must be true, or null when none is checked.
        Object[][] cases = {
                {"wallet", BankActivity.class, "fromNotification"},
                {"referral", ReferralActivity.class, "fromNotification"},
                {"contacts", SettingsActivity.class, "contacts"},
                {"offers", SplashActivity.class, null},
        };
        for (Object[] c : cases) {
            Intent opens = push((String) c[0], "About " + c[0]);
            assertEquals(((Class<?>) c[1]).getName(), opens.getComponent().getClassName());
            if (c[2] != null) {
                assertTrue(opens.getBooleanExtra((String) c[2], false));
            }
        }

        // a wallet push refreshes the wallet screen in front
        BankActivity bank = Robolectric.buildActivity(BankActivity.class, push("wallet", "Prize paid")).setup().get();
        settle();
        // payPrize changes the user's winnings on the server; the second push must make the open
        // wallet screen show the new amount.
        assertTrue(server.payPrize(userId, 250));
        push("wallet", "Prize paid");
        await(() -> bank.winningsAmount.getText().toString().contains("250"));

        // A NEW_TOKEN intent with a token extra is how Firebase hands over a refreshed token; the
        // service must pass it on to the server.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2");
        Robolectric.buildService(FCMService.class, token).create().startCommand(0, 2);
        await(() -> "token-2".equals(server.fcmToken(userId)));
    }

    /** Delivers a data message as Firebase does; returns the Intent of the notification it posted. */
    private static Intent push(String deeplink, String title) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("deeplink", deeplink).putExtra("title", title).putExtra("body", "Tap to see");
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(title, shadowOf(posted).getContentTitle().toString());
        // The intent saved in the PendingIntent is what tapping the notification would start.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void joiningSetsTheStartAlarmWhichNotifiesOnlyInTheBackground() throws Exception {
        HomeActivity home = lobby(false).get();
        try {
            // the card of a tournament with more than 30 s of registration left
            RecyclerView list = home.findViewById(R.id.tournament_list);
            // Measured tall enough that every card gets laid out, so
            // findViewHolderForAdapterPosition can return the chosen one.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 40000);
            // The adapter lists league cards before tournament cards, so this count is the adapter
            // position of the first tournament.
            int leagues = list.getAdapter().getItemCount() - home.tournaments.size();
            int index = 0;
            // Throws IndexOutOfBoundsException if no tournament has enough registration time left
            // and a fee the player can pay.
            while (home.tournaments.get(index).getRegistrationTimeLeft() < 40_000
                    || home.tournaments.get(index).getRegistrationFee() > ServiceProvider.prefs.getMoney()) {
                index++;
            }
            list.findViewHolderForAdapterPosition(leagues + index).itemView.findViewById(R.id.homeEntryFee).performClick();
            settle();

            ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertNotNull(alarm);
            // The alarm falls 30 s before the stored start time, allowing 2 s of clock movement
            // during the test.
            assertTrue(Math.abs(alarm.triggerAtTime - (ServiceProvider.prefs.getCurrTournamentStartTime() - 30_000)) < 2_000);
            assertEquals(AlarmNotificationReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            // in front: nothing is posted
            NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
            alarm.operation.send();
            settle();
            assertEquals(0, shadowOf(manager).getAllNotifications().size());

            // in the background: "Game is going to start" with its sound
            toBackground();
            alarm.operation.send();
            await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertTrue(shadowOf(posted).getContentTitle().toString().startsWith("Game is going to start in "));
            // Any player made for the start sound may match, since the list keeps every player
            // made so far.
            await(() -> players(R.raw.game_start).stream().anyMatch(ShadowMediaPlayer::isReallyPlaying));
        } finally {
            // Restores the foreground state for later tests even when an assertion above fails.
            toFront();
            // leaves no registration nor game socket to the next test
            WebSocket game = GameState.INSTANCE.getWs();
            // The socket is read before reset so it can still be disconnected afterwards.
            GameState.INSTANCE.reset();
            if (game != null) {
                game.disconnect();
            }
        }
    }

    @Test
    public void theMusicPlaysWhileTheAppIsInFront() throws Exception {
        lobby(false);
        try {
            // Going to the background and back ensures the music checked here starts on this
            // return, not from lobby().
            toBackground();
            // Cleared so only players made on this return to the front are counted.
            players.clear();
            toFront();
            // (each earlier test's Application left an observer too: SoundService keeps the last player)
            await(() -> !players(R.raw.music1).isEmpty() && last(players(R.raw.music1)).isReallyPlaying());
            ShadowMediaPlayer music = last(players(R.raw.music1));

            toBackground();
            // Going to the background must stop the same player that was playing.
            assertFalse(music.isReallyPlaying());
            assertFalse(ServiceProvider.isAppInForeground);

            // turned off in the settings: no music when the app comes back
            ServiceProvider.prefs.setMusic(false);
            players.clear();
            toFront();
            settle();
            assertTrue(players(R.raw.music1).isEmpty());
            assertTrue(ServiceProvider.isAppInForeground);
        } finally {
            // Leaves the process started even when an assertion fails.
            toFront();
        }
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void aLogoutHeaderEndsTheSessionAndOpensSignIn() throws Exception {
        // RetrofitHelper keeps the Application it was first made with, in this JVM the first test's
        // (a device has one per process): this test's is made afresh, as Application.onCreate does.
        Field helper = RetrofitHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Clearing the static field makes the next getInstance build the helper with this test's
        // Application.
        helper.set(null, null);
        // The service built from the fresh helper replaces the shared one, so the lobby's requests
        // go through it.
        ServiceProvider.retrofit = RetrofitHelper.Companion.getInstance(RuntimeEnvironment.getApplication()).newRetrofitService();

        ActivityController<HomeActivity> controller = lobby(false);
        // From here on, the server marks its replies with the logout header.
        server.setLogout(true);
        controller.get().makeApiCall();
        // the reply's interceptor clears the user, then opens sign-in
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(ServiceProvider.prefs.getUserId().isEmpty());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMaintenanceHeaderShowsTheMaintenanceDialogOnTheScreenInFront() throws Exception {
        ActivityController<HomeActivity> controller = lobby(false);
        server.setMaintenanceMessage("Back at 18:00");
        controller.get().makeApiCall();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Back at 18:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Maintenance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // ---- the rules they rest on ----

    @Test
    public void framesDecodeIntoErrorsAndNotifications() {
        // Each frame is a string of 0 and 1 characters. In this test a leading 0000 gives ERROR,
        // 0001 NOTIFICATION and 0010 NONE, and for errors the remaining bits pick the message,
        // with 1111 giving an empty one.
        Pair<MessageType, List<String>> error = Ping.INSTANCE.decodeMessage("00000000");
        assertEquals(MessageType.ERROR, error.getFirst());
        assertEquals(Arrays.asList("Dual connection"), error.getSecond());
        assertEquals(Arrays.asList("Game not started yet"), Ping.INSTANCE.decodeMessage("00000110").getSecond());
        assertEquals(Arrays.asList(""), Ping.INSTANCE.decodeMessage("00001111").getSecond());

        // kind 2, "Hi", "ok", then text without its NUL (dropped) and the 4 padding bits
        String bits = "0001" + "00000010" + bytes("Hi\0ok\0x") + "0000";
        Pair<MessageType, List<String>> notification = Ping.INSTANCE.decodeMessage(bits);
        assertEquals(MessageType.NOTIFICATION, notification.getFirst());
        assertEquals(Arrays.asList("2", "Hi", "ok"), notification.getSecond());

        assertEquals(MessageType.NONE, Ping.INSTANCE.decodeMessage("00100000").getFirst());
    }

    @Test
    public void theAverageLatencyIsGradedByTheConfigsThresholds() throws Exception {
        userId = signIn("+2348031234569", "Chidi").getUserId();
        // strong up to 150 ms, ok up to 300, weak up to 600
        ServiceProvider.prefs.setNetworkStrength(ServiceProvider.retrofit.getConfig(userId, 57).execute().body().getConfig().getNetworkStrength());
        // The test works on Ping's live latency list; the finally block clears it and restores the
        // connected flag.
        LinkedList<Long> latencies = Ping.INSTANCE.getLatencies$obvemex();
        boolean connected = Ping.INSTANCE.isWSConnected$obvemex();
        try {
            Ping.INSTANCE.setWSConnected$obvemex(true);
            // 100 and 200 average 150 and still grade STRONG, so the average is what gets graded
            // and each threshold is inclusive.
            assertGrade(PingStatus.STRONG, latencies, 100L, 200L);
            // Per the inclusive bounds: 151 and 300 grade OK, 301 and 600 WEAK, and 601 OFFLINE.
            assertGrade(PingStatus.OK, latencies, 151L);
            assertGrade(PingStatus.OK, latencies, 300L);
            assertGrade(PingStatus.WEAK, latencies, 301L);
            assertGrade(PingStatus.WEAK, latencies, 600L);
            assertGrade(PingStatus.OFFLINE, latencies, 601L);
            // The last assertGrade left one entry (601); the fill brings the list to five.
            Ping.INSTANCE.fillUpLatenciesWhenNotConnected$obvemex();
            assertEquals(5, latencies.size());
            assertEquals(PingStatus.OFFLINE, Ping.INSTANCE.getPingStatus());
            Ping.INSTANCE.setWSConnected$obvemex(false);
            // With the socket marked disconnected, even 10 ms grades OFFLINE, so the flag outranks
            // the numbers.
            assertGrade(PingStatus.OFFLINE, latencies, 10L);
        } finally {
            Ping.INSTANCE.setWSConnected$obvemex(connected);
            latencies.clear();
        }
    }

    private static void assertGrade(PingStatus expected, LinkedList<Long> latencies, Long... values) {
        // Replacing the whole list makes each grade depend only on the given values.
        latencies.clear();
        latencies.addAll(Arrays.asList(values));
        assertEquals(expected, Ping.INSTANCE.getPingStatus());
    }

    private static String bytes(String text) {
        StringBuilder bits = new StringBuilder();
        for (char c : text.toCharArray()) {
            // toBinaryString drops leading zeros, so each code is left-padded to 8 bits; e.g. 'H'
            // (72) gives 1001000, padded to 01001000, and NUL gives 0, padded to eight zeros. A
            // char above 255 makes substring throw.
            String b = Integer.toBinaryString(c);
            bits.append("00000000".substring(b.length())).append(b);
        }
        return bits.toString();
    }
}
