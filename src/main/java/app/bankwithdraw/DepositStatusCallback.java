/*
 * Handles the server's answer to a deposit order-status request and turns it into a support email
 * sent through BankActivity.sendSupportEmail. When the reply reports a false status, its reason is
 * shown with the shared toast function and the email body stays null. On success, the body is
 * filled from a string-resource template with the transaction data and the user's login id. The
 * subject comes from a second template filled with the history item's order id. A reply without a
 * body, or a failed call, produces nothing.
 */
package app.bankwithdraw;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.HistoryItem;
import com.obvemex.remote.models.StatusOrderData;
import com.obvemex.ui.bank.BankActivity;

import app.ludo.core.AppContextHolder;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.obvemex.ServiceProvider;

public final class DepositStatusCallback implements Callback<StatusOrderData> {
    public final BankActivity activity;
    /**
     * The history item whose order id goes into the email subject.
     */
    public final HistoryItem item;

    public DepositStatusCallback(BankActivity bankActivity, HistoryItem historyItem) {
        this.activity = bankActivity;
        this.item = historyItem;
    }

    @Override
    public void onFailure(Call<StatusOrderData> call, Throwable t) {
        // Failed calls only have their arguments checked; no toast or email follows.
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }

    @Override
    public void onResponse(Call<StatusOrderData> call, Response<StatusOrderData> response) {
        String emailBody;
        String emailSubject = null;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        StatusOrderData body = response.body();
        // Retrofit gives a null body for a response it could not parse, such as an HTTP error, and
        // then no email is sent and nothing is shown.
        if (body != null) {
            BankActivity bankActivity = this.activity;
            HistoryItem item = this.item;
            // A false status shows the server's reason as a toast; the email still goes out below,
            // only with a null body.
            if (!body.getStatus()) {
                ServiceProvider.toast.invoke(body.getReason());
                emailBody = null;
            } else {
                Context context = AppContextHolder.appContext;
                Resources bodyResources;
                String bodyTemplate = null;
                // With no application context or resources, the template stays null, so the body
                // stays null too instead of failing.
                if (!(context == null || (bodyResources = context.getResources()) == null)) {
                    bodyTemplate = bodyResources.getString(R.string.deposit_email_body);
                }
                if (bodyTemplate != null) {
                    // Template arguments by position are: transaction reference, amount as a
                    // Float, time, payment link, then the login id. Each of the first four is null
                    // when the reply has no transaction data, and String.format prints that as
                    // "null".
                    Object[] bodyArgs = new Object[5];
                    StatusOrderData.TransactionData transactionData = body.getTransactionData();
                    bodyArgs[0] = transactionData != null ? transactionData.getTransactionReference() : null;
                    StatusOrderData.TransactionData transactionData2 = body.getTransactionData();
                    bodyArgs[1] = transactionData2 != null ? Float.valueOf(transactionData2.getAmount()) : null;
                    StatusOrderData.TransactionData transactionData3 = body.getTransactionData();
                    bodyArgs[2] = transactionData3 != null ? transactionData3.getTime() : null;
                    StatusOrderData.TransactionData transactionData4 = body.getTransactionData();
                    bodyArgs[3] = transactionData4 != null ? transactionData4.getPaymentLink() : null;
                    bodyArgs[4] = ServiceProvider.prefs.getLoginId();
                    emailBody = String.format(bodyTemplate, bodyArgs);
                } else {
                    emailBody = null;
                }
            }
            Context context2 = AppContextHolder.appContext;
            Resources subjectResources;
            if (!(context2 == null || (subjectResources = context2.getResources()) == null)) {
                emailSubject = subjectResources.getString(R.string.deposit_email_subject);
            }
            // The subject template takes one argument, the order id of the history item this
            // callback was built with, not a value from the reply.
            if (emailSubject != null) {
                emailSubject = String.format(emailSubject, new Object[]{item.getOrderId()});
            }
            // Reached on both the success and the false-status path, with a null subject or body
            // whenever a template could not be loaded.
            BankActivity.sendSupportEmail(bankActivity, emailSubject, emailBody);
        }
    }
}
