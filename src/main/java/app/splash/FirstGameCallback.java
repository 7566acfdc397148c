/*
 * Applies the first-game settings reply. A true status copies the game duration, turn timeout,
 * winnings and registration details into the GameState singleton. A false status shows the
 * server's reason, except for one reason that is silenced. Every outcome, failure included, counts
 * one request off pendingRequests and then calls navigateHome.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.FirstGameCompletedResponse;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import com.obvemex.ui.bot.GameState;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class FirstGameCallback implements Callback<FirstGameCompletedResponse> {
    public final SplashActivity activity;

    public FirstGameCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<FirstGameCompletedResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Same generic error toast as the other splash callbacks, with null passed when no app
        // context is held; no game settings change.
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<FirstGameCompletedResponse> call, Response<FirstGameCompletedResponse> response) {
        FirstGameCompletedResponse res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Decremented before reading the body, so a null body still releases this request.
        activity.pendingRequests--;

        if ((response.body()) != null) {
            res = response.body();
            if (!res.getStatus()) {
                // This one reason string is matched exactly and silenced; any other reason, null
                // included, is passed to the toast.
                if (!Intrinsics.areEqual(res.getReason(), "First game already completed")) {
                    ServiceProvider.toast.invoke(res.getReason());
                }
            } else {
                // GameState.INSTANCE is a shared singleton, and nothing in this branch is written
                // to prefs.
                GameState.INSTANCE.setGameDuration(res.getFirstGame().getGameDuration());
                GameState.INSTANCE.setTurnTimeout(res.getFirstGame().getTurnDuration());
                // The pot and the prize are both taken from the same winnings value.
                GameState.INSTANCE.setPotSize(res.getFirstGame().getWinnings());
                GameState.INSTANCE.setGamePrize(res.getFirstGame().getWinnings());
                // The registration window and fee of the first game.
                GameState.INSTANCE.setRegistrationWindow(res.getFirstGame().getRegistrationWindow());
                GameState.INSTANCE.setRegistrationFee(res.getFirstGame().getRegistrationFee());
            }
        }
        // Called on every response path, after the counter drop.
        activity.navigateHome();
    }
}
