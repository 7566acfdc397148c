package app.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.a0;
import androidx.fragment.app.m_2;

import com.obvemex.ui.splash.SplashActivity;

import analytics.AnalyticsScreen;
import state.AppState;
import v2.Intrinsics;

/**
 * One listener class serves both logout buttons; the action value set at construction picks which
 * branch a click runs.
 */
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
                m_2 lf = this.fragment;
                int i = LogoutDialogFragment.$stable;
                Intrinsics.r(lf, "this$0");
                AnalyticsScreen.instance.reset();
                k8.a_2.c0();
                AppState appState = AppState.INSTANCE;
                Context context = AppState.getContext();
                Intent intent = new Intent(context, SplashActivity.class);
                // NEW_TASK plus CLEAR_TASK drops every activity in the current task, so back
                // cannot return to signed-in screens after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // A detached fragment has no host, so a click arriving after detach throws instead
                // of launching with a null context.
                a0 host = lf.J;
                if (host == null) {
                    throw new IllegalStateException("Fragment " + lf + " not attached to Activity");
                }
                Context hostContext = host.t;
                Object compat = e0.a_2.a_5;
                e0.a_2.a_3.b(hostContext, intent, null);
                return;
            default:
                // Any action other than 0 only dismisses the sheet.
                com.google.android.material.bottomsheet.b_2 b2 = this.fragment;
                int i2 = LogoutDialogFragment.$stable;
                Intrinsics.r(b2, "this$0");
                b2.u0();
                return;
        }
    }
}
