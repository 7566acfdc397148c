package app.splash;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.obvemex.R;
import com.obvemex.remote.models.StatusConfig;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppResources;
import nb.AppState;
import oc.PostHog;
import pc.PostHogAndroid;
import pc.PostHogAndroidConfig;
import pe.BoardRenderer;
import app.norlavo.PostHogNorlaVoConfig;
import sf.Call;
import sf.Callback;
import sf.Response;
import v2.Intrinsics;

public final class ConfigCallback implements Callback<StatusConfig> {
    public final SplashActivity activity;

    public ConfigCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<StatusConfig> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        BoardRenderer renderer = AppState.getRenderer();
        Context context = AppResources.appContext;
        Resources resources;
        renderer.showMessage(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        // Unlike the other callbacks, this failure is also logged with the throwable's message.
        Log.d("SplashActivity", "onFailure: " + t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<StatusConfig> call, Response<StatusConfig> response) {
        StatusConfig res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Decremented on every response, including a null body or a false status, so navigation is
        // not blocked by a bad reply.
        activity.pendingRequests--;

        // Preferences are updated only when the body exists and reports success; otherwise
        // previously stored values stay as they are.
        if (((res = response.body) != null) && res.getStatus()) {
            AppState.getPrefs().setEnableRMG(res.getConfig().getEnableRMG());
            AppState.getPrefs().setFirstWithdrawLimit(res.getConfig().getFirstWithdrawLimit());
            AppState.getPrefs().setSecondWithdrawLimit(res.getConfig().getSecondWithdrawLimit());
            AppState.getPrefs().setHardUpdateVersion(res.getConfig().getHardUpdateAppVersion());
            AppState.getPrefs().setLatestAppVersion(res.getConfig().getLatestAppVersion());
            AppState.getPrefs().setQueryPhoneNumber(res.getConfig().getQueryPhoneNumber());
            AppState.getPrefs().setRulesVideo(res.getConfig().getRulesVideo());
            AppState.getPrefs().setBankVerificationCharge(res.getConfig().getBankVerificationCharge());
            AppState.getPrefs().setUpdateUrl(res.getConfig().getUpdateUrl());
            AppState.getPrefs().setBanks(res.getConfig().getBankList());
            AppState.getPrefs().setEnableReferAndEarn(res.getConfig().getEnableReferAndEarn());
            AppState.getPrefs().setReferrerBonus(res.getConfig().getReferrerBonus());
            AppState.getPrefs().setRefereeBonus(res.getConfig().getRefereeBonus());
            AppState.getPrefs().setTutorialVideos(res.getConfig().getTutorialVideos());
            AppState.getPrefs().setNetworkPingIntervalInSecs(res.getConfig().getNetworkPingIntervalInSecs());
            AppState.getPrefs().setNetworkStrength(res.getConfig().getNetworkStrength());
            // Both bonus values come from the nested sign-up bonus object, which is dereferenced
            // without a null check.
            AppState.getPrefs().setWelcomeBonus(res.getConfig().getSignUpBonus().getWelcomeBonus());
            AppState.getPrefs().setTutorialBonus(res.getConfig().getSignUpBonus().getTutorialBonus());
            AppState.getPrefs().setReferralCodeInputTimeInDays(res.getConfig().getReferralCodeInputTimeInDays());
            AppState.getPrefs().setReferralRewardPercentage(res.getConfig().getReferralRewardPercentage());
            // Kept in a static field rather than in preferences, so it lasts only for the process
            // lifetime.
            SplashState.rushHourActive = res.getConfig().getRushHourActive();
            String posthogKey = res.getConfig().getServiceKeys().getPosthog();
            SplashActivity splashActivity = activity;
            // Analytics are only set up when the server supplies a key
            if (!Intrinsics.areEqual(posthogKey, "")) {
                PostHogAndroidConfig configPostHog = new PostHogAndroidConfig(posthogKey, "https://us.i.posthog.com", false, false, false, null, 60);
                configPostHog.norlaVo = true;
                PostHogNorlaVoConfig snapshotConfig = configPostHog.norlaVoConfig;
                // Session replay masks every image and every text input before capture, so
                // recorded screens exclude typed values.
                snapshotConfig.maskAllImages = true;
                snapshotConfig.maskAllTextInputs = true;
                snapshotConfig.screenshot = true;
                Context applicationContext = splashActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                // The Android context and the SDK setup are applied together under the shared
                // library lock, so another setup on a different thread cannot interleave between
                // them.
                synchronized (PostHogAndroid.lock) {
                    Context context = applicationContext.getApplicationContext();
                    // Prefers the application-level context when one exists, falling back to the
                    // activity's application context.
                    PostHogAndroid.setAndroidConfig(context != null ? context : applicationContext, configPostHog);
                    PostHog.Companion.setup(configPostHog);
                }
            }
        }
        activity.navigateHome();
    }
}
