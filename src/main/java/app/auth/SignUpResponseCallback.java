/*
 * Handles the server's reply to the FCM token refresh and completes sign-up or login. On success
 * it saves the user's profile and default settings to preferences, tags crash reports and
 * analytics with the user, then opens the splash screen and finishes the current activity. A
 * transport failure shows a generic error, and a reply with a false status shows the server's
 * reason. In both failure paths the loader is dismissed after the error is shown; on success the
 * dismiss callback is not called here.
 */
package app.auth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.fragment.app.UserMetadata;

import b9.CrashlyticsController;
import b9.KeySanitizer;
import b9.WriteUserDataTask;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.R;
import com.obvemex.remote.models.SignUpOrLogin;
import com.obvemex.remote.models.StatusResponse;
import com.obvemex.ui.splash.SplashActivity;

import ge.Pair;
import ge.Unit;
import he.MapsKt;

import java.util.Objects;

import n6.AnalyticsClient;
import n6.SetUserIdTask;
import oc.AnalyticsScreen;
import oc.EventLogger;
import pe.Function0;
import pe.Function1;
import nb.AppState;
import app.ludo.core.AppResources;
import sf.Call;
import sf.Callback;
import sf.Response;
import q8.AnalyticsKt;
import ec.Firebase;
import v2.Intrinsics;
import x8.FirebaseCrashlytics;

public final class SignUpResponseCallback implements Callback<StatusResponse> {
    public final Function0<Unit> $dismissLoader;
    public final Function1<String, Unit> $showError;
    public final SignUpOrLogin $signUpBody;

    public SignUpResponseCallback(Function1<? super String, Unit> function1, Function0<Unit> function0, SignUpOrLogin signUpOrLogin) {
        this.$showError = (Function1<String, Unit>) function1;
        this.$dismissLoader = function0;
        this.$signUpBody = signUpOrLogin;
    }

    /**
     * Network or conversion failures arrive here; the generic message is null when the shared
     * application context is not set.
     */
    @Override // sf.Callback
    public void onFailure(Call<StatusResponse> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        Function1<String, Unit> showError = this.$showError;
        Context context = AppResources.appContext;
        String str = null;
        Resources resources = context == null ? null : context.getResources();
        if (resources != null) {
            str = resources.getString(R.string.generic_error);
        }
        showError.invoke(str);
        this.$dismissLoader.invoke();
    }

    @Override // sf.Callback
    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "fcmResponse");
        // A missing body is replaced with a new StatusResponse, so the status check below is never
        // made on null.
        StatusResponse body = response.body;
        if (body == null) {
            body = new StatusResponse();
        }
        // On a rejected status the reason is shown and then the loader is hidden.
        if (!body.getStatus()) {
            this.$showError.invoke(body.getReason());
            this.$dismissLoader.invoke();
            return;
        }
        // Logs a sign-up event keyed by user id, with the name and the login id sent under the
        // "email" key.
        AnalyticsScreen.Companion analyticsScreen = AnalyticsScreen.Companion;
        String userId = this.$signUpBody.getUserId();
        Pair[] pairArr = new Pair[2];
        pairArr[0] = new Pair<>("name", this.$signUpBody.getName());
        pairArr[1] = new Pair<>("email", this.$signUpBody.getLoginId());
        EventLogger.DefaultImpls.logEvent$default(analyticsScreen, userId, MapsKt.mapOf(pairArr), null, 4, null);
        // True only when the body's type is exactly "LOGIN"; it sets both the user-agreed flag and
        // the referrer-set flag, so any other type stores both as false.
        boolean areEqual = Intrinsics.areEqual(this.$signUpBody.getType(), "LOGIN");
        nb.AppState appState = nb.AppState.INSTANCE;
        nb.AppState.prefs().setUserId(this.$signUpBody.getUserId());
        nb.AppState.prefs().setLoginId(this.$signUpBody.getLoginId());
        nb.AppState.prefs().setName(this.$signUpBody.getName());
        nb.AppState.prefs().setImage(this.$signUpBody.getImage());
        nb.AppState.prefs().setMoney(this.$signUpBody.getMoney());
        nb.AppState.prefs().setWinnings(this.$signUpBody.getWinnings());
        nb.AppState.prefs().setBankCode(this.$signUpBody.getBeneficiaryDetails().getBankCode());
        nb.AppState.prefs().setAccountNumber(this.$signUpBody.getBeneficiaryDetails().getAccountNumber());
        nb.AppState.prefs().setUserAgreed(areEqual);
        // Sound and music are switched on and the language set to English on each successful
        // sign-in, overwriting any earlier choices.
        nb.AppState.prefs().setSound(true);
        nb.AppState.prefs().setMusic(true);
        nb.AppState.prefs().setLanguage("English");
        nb.AppState.prefs().setReferralCode(this.$signUpBody.getReferralCode());
        nb.AppState.prefs().setReferrerSet(areEqual);
        // The Crashlytics user id is sanitized, then written by a task submitted to the
        // controller's background worker rather than on the calling thread.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String userId2 = this.$signUpBody.getUserId();
        CrashlyticsController controller = crashlytics.core.controller;
        UserMetadata userMetadata = controller.userMetadata;
        userMetadata.userId = ((KeySanitizer) userMetadata.sanitizer).sanitize(userId2);
        UserMetadata userMetadata2 = controller.userMetadata;
        controller.backgroundWorker.submit(new WriteUserDataTask(controller, userMetadata2));
        // The analytics user id and properties are read back from preferences after they are
        // saved; numeric and boolean values are sent as strings.
        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        String userId3 = nb.AppState.prefs().getUserId();
        AnalyticsClient client = analytics.client;
        Objects.requireNonNull(client);
        SetUserIdTask setUserIdTask = new SetUserIdTask(client, userId3, 0);
        client.executor.execute(setUserIdTask);
        analytics.client.setUserProperty(null, "phone", nb.AppState.prefs().getLoginId(), false);
        analytics.client.setUserProperty(null, "name", nb.AppState.prefs().getName(), false);
        analytics.client.setUserProperty(null, "image", nb.AppState.prefs().getImage(), false);
        analytics.client.setUserProperty(null, "money", String.valueOf(nb.AppState.prefs().getMoney()), false);
        analytics.client.setUserProperty(null, "winnings", String.valueOf(nb.AppState.prefs().getWinnings()), false);
        analytics.client.setUserProperty(null, "sound", String.valueOf(nb.AppState.prefs().getSound()), false);
        analytics.client.setUserProperty(null, "music", String.valueOf(nb.AppState.prefs().getMusic()), false);
        analytics.client.setUserProperty(null, "language", nb.AppState.prefs().getLanguage(), false);
        // AppState.context() must be an activity, since startActivity is followed by finish() on
        // the same object.
        Intent intent = new Intent(nb.AppState.context(), SplashActivity.class);
        nb.AppState.context().startActivity(intent);
        nb.AppState.context().finish();
    }
}
