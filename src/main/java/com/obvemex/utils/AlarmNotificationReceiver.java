/*
 * Handles the tournament alarm broadcast while the app is in the background. It posts a
 * notification with the seconds left until the stored start time, which opens the splash screen.
 * It also starts the game-start sound.
 */
package com.obvemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.obvemex.R;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.PlayerCompletionListener;
import app.ludo.core.PlayerPreparedListener;

import com.obvemex.ServiceProvider;

public final class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No notification while the app is in the foreground
        if (ServiceProvider.isAppInForeground) {
            return;
        }

        NotifyService.INSTANCE.notifyWithIntent(
            context,
            new Intent(context, SplashActivity.class),
            String.format("Game is going to start in %d s", (ServiceProvider.prefs.getCurrTournamentStartTime() - System.currentTimeMillis()) / 1000),
            ""
        );

        // Plays the game start sound by itself, apart from the notification; the listeners are
        // passed 0.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.game_start);
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(mediaPlayer, 0));
        mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(mediaPlayer, 0));
    }
}
