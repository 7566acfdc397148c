/*
 * Handles the reply to a link-beneficiary request made from WithdrawDialog. Both paths first
 * dismiss the dialog's own loader. A failure shows a generic error inside the dialog. A reply with
 * a true status saves the verified bank code and account number to prefs and refreshes the
 * dialog's buttons; a false status shows the server's reason. onConfirm runs after every response,
 * including a null body or a refusal, but not after a network failure.
 */
package app.bankwithdraw;

import com.obvemex.R;
import com.obvemex.remote.models.StatusResponse;
import com.obvemex.remote.models.Verification;

import com.obvemex.ServiceProvider;
import kotlin.jvm.internal.Intrinsics;
import com.obvemex.ui.Loader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BeneficiaryCallback implements Callback<StatusResponse> {
    public final WithdrawDialog dialog;
    /**
     * Details that were sent; they are copied into prefs only when the server accepts them.
     */
    public final Verification verification;

    public BeneficiaryCallback(WithdrawDialog withdrawDialog, Verification verification) {
        this.dialog = withdrawDialog;
        this.verification = verification;
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<StatusResponse> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        // The loader is created in WithdrawDialog.onCreate; if it is still null here the call
        // throws instead of continuing.
        Loader loadingDialog = this.dialog.loader;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loader");
            throw null;
        }
        loadingDialog.dismiss();
        this.dialog.showErrorResource(R.string.generic_error);
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        Loader loadingDialog = this.dialog.loader;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loader");
            throw null;
        }
        loadingDialog.dismiss();
        StatusResponse statusResponse = response.body();
        if (statusResponse != null) {
            WithdrawDialog withdrawDialog = this.dialog;
            Verification verification = this.verification;
            if (!statusResponse.getStatus()) {
                withdrawDialog.showError(statusResponse.getReason());
            } else {
                // Saving both values makes hasBankDetails true, so the refreshButtons call
                // switches the dialog to its withdraw state.
                ServiceProvider.prefs.setBankCode(verification.getBankCode());
                ServiceProvider.prefs.setAccountNumber(verification.getAccountNumber());
                withdrawDialog.refreshButtons();
            }
        }
        // Runs whatever the outcome above, so the onConfirm callback must cope with a refused or
        // empty reply.
        this.dialog.onConfirm.invoke();
    }
}
