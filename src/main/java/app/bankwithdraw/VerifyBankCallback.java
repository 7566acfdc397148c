/*
 * Handles the reply to the bank-check request sent from BankWithdrawClickListener. Each outcome
 * dismisses the loader first. A failed call shows the generic error, and a reply whose status is
 * false shows its reason. A successful reply asks the user to confirm the holder name and account
 * number the server returned, together with the selected bank's name. Confirming runs
 * LinkBeneficiaryAction with the returned verification, and the cancel side gets the shared
 * NoOpAction instance.
 */
package app.bankwithdraw;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.StatusVerification;
import com.obvemex.remote.models.Verification;

import java.util.Arrays;

import app.ludo.core.AppContextHolder;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ConfirmText;
import com.obvemex.ui.Loader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VerifyBankCallback implements Callback<StatusVerification> {
    public final WithdrawDialog owner;

    public VerifyBankCallback(WithdrawDialog dialogInstance) {
        this.owner = dialogInstance;
    }

    @Override
    public void onFailure(Call<StatusVerification> call, Throwable t) {
        Loader loader = this.owner.loader;

        loader.dismiss();
        this.owner.showErrorResource(R.string.generic_error);
    }

    @Override
    public void onResponse(Call<StatusVerification> call, Response<StatusVerification> response) {
        Loader loader = this.owner.loader;

        loader.dismiss();
        StatusVerification body = response.body();
        // Retrofit gives a null body for non-success HTTP codes, and such a reply only closes the
        // loader.
        if (body != null) {
            WithdrawDialog state = this.owner;
            Verification it = null;
            if (body.getStatus()) {
                it = body.getVerification();
                String prompt = null;
                Context context = AppContextHolder.appContext;
                String template;
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        template = resources.getString(R.string.bank_verification_text);
                    } else {
                        template = null;
                    }
                } else {
                    template = null;
                }

                // The template is filled with three values in this order: verified holder name,
                // verified account number, selected bank name. If the template cannot be loaded,
                // the prompt stays null.
                if (template != null) {
                    Object[] formatArgs = new Object[]{it.getName(), it.getAccountNumber(), state.selectedBank.getName()};
                    prompt = String.format(template, Arrays.copyOf(formatArgs, 3));
                }

                // The button labels use the same null fallback as the prompt when no context or
                // resources are available.
                String confirmLabel;
                context = AppContextHolder.appContext;
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        confirmLabel = resources.getString(R.string.confirm_text);
                    } else {
                        confirmLabel = null;
                    }
                } else {
                    confirmLabel = null;
                }

                String cancelLabel;
                context = AppContextHolder.appContext;
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        cancelLabel = resources.getString(R.string.cancel_text);
                    } else {
                        cancelLabel = null;
                    }
                } else {
                    cancelLabel = null;
                }

                ConfirmText confirmText = new ConfirmText(prompt, confirmLabel, cancelLabel);
                // This passes true where the remove confirmation passes false, and it hands the
                // dialog and the server's verification to LinkBeneficiaryAction.
                ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment(confirmText, true, new LinkBeneficiaryAction(state, it), NoOpAction.instance);
                confirmDialog.show(state.fragmentManager, null);
            } else {
                state.showError(body.getReason());
            }
        }

    }
}
