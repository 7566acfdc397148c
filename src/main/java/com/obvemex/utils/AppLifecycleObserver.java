package com.obvemex.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ludo.core.SoundManager;

import app.leaderboard.LeagueController;

import state.AppState;

import xe.k_2;

public final class AppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onEnterForeground() {
        // Music starts only for a signed-in user with a non-empty id who has reached onboarding
        // step 2, and not while the league is loading.
        if (!AppState.isGuest && !k_2.K(AppState.getUser().getUserId()) && (AppState.getUser().getOnboardStep() == 2)) {
            if (!LeagueController.loading) {
                SoundManager.playMusic(AppState.getAppContext());
            }
        }

        // Set after the music check, and read by AlarmNotificationReceiver to skip alarms while
        // the app is in front.
        AppState.isInForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onEnterBackground() {
        // Only signed-in users ever get music started, so guests have nothing to stop.
        if (!AppState.isGuest) {
            SoundManager.stopMusic();
        }

        AppState.isInForeground = false;
    }
}
