/*
 * Receives the reply to the remove-bank request and updates the owning WithdrawDialog. Each
 * outcome hides the loader first. A network failure shows the generic error through the shared
 * toast function, and a reply whose status is false shows its reason in the dialog's error text.
 */
package app.bankwithdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.obvemex.R;
import com.obvemex.remote.models.StatusResponse;

import app.ludo.core.AppContextHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;

public final class RemoveBeneficiaryCallback implements Callback<StatusResponse> {
    public final WithdrawDialog owner;

    public RemoveBeneficiaryCallback(WithdrawDialog dialogInstance) {
        this.owner = dialogInstance;
    }

    @Override
    public void onFailure(Call<StatusResponse> call, Throwable t) {
        Dialog loader = this.owner.loader;

        loader.hide();
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        String message = null;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                message = resources.getString(R.string.generic_error);
            }
        }

        // The toast receives null when the context or its resources are unavailable.
        renderer.invoke(message);
    }

    @Override
    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
        Dialog loader = this.owner.loader;

        loader.hide();
        StatusResponse body = response.body();
        // Retrofit gives a null body for non-success HTTP codes, and in that case nothing changes
        // apart from the hidden loader.
        if (body != null) {
            WithdrawDialog state = this.owner;
            if (!body.getStatus()) {
                TextView errorView = state.errorText;

                errorView.setText(body.getReason());
                errorView = state.errorText;

                // 0 is View.VISIBLE, which reveals the reason just set.
                errorView.setVisibility(0);
            } else {
                // On success the stored bank code and account number are cleared before
                // refreshButtons redraws the dialog's buttons.
                ServiceProvider.prefs.setBankCode("");
                ServiceProvider.prefs.setAccountNumber("");
                state.refreshButtons();
            }
        }

    }
}
