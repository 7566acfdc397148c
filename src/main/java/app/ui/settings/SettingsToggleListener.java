package app.ui.settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.ui.settings.SettingsActivity;

import app.ludo.core.SoundManager;
import state.AppState;
import v2.Intrinsics;

/**
 * Handles the three settings switches: 0 music, 1 sound, anything else vibrate. Each saves the new
 * value then logs it to Firebase Analytics.
 */
public final class SettingsToggleListener implements t4.a_2 {

    public final int action;
    public final SettingsActivity activity;

    public SettingsToggleListener(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.activity = settingsActivity;
    }

    @Override // t4.a_2
    public final void a(u4.a_2 view, boolean checked) {
        int i = this.action;
        SettingsActivity settingsActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = SettingsActivity.$stable;
                Intrinsics.r(settingsActivity, "this$0");
                AppState appState = AppState.INSTANCE;
                AppState.getSettings().setMusic(checked);
                FirebaseAnalytics firebaseAnalytics = settingsActivity.firebaseAnalytics;
                if (firebaseAnalytics == null) {
                    // An unset analytics field throws here, after the setting has already been
                    // saved.
                    Intrinsics.G("firebaseAnalytics");
                    throw null;
                }
                // Logs the value read back from settings after setting it, so the event reflects
                // what was stored.
                firebaseAnalytics.a.a(null, "music", String.valueOf(AppState.getSettings().getMusic()), false);
                if (checked) {
                    SoundManager soundManager = SoundManager.instance;
                    // Music starts or stops immediately; the sound and vibrate toggles only store
                    // the flag.
                    SoundManager.playMusic(settingsActivity);
                    return;
                }
                SoundManager soundManager2 = SoundManager.instance;
                SoundManager.stopMusic();
                return;
            case 1:
                int i3 = SettingsActivity.$stable;
                Intrinsics.r(settingsActivity, "this$0");
                AppState appState2 = AppState.INSTANCE;
                AppState.getSettings().setSound(checked);
                FirebaseAnalytics firebaseAnalytics2 = settingsActivity.firebaseAnalytics;
                if (firebaseAnalytics2 != null) {
                    firebaseAnalytics2.a.a(null, "sound", String.valueOf(AppState.getSettings().getSound()), false);
                    return;
                } else {
                    Intrinsics.G("firebaseAnalytics");
                    throw null;
                }
            default:
                int i4 = SettingsActivity.$stable;
                Intrinsics.r(settingsActivity, "this$0");
                AppState appState3 = AppState.INSTANCE;
                AppState.getSettings().setVibrate(checked);
                FirebaseAnalytics firebaseAnalytics3 = settingsActivity.firebaseAnalytics;
                if (firebaseAnalytics3 != null) {
                    firebaseAnalytics3.a.a(null, "vibrate", String.valueOf(AppState.getSettings().getVibrate()), false);
                    return;
                } else {
                    Intrinsics.G("firebaseAnalytics");
                    throw null;
                }
        }
    }
}
