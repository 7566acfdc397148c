/*
 * Stores the offers list from the server in SplashState.offers when the reply has a true status.
 * Otherwise the previous list stays, which at start is the empty list. Every outcome, failure
 * included, counts one request off pendingRequests and then calls navigateHome.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.StatusOffers;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class OffersCallback implements Callback<StatusOffers> {
    public final SplashActivity activity;

    public OffersCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<StatusOffers> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Generic error toast, or a null argument when no app context is held.
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<StatusOffers> call, Response<StatusOffers> response) {
        StatusOffers res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        activity.pendingRequests--;
        if ((response.body()) != null) {
            res = response.body();
            if (res.getStatus()) {
                // Replaces the shared list outright; code still holding the old reference keeps
                // seeing the old list.
                SplashState.offers = res.getOffers();
            }
        }
        activity.navigateHome();
    }
}
