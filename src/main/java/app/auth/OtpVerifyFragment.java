/*
 * Drives the one-time-code entry screen: W binds the views, copies the pending request from
 * AuthSession and, unless a code has already been sent, runs a one-minute countdown before
 * resending is enabled. The end of the countdown and SendOtpCallback's failure path both call
 * updateResendState, which writes the shared AuthSession.resendEnabled flag and sets the resend
 * button's opacity. SendOtpCallback and SignUpCallback report problems through errorHandler, and
 * SignUpCallback closes the loading dialog through hideLoader. AuthSession is static shared state,
 * so W reads it afresh each time the view is created.
 */
package app.auth;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import dialog.LoadingDialog;
import session.AuthSession;

public final class OtpVerifyFragment extends androidx.fragment.app.m_2 {

    public String requestId;

    /**
     * Set in W by putting the fixed "+91" prefix in front of AuthSession.phoneNumber, so "12345"
     * becomes "+9112345".
     */
    public String fullPhone;

    public TextView errorMessage;

    public EditText otpInput;

    public TextView resendOtpButton;

    public LoadingDialog loader;

    /**
     * Cleared by hideLoader at the same time the loading dialog is dismissed.
     */
    public boolean isResendPending;

    // Shows a non-blank message in the error label
    public final pe.l_2<String, ge.k_2> errorHandler = new pe.l_2<String, ge.k_2>() {
        @Override // pe.l_2
        public ge.k_2 g(String str) {
            // A null message skips both steps, so callers may pass null when no text resource
            // could be loaded and the label keeps its current state.
            if (!(str == null || xe.k_2.K(str))) {
                TextView errorLabel = OtpVerifyFragment.this.errorMessage;
                TextView textView = null;
                if (errorLabel == null) {
                    v2.b_2.G("errorMessage");
                    errorLabel = null;
                }
                // The text is set before the label is made visible, so it never appears with the
                // previous message.
                errorLabel.setText(str);
                TextView visibleLabel = OtpVerifyFragment.this.errorMessage;
                if (visibleLabel == null) {
                    v2.b_2.G("errorMessage");
                } else {
                    textView = visibleLabel;
                }
                textView.setVisibility(View.VISIBLE);
            }
            return ge.k_2.a;
        }
    };

    /**
     * Clears isResendPending and closes the loading dialog; SignUpCallback runs it both on a
     * network failure and on a reply with a false status.
     */
    public final pe.a_2<ge.k_2> hideLoader = new pe.a_2<ge.k_2>() {
        @Override // pe.a_2
        public ge.k_2 invoke() {
            OtpVerifyFragment.this.isResendPending = false;
            LoadingDialog loadingDialog = OtpVerifyFragment.this.loader;
            if (loadingDialog == null) {
                v2.b_2.G("loader");
                loadingDialog = null;
            }
            loadingDialog.dismiss();
            return ge.k_2.a;
        }
    };

    public OtpVerifyFragment() {
        // content layout of the fragment
        i0 = com.obvemex.R.layout.fragment_auth_verify_otp;
    }

    @Override // androidx.fragment.app.m_2
    public void W(View view, Bundle bundle) {
        v2.b_2.r(view, "view");
        // Resets the shared verify flag each time the view is created, before the rest of
        // AuthSession is read.
        AuthSession.isVerifying = false;
        this.requestId = AuthSession.requestId;
        this.fullPhone = "+91"+AuthSession.phoneNumber;
        View errorMessageView = view.findViewById(com.obvemex.R.id.errorMessage);
        v2.b_2.q(errorMessageView, "view.findViewById(R.id.errorMessage)");
        this.errorMessage = (TextView) errorMessageView;
        View otpInputView = view.findViewById(com.obvemex.R.id.otpInput);
        v2.b_2.q(otpInputView, "view.findViewById(R.id.otpInput)");
        this.otpInput = (EditText) otpInputView;
        ((TextView) view.findViewById(com.obvemex.R.id.otpSubmitButton)).setOnClickListener(new OtpClickListener(OtpVerifyFragment.this, 0));
        View resendOtpView = view.findViewById(com.obvemex.R.id.resendOtp);
        v2.b_2.q(resendOtpView, "view.findViewById(R.id.resendOtp)");
        TextView textView = (TextView) resendOtpView;
        this.resendOtpButton = textView;
        TextView resendButton = null;
        // Starts dimmed at 0.6, lower than the 0.8 that updateResendState uses for the disabled
        // state, until updateResendState runs.
        textView.setAlpha(0.6f);
        // When AuthSession.otpSent is already true, no countdown runs, and this method leaves the
        // button at 0.6 and AuthSession.resendEnabled untouched.
        if (!AuthSession.otpSent) {
            ProgressBar resendIndicator = (CircularProgressIndicator) view.findViewById(com.obvemex.R.id.resendIndicator);
            resendIndicator.setVisibility(View.VISIBLE);
            // Counts linearly from 100 down to 0 over 60000 ms, so after 15 s the value is 75;
            // each value goes to a ProgressUpdateListener bound to the indicator.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(100, 0);
            valueAnimator.setDuration(60000L);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ProgressUpdateListener(resendIndicator, 0));
            // Resending becomes available once the countdown has run out
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationCancel(Animator animator) {
                    v2.b_2.r(animator, "animator");
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animator) {
                    v2.b_2.r(animator, "animator");
                    // Android also calls onAnimationEnd after a cancel, so a cancelled countdown
                    // enables resending as well.
                    OtpVerifyFragment.this.updateResendState(true);
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationRepeat(Animator animator) {
                    v2.b_2.r(animator, "animator");
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animator) {
                    v2.b_2.r(animator, "animator");
                }
            });
            valueAnimator.start();
        }
        TextView currentButton = this.resendOtpButton;
        if (currentButton == null) {
            v2.b_2.G("resendOTPButton");
        } else {
            resendButton = currentButton;
        }
        resendButton.setOnClickListener(new OtpClickListener(OtpVerifyFragment.this, 1));
    }

    /**
     * Writes the shared AuthSession.resendEnabled flag before touching the view; true gives full
     * opacity 1.0, false gives 0.8.
     */
    public final void updateResendState(boolean enabled) {
        TextView textView;
        AuthSession.resendEnabled = enabled;
        TextView currentButton = this.resendOtpButton;
        if (currentButton == null) {
            v2.b_2.G("resendOTPButton");
            textView = null;
        } else {
            textView = currentButton;
        }
        textView.setAlpha(enabled ? 1.0f : 0.8f);
    }
}
