/*
 * Receives the result of the sign-up or login request for an OtpVerifyFragment, closing its
 * loading dialog and showing an error on a network failure or a false status.
 */
package app.auth;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.SignUpOrLogin;

import core.AppContext;

public final class SignUpCallback implements sf.d_2<SignUpOrLogin> {
    public final OtpVerifyFragment fragment;

    public SignUpCallback(OtpVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // sf.d_2
    public void b(sf.b_2<SignUpOrLogin> call, Throwable t) {
        v2.b_2.r(call, "call");
        v2.b_2.r(t, "t");
        this.fragment.hideLoader.invoke();
        pe.l_2<String, ge.k_2> errorHandler = this.fragment.errorHandler;
        Context context = AppContext.context;
        Resources resources;
        String message;
        // With no application context the message is null, and errorHandler then leaves the label
        // unchanged.
        if (context != null && (resources = context.getResources()) != null) {
            message = resources.getString(R.string.toast_signup_error);
        } else {
            message = null;
        }
        errorHandler.g(message);
    }

    @Override // sf.d_2
    public void c(sf.b_2<SignUpOrLogin> call, sf.n_2<SignUpOrLogin> response) {
        v2.b_2.r(call, "call");
        v2.b_2.r(response, "response");
        SignUpOrLogin body = response.b;
        if (body == null) {
            // A missing body is replaced by a default SignUpOrLogin, so its status is read instead
            // of dereferencing null.
            body = new SignUpOrLogin();
        }
        // On a true status nothing happens here, so the loading dialog stays open.
        if (!body.getStatus()) {
            this.fragment.hideLoader.invoke();
            this.fragment.errorHandler.g(body.getReason());
        }
    }
}
