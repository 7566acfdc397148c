package com.obvemex;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.obvemex.remote.models.StatusConfig;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.splash.SplashActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.splash.ConfigCallback;
import retrofit2.Call;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of the lobby's menu: a signed-in player in the lobby, reached as SplashActivity
 * leaves it, and the music the app plays there.
 */
public abstract class MenuScreensTest extends StandInTest {

    /** The players the app made, oldest first. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void hearMusic() {
        // Robolectric decodes no audio: each track plays as a minute of silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Signs the player in, takes the server's config through SplashActivity's ConfigCallback (the
     * splash's install check stops it under Robolectric) and opens the lobby.
     */
    protected HomeActivity lobby(String phone, String name) throws Exception {
        signIn(phone, name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // the splash's other requests are still out, so it does not move on by itself
        splash.pendingRequests = 2;
        Call<StatusConfig> call = ServiceProvider.retrofit.getConfig(ServiceProvider.prefs.getUserId(), 62);
        new ConfigCallback(splash).onResponse(call, call.execute());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** Clicks the view and builds the activity the app started from it. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> type) throws Exception {
        from.findViewById(viewId).performClick();
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Whether the app's music plays: its latest player, once prepared as a device reports it. */
    protected boolean musicPlaying() {
        if (players.isEmpty()) {
            return false;
        }
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        if (player.getState() == ShadowMediaPlayer.State.PREPARED) {
            // on a device the prepared event of create() arrives after the app set its listener
            player.invokePreparedListener();
        }
        return player.getState() == ShadowMediaPlayer.State.STARTED;
    }
}
