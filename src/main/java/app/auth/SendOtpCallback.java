/*
 * Receives the outcome of the send-code request for an OtpVerifyFragment. A network failure shows
 * a localized error in the fragment and re-enables resending. A reply with a false status goes to
 * the app-wide AppState error handler, not the fragment. A true status sets AuthSession.otpSent,
 * so the next OtpVerifyFragment view skips its countdown.
 */
package app.auth;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.StatusResponse;

import core.AppContext;
import session.AuthSession;
import state.AppState;

public final class SendOtpCallback implements sf.d_2<StatusResponse> {

    public final OtpVerifyFragment fragment;

    public SendOtpCallback(OtpVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // sf.d_2
    public void b(sf.b_2<StatusResponse> call, Throwable t) {
        v2.b_2.r(call, "call");
        v2.b_2.r(t, "t");
        pe.l_2<String, ge.k_2> errorHandler = this.fragment.errorHandler;
        Context context = AppContext.context;
        Resources resources;
        String message;
        // Without an application context the message stays null and errorHandler shows nothing,
        // but resending is still re-enabled below.
        if (context != null && (resources = context.getResources()) != null) {
            message = resources.getString(R.string.toast_otp_send_error);
        } else {
            message = null;
        }
        errorHandler.g(message);
        this.fragment.updateResendState(true);
    }

    @Override // sf.d_2
    public void c(sf.b_2<StatusResponse> call, sf.n_2<StatusResponse> response) {
        v2.b_2.r(call, "call");
        v2.b_2.r(response, "response");
        StatusResponse statusResponse = response.b;
        // A missing body changes nothing: no error is shown and otpSent keeps its value.
        if (statusResponse != null) {
            if (!statusResponse.getStatus()) {
                AppState appState = AppState.INSTANCE;
                AppState.getErrorHandler().g(statusResponse.getReason());
            } else {
                AuthSession.otpSent = true;
            }
        }
    }
}
