/*
 * Sets the first-withdraw pref to whether the server's withdrawl field equals "first", then counts
 * this request off pendingRequests and calls navigateHome. Failures show the generic error toast
 * and store nothing.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.FirstWithdrawResponse;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class FirstWithdrawCallback implements Callback<FirstWithdrawResponse> {
    public final SplashActivity activity;

    public FirstWithdrawCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<FirstWithdrawResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        // A failure leaves the stored flag as it was.
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<FirstWithdrawResponse> call, Response<FirstWithdrawResponse> response) {
        FirstWithdrawResponse res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        activity.pendingRequests--;
        if (((res = response.body()) != null) && res.getStatus()) {
            // Example: withdrawl "first" stores true, while "second", any other text or null
            // stores false. A false status or a null body leaves the old value.
            ServiceProvider.prefs.setFirstWithdraw(Intrinsics.areEqual(res.getWithdrawl(), "first"));
        }
        activity.navigateHome();
    }
}
