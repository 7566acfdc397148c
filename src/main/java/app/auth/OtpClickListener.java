/*
 * Handles clicks on the OTP screen: kind 0 validates the typed code and submits it, and any other
 * kind asks the server to send a new code. Both read state held on the OtpVerifyFragment owner,
 * such as the input views, phone, request id, loader and pending flag. Both send their request
 * asynchronously with a callback bound to that fragment. Those Kotlin lateinit fields must be set
 * before a click, or the handler throws.
 */
package app.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvemex.remote.RetrofitService;
import com.obvemex.remote.models.SignUpOrLoginOtpRequest;

import app.ludo.core.AppUtils;
import nb.AppState;
import pb.LoadingDialog;
import u3.AuthSession;
import v2.Intrinsics;
import xe.StringsKt;

public final class OtpClickListener implements View.OnClickListener {
    public final int kind;
    public final OtpVerifyFragment owner;

    public OtpClickListener(OtpVerifyFragment progressTracker, int i) {
        this.kind = i;
        this.owner = progressTracker;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                OtpVerifyFragment progressTracker = this.owner;
                Intrinsics.checkNotNullParameter(progressTracker, "this$0");
                // While a submit is pending, further taps do nothing until isResendPending is
                // cleared.
                if (progressTracker.isResendPending) {
                    return;
                }
                TextView textView = progressTracker.errorMessage;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorMessage");
                    throw null;
                }
                // The old error text is cleared and hidden (8 is View.GONE) before validation, so
                // a previous error never stays visible over a new attempt.
                textView.setText("");
                TextView textView2 = progressTracker.errorMessage;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorMessage");
                    throw null;
                }
                textView2.setVisibility(8);
                EditText editText = progressTracker.otpInput;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("otpInput");
                    throw null;
                }
                String otp = editText.getText().toString();
                String message;
                // Checks run in order: empty, then length not exactly 4, then every character a
                // decimal digit. For example "123" gets "OTP incorrect", while "12a4" passes the
                // length check and the loop stops at 'a' with the digit error. "Done" marks a
                // valid code.
                if (otp.length() == 0) {
                    message = "OTP cannot be empty";
                } else if (otp.length() != 4) {
                    message = "OTP incorrect";
                } else {
                    message = "Done";
                    int length = otp.length();
                    for (int i = 0; i < length; i++) {
                        if (!StringsKt.contains("0123456789", otp.charAt(i), false, 2)) {
                            message = "OTP must contain valid digits";
                            break;
                        }
                    }
                }
                if (!Intrinsics.areEqual(message, "Done")) {
                    // Validation errors go through errorHandler and leave isResendPending false, so
                    // the user can retry.
                    progressTracker.errorHandler.g(message);
                    return;
                }
                // isResendPending is set before the dialog opens and the request is queued, which
                // blocks double submits.
                progressTracker.isResendPending = true;
                // The loader is stored on the fragment so that it can be dismissed later through
                // the fragment.
                LoadingDialog loadingDialog = new LoadingDialog(progressTracker.requireContext(), false, 2);
                loadingDialog.show();
                progressTracker.loader = loadingDialog;
                // The request pairs the full phone, used as auth id, with the typed code; the name
                // field is filled from requestId and the device id comes from AppUtils.
                SignUpOrLoginOtpRequest signUpOrLoginOtpRequest = new SignUpOrLoginOtpRequest();
                String str = progressTracker.fullPhone;
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("phone");
                    throw null;
                }
                signUpOrLoginOtpRequest.setAuthId(str);
                signUpOrLoginOtpRequest.setOtp(otp);
                signUpOrLoginOtpRequest.setImage("");
                String str2 = progressTracker.requestId;
                if (str2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("name");
                    throw null;
                }
                signUpOrLoginOtpRequest.setName(str2);
                signUpOrLoginOtpRequest.setDeviceId(AppUtils.getDeviceId(progressTracker.requireContext()));
                nb.AppState appState = nb.AppState.INSTANCE;
                nb.AppState.api().signUpOrLoginOtp(62, signUpOrLoginOtpRequest).enqueue(new SignUpCallback(progressTracker));
                return;
            // A resend is ignored while AuthSession reports a request in progress or does not
            // allow a resend; otherwise updateResendState(false) runs before the request is
            // queued.
            default:
                OtpVerifyFragment progressTracker3 = this.owner;
                Intrinsics.checkNotNullParameter(progressTracker3, "this$0");
                if (AuthSession.inProgress || !AuthSession.resendAllowed) {
                    return;
                }
                progressTracker3.updateResendState(false);
                nb.AppState appState2 = nb.AppState.INSTANCE;
                RetrofitService api = nb.AppState.api();
                String str3 = progressTracker3.fullPhone;
                if (str3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("phone");
                    throw null;
                }
                api.getOtpFunc(62, str3).enqueue(new SendOtpCallback(progressTracker3));
                return;
        }
    }
}
