/*
 * Handles the reply to the startup config request for the splash screen. A body with a true status
 * is copied field by field into the shared prefs, the rush-hour flag goes into SplashState, and
 * PostHog analytics are started when a non-empty key is supplied. Both the failure path and the
 * response path count one request off the activity's pendingRequests before calling navigateHome.
 * So this request should already be counted in pendingRequests when the call is sent.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.obvemex.R;
import com.obvemex.remote.models.StatusConfig;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import com.posthog.android.PostHogAndroid;
import com.posthog.android.PostHogAndroidConfig;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

/**
 * Retrofit callback bound to one SplashActivity, which it holds so that either outcome can update
 * that activity's counter and move it on.
 */
public final class ConfigCallback implements Callback<StatusConfig> {
    public final SplashActivity activity;

    public ConfigCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<StatusConfig> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Shows the generic error text through the shared toast function. If no app context is
        // held, the toast is invoked with null instead of a string.
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        Log.d("SplashActivity", "onFailure: " + t.getLocalizedMessage());
        // The decrement comes before navigateHome, so that call already sees this request as
        // finished. Nothing is written to prefs on failure, so earlier stored values stay.
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<StatusConfig> call, Response<StatusConfig> response) {
        StatusConfig res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Decremented first, so every path below, including a null body or a false status, has
        // released this request before navigateHome runs.
        activity.pendingRequests--;

        // A missing body or a false status skips all storing, and the app continues with whatever
        // prefs held before.
        if (((res = response.body()) != null) && res.getStatus()) {
            // Each config field replaces its stored value, and all of them are read from the same
            // response body.
            ServiceProvider.prefs.setEnableRMG(res.getConfig().getEnableRMG());
            ServiceProvider.prefs.setFirstWithdrawLimit(res.getConfig().getFirstWithdrawLimit());
            ServiceProvider.prefs.setSecondWithdrawLimit(res.getConfig().getSecondWithdrawLimit());
            ServiceProvider.prefs.setHardUpdateVersion(res.getConfig().getHardUpdateAppVersion());
            ServiceProvider.prefs.setLatestAppVersion(res.getConfig().getLatestAppVersion());
            ServiceProvider.prefs.setQueryPhoneNumber(res.getConfig().getQueryPhoneNumber());
            ServiceProvider.prefs.setRulesVideo(res.getConfig().getRulesVideo());
            ServiceProvider.prefs.setBankVerificationCharge(res.getConfig().getBankVerificationCharge());
            ServiceProvider.prefs.setUpdateUrl(res.getConfig().getUpdateUrl());
            ServiceProvider.prefs.setBanks(res.getConfig().getBankList());
            ServiceProvider.prefs.setEnableReferAndEarn(res.getConfig().getEnableReferAndEarn());
            ServiceProvider.prefs.setReferrerBonus(res.getConfig().getReferrerBonus());
            ServiceProvider.prefs.setRefereeBonus(res.getConfig().getRefereeBonus());
            ServiceProvider.prefs.setTutorialVideos(res.getConfig().getTutorialVideos());
            ServiceProvider.prefs.setNetworkPingIntervalInSecs(res.getConfig().getNetworkPingIntervalInSecs());
            ServiceProvider.prefs.setNetworkStrength(res.getConfig().getNetworkStrength());
            // Both sign-up bonus amounts come from the config's nested sign-up bonus object.
            ServiceProvider.prefs.setWelcomeBonus(res.getConfig().getSignUpBonus().getWelcomeBonus());
            ServiceProvider.prefs.setTutorialBonus(res.getConfig().getSignUpBonus().getTutorialBonus());
            ServiceProvider.prefs.setReferralCodeInputTimeInDays(res.getConfig().getReferralCodeInputTimeInDays());
            ServiceProvider.prefs.setReferralRewardPercentage(res.getConfig().getReferralRewardPercentage());
            ServiceProvider.prefs.setSignUpScreen(res.getConfig().getSignUpScreen());
            // Kept in a static field rather than in prefs, so it lives in process memory only.
            SplashState.rushHourActive = res.getConfig().getRushHourActive();
            // The key is read even when it is empty; the check below decides whether it is used.
            String posthogKey = res.getConfig().getServiceKeys().getPosthog();
            SplashActivity splashActivity = activity;
            // Analytics are only set up when the server supplies a key
            if (!Intrinsics.areEqual(posthogKey, "")) {
                // posthog-android 3.0.0 (the version served) has no session replay to set up
                PostHogAndroidConfig configPostHog = new PostHogAndroidConfig(posthogKey, "https://us.i.posthog.com", true, true, true);
                // Setup receives the application context, which outlives the splash activity.
                Context applicationContext = splashActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                PostHogAndroid.Companion.setup(applicationContext, configPostHog);
            }
        }
        // Reached whatever the body held, so navigation is attempted even when nothing was stored.
        activity.navigateHome();
    }
}
