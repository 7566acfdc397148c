package com.obvemex.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvemex.ui.league.Model;

import com.obvemex.ServiceProvider;

import kotlin.text.StringsKt;

public final class AppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onEnterForeground() {
        // Music starts only when no game is running, a non-blank user id is stored and the
        // onboarding step equals 2.
        if (!ServiceProvider.isGameRunning && !StringsKt.isBlank(ServiceProvider.prefs.getUserId()) && (ServiceProvider.prefs.getOnboardStep() == 2)) {
            if (!Model.loading) {
                SoundService.INSTANCE.initMultipleMusic(ServiceProvider.appContext);
            }
        }

        // The flag is set after the music check, and AlarmNotificationReceiver reads it to skip
        // notifications.
        ServiceProvider.isAppInForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onEnterBackground() {
        if (!ServiceProvider.isGameRunning) {
            // Music started by a running game keeps playing in the background.
            SoundService.INSTANCE.stopMusic();
        }

        ServiceProvider.isAppInForeground = false;
    }
}
