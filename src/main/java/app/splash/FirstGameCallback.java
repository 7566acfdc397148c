package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.FirstGameCompletedResponse;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppResources;
import nb.AppState;
import pe.BoardRenderer;
import app.firstgame.FirstGameManager;
import sf.Call;
import sf.Callback;
import sf.Response;
import v2.Intrinsics;

public final class FirstGameCallback implements Callback<FirstGameCompletedResponse> {
    public final SplashActivity activity;

    public FirstGameCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<FirstGameCompletedResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        BoardRenderer renderer = AppState.getRenderer();
        Context context = AppResources.appContext;
        Resources resources;
        renderer.showMessage(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
    }

    @Override
    public void onResponse(Call<FirstGameCompletedResponse> call, Response<FirstGameCompletedResponse> response) {
        FirstGameCompletedResponse res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Decremented for every response so the splash counter reaches zero even when the body is
        // missing.
        activity.pendingRequests--;

        if ((response.body) != null) {
            res = response.body;
            if (!res.getStatus()) {
                // This specific reason is expected for returning players and is suppressed; any
                // other failure reason is shown.
                if (!Intrinsics.areEqual(res.getReason(), "First game already completed")) {
                    AppState.getRenderer().showMessage(res.getReason());
                }
            } else {
                FirstGameManager.gameTimeoutMs = res.getFirstGame().getGameDuration();
                FirstGameManager.turnTimeoutMs = res.getFirstGame().getTurnDuration();
                // Win points and base speed are both taken from the same winnings value.
                FirstGameManager.winPoints = res.getFirstGame().getWinnings();
                FirstGameManager.baseSpeed = res.getFirstGame().getWinnings();
                // The registration window and fee feed the bot delay and token scale respectively.
                FirstGameManager.botDelayMs = res.getFirstGame().getRegistrationWindow();
                FirstGameManager.tokenScale = res.getFirstGame().getRegistrationFee();
            }
        }
        activity.navigateHome();
    }
}
