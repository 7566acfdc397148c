/*
 * Handles the Retrofit result of a withdrawal request made from a BankActivity, and both outcomes
 * first dismiss the activity's loader. A failed call or a null body shows a generic error toast. A
 * body whose status is false toasts the server's reason. A successful body shows a one-button
 * dialog with the formatted amount, then pushes the returned money and winnings into the
 * activity's balances and clears its transaction history.
 */
package com.obvemex.ui.bank;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bankwithdraw.DismissDialogListener;
import app.ludo.core.AppContextHolder;
import com.obvemex.R;
import com.obvemex.remote.models.WithdrawResponse;

import com.obvemex.ServiceProvider;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for {@link Call} when asking for withdrawing money.
 */
public final class WithdrawCallback implements Callback<WithdrawResponse> {

    /**
     * Supplies the loader to dismiss, the dialog's host context and the target for balance
     * updates.
     */
    public final BankActivity activity;
    /**
     * Used only to fill the success message placeholder.
     */
    public final int amount;

    @Override
    public void onFailure(Call<WithdrawResponse> call, Throwable t) {
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Without an app context or resources the toast is handed null instead of a message.
        ServiceProvider.toast.invoke(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.generic_error) : null);
        activity.loader.dismiss();
    }

    @Override
    public void onResponse(Call<WithdrawResponse> call, Response<WithdrawResponse> response) {
        // dismiss loader
        activity.loader.dismiss();

        // Show error message if it returns error state
        WithdrawResponse data = response.body();
        // A null body (for example a non-2xx response) shows a generic error message and
        // balances stay as they were.
        if (data == null) {
            Context errorContext = AppContextHolder.appContext;
            Resources errorRes;
            ServiceProvider.toast.invoke(errorContext != null && (errorRes = errorContext.getResources()) != null ? errorRes.getString(R.string.generic_error) : null);
            return;
        }
        if (data != null) {
            // A false status stops here, so balances and history are left untouched and only the
            // server's reason is shown.
            if (!data.getStatus()) {
                ServiceProvider.toast.invoke(data.getReason());
                return;
            }

            // Show success message to notify user
            String message = null;
            Context context = AppContextHolder.appContext;
            Resources res;
            if (context != null && (res = context.getResources()) != null) {
                String string_res = res.getString(R.string.withdraw_money_status);
                // The amount is boxed into the format arguments, so 500 fills the string's
                // placeholder with 500.
                message = (string_res != null) ? String.format(string_res, new Object[]{amount}) : null;
            }

            // If no message could be built, the dialog is skipped, but balances are still updated
            // below.
            if (message != null) {
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_single_button);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                dialog.setCancelable(true);
                ((TextView) dialog.findViewById(R.id.agreement_text)).setText(message);
                TextView agree_button = dialog.findViewById(R.id.agree_button);
                Context buttonContext = AppContextHolder.appContext;
                Resources buttonRes;
                agree_button.setText(buttonContext != null && (buttonRes = buttonContext.getResources()) != null ? buttonRes.getString(R.string.okay) : null);
                // Tapping the button hands control to DismissDialogListener, built from this
                // dialog and 0.
                agree_button.setOnClickListener(new DismissDialogListener(dialog, 0));
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
            }
            
            // Runs after the dialog is shown and whether or not a message existed, using the money
            // and winnings from the same body.
            BankActivity.updateBalances(this.activity, data.getMoney(), data.getWinnings());

            this.activity.clearTransactionHistory();
        }
    }

    public WithdrawCallback(BankActivity activity, int amount) {
        this.activity = activity;
        this.amount = amount;
    }
}
