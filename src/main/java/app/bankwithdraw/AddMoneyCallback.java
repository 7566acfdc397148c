/*
 * Handles the server reply to an add-money request started from AddMoneyDialog. A network failure
 * shows a generic error toast. A reply closes the shared loader, then either toasts the server's
 * reason or opens the returned payment link using the dialog's context. The shared loader from
 * ServiceProvider is dismissed on both paths, so a spinner shown before the request was enqueued
 * does not stay up.
 */
package app.bankwithdraw;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.AddResponse;

import com.obvemex.ServiceProvider;
import com.obvemex.ui.Loader;
import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AddMoneyCallback implements Callback<AddResponse> {
    /**
     * Its context is used to open the payment link. The submit listener dismisses the dialog right
     * after enqueueing, so by the time the reply arrives it is already closed.
     */
    public final AddMoneyDialog dialog;

    public AddMoneyCallback(AddMoneyDialog addMoneyDialog) {
        this.dialog = addMoneyDialog;
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<AddResponse> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        Resources resources;
        Function1 errorHandler = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        // With no application context held, the message falls back to null, and the toast handler
        // receives null instead of a string.
        errorHandler.invoke((context == null || (resources = context.getResources()) == null) ? null : resources.getString(R.string.generic_error));
        Loader loadingDialog = ServiceProvider.loader;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<AddResponse> call, Response<AddResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        Loader loadingDialog = ServiceProvider.loader;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Retrofit returns a null body for non-success replies; that case does nothing beyond the
        // loader dismissal above.
        AddResponse addResponse = response.body();
        if (addResponse != null) {
            AddMoneyDialog addMoneyDialog = this.dialog;
            // A false status is a refusal: the server's reason is toasted and no link is opened.
            if (!addResponse.getStatus()) {
                ServiceProvider.toast.invoke(addResponse.getReason());
                return;
            }
            Context context = addMoneyDialog.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // The dismissed dialog is still referenced here only as the source of a Context for
            // opening the link.
            AppUtils.openUrl(context, addResponse.getPaymentLink());
        }
    }
}
