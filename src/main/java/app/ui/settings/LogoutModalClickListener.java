/*
 * Handles taps on the two logout-sheet buttons using the action code chosen by
 * LogoutDialogFragment. Code 0 logs the user out and restarts at the splash screen; any other
 * value only dismisses the sheet.
 */
package app.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvemex.ServiceProvider;
import com.obvemex.ui.settings.LogoutModalKt;
import com.posthog.PostHog;

import com.obvemex.ui.splash.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutModalClickListener implements View.OnClickListener {

    public final int action;
    public final LogoutDialogFragment fragment;

    public LogoutModalClickListener(LogoutDialogFragment logoutDialogFragment, int i) {
        this.action = i;
        this.fragment = logoutDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Fragment lf = this.fragment;
                int i = LogoutDialogFragment.$stable;
                Intrinsics.checkNotNullParameter(lf, "this$0");
                // Clears the PostHog identity and then runs the shared logout handling, both
                // before any navigation starts.
                PostHog.Companion.reset();
                LogoutModalKt.handleLogout();
                Context context = ServiceProvider.appContext;
                Intent intent = new Intent(context, SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the whole existing back stack, so
                // pressing back from the splash screen cannot return to screens of the logged-out
                // session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Context hostContext = lf.getContext();
                // Starting the activity needs the fragment's host context. A tap that arrives
                // after the fragment has detached throws here instead of doing nothing.
                if (hostContext == null) {
                    throw new IllegalStateException("Fragment " + lf + " not attached to Activity");
                }
                ContextCompat.startActivity(hostContext, intent, null);
                return;
            default:
                BottomSheetDialogFragment b2 = this.fragment;
                Intrinsics.checkNotNullParameter(b2, "this$0");
                b2.dismiss();
                return;
        }
    }
}
