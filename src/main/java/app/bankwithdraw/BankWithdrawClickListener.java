/*
 * Handles clicks on the withdraw dialog's buttons, with each listener fixed to one action by the
 * id it was built with. Action 0 closes the owning WithdrawDialog. Action 1 opens a confirmation
 * whose confirm step runs RemoveBeneficiaryAction. Any other id either starts an asynchronous bank
 * check through Retrofit, answered by VerifyBankCallback, when the dialog has no bank details yet,
 * or validates the typed amount and hands it to the dialog's onAmountSelected callback. Errors
 * appear in the dialog's errorText view, which each non-closing action hides first.
 */
package app.bankwithdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvemex.R;
import com.obvemex.remote.RetrofitService;
import com.obvemex.remote.models.BankDetails;
import com.obvemex.remote.models.StatusVerification;

import java.util.Arrays;

import app.ludo.core.AppContextHolder;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ConfirmText;
import com.obvemex.ui.Loader;
import retrofit2.Call;
import com.obvemex.ServiceProvider;

public final class BankWithdrawClickListener implements View.OnClickListener {
    public final WithdrawDialog owner;
    /**
     * Set once at construction, so a given listener always runs the same branch of onClick.
     */
    public final int actionId;

    public BankWithdrawClickListener(WithdrawDialog dialog, int actionId) {
        this.actionId = actionId;
        this.owner = dialog;
    }

    // 0 closes the dialog, 1 asks to remove the saved bank, anything else verifies the bank or submits the amount
    @Override
    public final void onClick(View v) {
        int dialog = this.actionId;
        String message;
        Context context;
        WithdrawDialog withdrawDialog;
        String remove;
        Resources resources;
        switch (dialog) {
            case 0: {
                Dialog ownerDialog = this.owner;
                ownerDialog.dismiss();
                return;
            }
            case 1: {
                withdrawDialog = this.owner;
                TextView errorView = withdrawDialog.errorText;

                // 4 is View.INVISIBLE, so the previous error is hidden but keeps its layout space.
                errorView.setVisibility(4);
                context = AppContextHolder.appContext;
                // Each string is read from the app-wide context and falls back to null when no
                // context or resources exist, so the confirmation can be built with null text.
                if (context != null && (resources = context.getResources()) != null) {
                    remove = resources.getString(R.string.delete_bank_confirm);
                } else {
                    remove = null;
                }

                context = AppContextHolder.appContext;
                String confirmLabel;
                if (context != null && (resources = context.getResources()) != null) {
                    confirmLabel = resources.getString(R.string.confirm_text);
                } else {
                    confirmLabel = null;
                }

                context = AppContextHolder.appContext;
                String cancelLabel;
                if (context != null && (resources = context.getResources()) != null) {
                    cancelLabel = resources.getString(R.string.cancel_text);
                } else {
                    cancelLabel = null;
                }

                ConfirmText confirmText = new ConfirmText(remove, confirmLabel, cancelLabel);
                // Confirming runs RemoveBeneficiaryAction against this dialog, and the cancel side
                // gets the shared UnitAction instance.
                ConfirmDialogFragment dialog1 = new ConfirmDialogFragment(confirmText, false, new RemoveBeneficiaryAction(withdrawDialog), UnitAction.instance);
                dialog1.show(withdrawDialog.fragmentManager, null);
                return;
            }
            default: {
                withdrawDialog = this.owner;
                TextView errorView = withdrawDialog.errorText;

                errorView.setVisibility(4);
                Loader loadingDialog;
                // Without saved bank details the button verifies the account first, and an empty
                // bank code is taken to mean nothing was picked from the list.
                if (!withdrawDialog.hasBankDetails()) {
                    if (withdrawDialog.selectedBank.getCode().length() == 0) {
                        withdrawDialog.showError("No bank selected.");
                    } else {
                        loadingDialog = withdrawDialog.loader;

                        // The loader stays up until VerifyBankCallback dismisses it, on both
                        // success and failure.
                        loadingDialog.show();
                        RetrofitService service = ServiceProvider.retrofit;
                        String userId = ServiceProvider.prefs.getUserId();
                        EditText accountEdit = withdrawDialog.accountNumberEdit;

                        String accountNumber = accountEdit.getText().toString();
                        String bankCode = withdrawDialog.selectedBank.getCode();
                        Call<StatusVerification> verify = service.verifyBankDetails(userId, 62, new BankDetails(accountNumber, bankCode));
                        verify.enqueue(new VerifyBankCallback(withdrawDialog));
                    }
                } else {
                    try {
                        EditText edittext = withdrawDialog.amountEdit;

                        // Empty text, non-digits or values beyond int range throw
                        // NumberFormatException and reach the catch below.
                        int amount = Integer.parseInt(edittext.getText().toString());
                        // Checks run in this order: positive, at most winnings, then at least the
                        // limit. With winnings 500 and limit 100, input 0 fails the first check,
                        // 600 the second and 50 the third.
                        if (amount <= 0) {
                            withdrawDialog.showErrorResource(R.string.should_be_positive_error);
                        } else if (amount > withdrawDialog.winnings) {
                            withdrawDialog.showErrorResource(R.string.should_be_less_than_winnings_error);
                        } else if (amount < withdrawDialog.withdrawLimit()) {
                            context = AppContextHolder.appContext;
                            message = null;
                            if (context != null && (resources = context.getResources()) != null) {
                                message = resources.getString(R.string.should_be_greater_than_limit_error);
                            }

                            if (message != null) {
                                // The template is filled with the current limit, and if the string
                                // could not be loaded showError receives null.
                                Object[] limitArgs = new Object[]{Integer.valueOf(withdrawDialog.withdrawLimit())};
                                message = String.format(message, Arrays.copyOf(limitArgs, 1));
                            }

                            withdrawDialog.showError(message);
                        } else {
                            // Only an amount that passes all three checks reaches the callback,
                            // after which the dialog closes.
                            withdrawDialog.onAmountSelected.invoke(amount);
                            withdrawDialog.dismiss();
                        }
                    } catch (NumberFormatException e) {
                        withdrawDialog.showErrorResource(R.string.should_be_int_error);
                    }
                }

                return;
            }
        }
    }
}
