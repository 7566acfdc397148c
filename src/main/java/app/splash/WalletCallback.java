package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.WalletStatus;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppResources;
import nb.AppState;
import pe.BoardRenderer;
import sf.Call;
import sf.Callback;
import sf.Response;
import v2.Intrinsics;

public final class WalletCallback implements Callback<WalletStatus> {
    public final SplashActivity activity;

    public WalletCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<WalletStatus> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        BoardRenderer renderer = AppState.getRenderer();
        Context context = AppResources.appContext;
        Resources resources;
        // Failure shows a wallet-specific message instead of the generic error.
        renderer.showMessage(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.toast_wallet_fetch_error));
    }

    @Override
    public void onResponse(Call<WalletStatus> call, Response<WalletStatus> response) {
        WalletStatus res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        activity.pendingRequests--;
        if ((response.body) != null) {
            res = response.body;
            // Money is stored whenever a body arrives; no status field is checked, unlike the
            // other callbacks.
            AppState.getPrefs().setMoney(res.getMoney());
        }
        activity.navigateHome();
    }
}
