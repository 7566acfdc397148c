/*
 * Updates the stored money and winnings from the wallet reply and then continues the splash flow.
 * A failure shows the wallet fetch error text and keeps the old amounts. Both outcomes decrement
 * pendingRequests before calling navigateHome.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.WalletStatus;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class WalletCallback implements Callback<WalletStatus> {
    public final SplashActivity activity;

    public WalletCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<WalletStatus> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Null is passed to the toast when no app context is held.
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.toast_wallet_fetch_error));
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<WalletStatus> call, Response<WalletStatus> response) {
        WalletStatus res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Counted down first, so a null body, which stores nothing, still releases this request.
        activity.pendingRequests--;
        if ((response.body()) != null) {
            res = response.body();
            // Money and winnings are stored whenever a body arrives; no status field is checked,
            // unlike the other callbacks.
            ServiceProvider.prefs.setMoney(res.getMoney());
            ServiceProvider.prefs.setWinnings(res.getWinnings());
        }
        // Called on every response path, after the counter drop.
        activity.navigateHome();
    }
}
