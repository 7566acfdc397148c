/*
 * Receives the server's withdraw-status reply and sends a support email through
 * BankActivity.sendSupportEmail. A false status shows the reply's reason through the shared toast
 * function and leaves the body null. Otherwise, the body template is filled with transfer details
 * and the login id. The subject template takes the transfer code from the reply itself, whereas
 * DepositStatusCallback uses the history item's order id. A reply without a body, or a failed
 * call, does nothing.
 */
package app.bankwithdraw;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.StatusWithdrawData;
import com.obvemex.ui.bank.BankActivity;

import app.ludo.core.AppContextHolder;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.obvemex.ServiceProvider;

public final class WithdrawStatusCallback implements Callback<StatusWithdrawData> {
    /**
     * Target of the support email; it stays referenced until the reply arrives.
     */
    public final BankActivity activity;

    public WithdrawStatusCallback(BankActivity bankActivity) {
        this.activity = bankActivity;
    }

    @Override
    public void onFailure(Call<StatusWithdrawData> call, Throwable t) {
        // Network failures produce no toast and no email.
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }

    @Override
    public void onResponse(Call<StatusWithdrawData> call, Response<StatusWithdrawData> response) {
        String emailBody;
        String emailSubject = null;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        StatusWithdrawData body = response.body();
        // Retrofit yields a null body when it could not parse one, such as for an HTTP error code,
        // and then no email is sent.
        if (body != null) {
            BankActivity bankActivity = this.activity;
            // On a false status, only the reason is shown, yet the email below is still sent with
            // a null body.
            if (!body.getStatus()) {
                ServiceProvider.toast.invoke(body.getReason());
                emailBody = null;
            } else {
                Context context = AppContextHolder.appContext;
                Resources bodyResources;
                String bodyTemplate = null;
                if (!(context == null || (bodyResources = context.getResources()) == null)) {
                    bodyTemplate = bodyResources.getString(R.string.withdraw_email_body);
                }
                if (bodyTemplate != null) {
                    // Seven positional arguments: transfer code, transfer id as an Integer, amount
                    // as a Float, time, transfer reference, recipient code, login id. Each
                    // transaction field becomes null, printed as "null", when the reply has no
                    // transaction data.
                    Object[] bodyArgs = new Object[7];
                    StatusWithdrawData.TransactionData transactionData = body.getTransactionData();
                    bodyArgs[0] = transactionData != null ? transactionData.getTransferCode() : null;
                    StatusWithdrawData.TransactionData transactionData2 = body.getTransactionData();
                    bodyArgs[1] = transactionData2 != null ? Integer.valueOf(transactionData2.getTransferId()) : null;
                    StatusWithdrawData.TransactionData transactionData3 = body.getTransactionData();
                    bodyArgs[2] = transactionData3 != null ? Float.valueOf(transactionData3.getAmount()) : null;
                    StatusWithdrawData.TransactionData transactionData4 = body.getTransactionData();
                    bodyArgs[3] = transactionData4 != null ? transactionData4.getTime() : null;
                    StatusWithdrawData.TransactionData transactionData5 = body.getTransactionData();
                    bodyArgs[4] = transactionData5 != null ? transactionData5.getTransferReference() : null;
                    StatusWithdrawData.TransactionData transactionData6 = body.getTransactionData();
                    bodyArgs[5] = transactionData6 != null ? transactionData6.getRecipientCode() : null;
                    bodyArgs[6] = ServiceProvider.prefs.getLoginId();
                    emailBody = String.format(bodyTemplate, bodyArgs);
                } else {
                    emailBody = null;
                }
            }
            Context context2 = AppContextHolder.appContext;
            Resources subjectResources;
            if (!(context2 == null || (subjectResources = context2.getResources()) == null)) {
                emailSubject = subjectResources.getString(R.string.withdraw_email_subject);
            }
            // A missing subject template leaves the subject null instead of being formatted.
            if (emailSubject != null) {
                Object[] subjectArgs = new Object[1];
                StatusWithdrawData.TransactionData transactionData7 = body.getTransactionData();
                // The subject uses the transfer code from the reply, so with no transaction data
                // it shows "null" in place of the code.
                subjectArgs[0] = transactionData7 != null ? transactionData7.getTransferCode() : null;
                emailSubject = String.format(emailSubject, subjectArgs);
            }
            // Runs for both status outcomes, with null parts wherever a template or the
            // transaction data was missing.
            BankActivity.sendSupportEmail(bankActivity, emailSubject, emailBody);
        }
    }
}
