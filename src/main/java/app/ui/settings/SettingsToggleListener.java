/*
 * Reacts to the three settings switches, picked by an action code: 0 is music, 1 is sound, and any
 * other value is vibrate. Each case first saves the new state to preferences, then reports the
 * saved value to Firebase Analytics as a user property. The music case also starts or stops
 * playback through SoundService.
 */
package app.ui.settings;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.ServiceProvider;
import com.obvemex.ui.settings.SettingsActivity;

import com.obvemex.utils.SoundService;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsToggleListener implements OnToggledListener {

    public final int action;
    public final SettingsActivity activity;

    public SettingsToggleListener(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.activity = settingsActivity;
    }

    @Override // t4.a_2
    public final void onSwitched(ToggleableView view, boolean checked) {
        int i = this.action;
        SettingsActivity settingsActivity = this.activity;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                ServiceProvider.prefs.setMusic(checked);
                // The activity's analytics field must be set before any toggle fires. If it is
                // still null, the call fails with an uninitialized-property exception, after the
                // preference has already been saved.
                FirebaseAnalytics firebaseAnalytics = settingsActivity.analytics;
                if (firebaseAnalytics == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                    throw null;
                }
                // Reads the value back from preferences instead of using checked, so the property
                // sent is the stored value as the string true or false.
                firebaseAnalytics.setUserProperty("music", String.valueOf(ServiceProvider.prefs.getMusic()));
                // When switched on, music starts with the activity as context; when switched off,
                // it is stopped.
                if (checked) {
                    SoundService.INSTANCE.initMultipleMusic(settingsActivity);
                    return;
                }
                SoundService.INSTANCE.stopMusic();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                ServiceProvider.prefs.setSound(checked);
                FirebaseAnalytics firebaseAnalytics2 = settingsActivity.analytics;
                if (firebaseAnalytics2 != null) {
                    firebaseAnalytics2.setUserProperty("sound", String.valueOf(ServiceProvider.prefs.getSound()));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                ServiceProvider.prefs.setVibrate(checked);
                FirebaseAnalytics firebaseAnalytics3 = settingsActivity.analytics;
                if (firebaseAnalytics3 != null) {
                    firebaseAnalytics3.setUserProperty("vibrate", String.valueOf(ServiceProvider.prefs.getVibrate()));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                    throw null;
                }
        }
    }
}
