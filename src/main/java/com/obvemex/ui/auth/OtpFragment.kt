/*
 * Runs the one-time-code step of sign-up or login: it reads the user's name and phone from Model,
 * checks the typed code locally, and then sends it with the device id to the sign-up-or-login
 * endpoint. A 60-second countdown on a circular indicator gates a resend button, and the shared
 * Model flags isResend and isResendEnabled decide whether a resend request may go out. Network
 * callbacks report failures through showError and hand a successful response, together with the
 * dismissLoader and showError lambdas, to continuation. isLoginClicked is set before the loader is
 * built and cleared by dismissLoader, which blocks a second submit while a request is in flight.
 */
package com.obvemex.ui.auth

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.SignUpOrLogin
import com.obvemex.remote.models.SignUpOrLoginOtpRequest
import com.obvemex.remote.models.StatusResponse
import com.obvemex.ui.Loader
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtpFragment : Fragment(R.layout.fragment_auth_verify_otp) {
    /**
     * True from the moment a valid code is submitted until dismissLoader runs; otpButtonClicked
     * ignores taps while it is set.
     */
    private var isLoginClicked = false
    private lateinit var name: String
    private lateinit var phone: String
    private lateinit var errorMessage: TextView
    private lateinit var otpInput: EditText
    private lateinit var resendOTPButton: TextView

    /**
     * Assigned only in otpButtonClicked, so dismissLoader must not run before a submit has
     * happened.
     */
    private lateinit var loader: Loader

    /**
     * Ignores null or blank messages, so a response whose reason is empty leaves the error view as
     * it was.
     */
    val showError = { err: String? ->
        if (!err.isNullOrBlank()) {
            errorMessage.text = err
            errorMessage.visibility = View.VISIBLE
        }
    }

    val dismissLoader = {
        isLoginClicked = false
        loader.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Model.isInfo = false
        name = Model.name
        // The fixed prefix is added here, so both the resend and the submit requests use the same
        // prefixed number as authId.
        phone = "+91" + Model.phone
        errorMessage = view.findViewById(R.id.errorMessage)
        otpInput = view.findViewById(R.id.otpInput)

        view.findViewById<TextView>(R.id.otpSubmitButton).setOnClickListener { otpButtonClicked() }

        resendOTPButton = view.findViewById(R.id.resendOtp)
        resendOTPButton.alpha = 0.6f
        // The countdown runs only while no resend has yet succeeded; once Model.isResend is true,
        // the click handler below returns early for good.
        if (!Model.isResend) {
            val RESEND_DELAY = 60 * 1000L
            val resendIndicator: CircularProgressIndicator = view.findViewById(R.id.resendIndicator)
            resendIndicator.visibility = View.VISIBLE
            // Progress falls linearly from 100 to 0 over RESEND_DELAY. For example, 30 s in, the
            // indicator shows 50.
            ValueAnimator.ofInt(100, 0).apply {
                duration = RESEND_DELAY
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    resendIndicator.progress = animation.animatedValue as Int
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Only a finished countdown enables resend; a cancelled animation leaves
                        // the button disabled.
                        setResend(true)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
                start()
            }
        }

        resendOTPButton.setOnClickListener {
            if (Model.isResend) return@setOnClickListener
            if (!Model.isResendEnabled) return@setOnClickListener
            // Disabling before the call stops repeated taps from queuing extra requests. Failure
            // re-enables it, and success sets isResend so the button stays off.
            setResend(false)
            ServiceProvider.retrofit.getOtpFunc(BuildConfig.VERSION_CODE, phone)
                .enqueue(object : Callback<StatusResponse> {
                    override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                        showError(LocaleManager.getString(R.string.toast_otp_send_error))
                        setResend(true)
                    }

                    override fun onResponse(
                        call: Call<StatusResponse>,
                        response: Response<StatusResponse>
                    ) {
                        // With a null body, neither flag changes.
                        response.body()?.also {
                            if (!it.status) {
                                ServiceProvider.toast(it.reason)
                                return
                            }
                            Model.isResend = true
                        }
                    }
                })
        }
    }

    private fun setResend(enable: Boolean) {
        Model.isResendEnabled = enable
        resendOTPButton.alpha = if (enable) 1.0f else 0.8f
    }

    /**
     * Returns an error message, or the sentinel "Done" that otpButtonClicked compares against. For
     * example, "123" gives "OTP incorrect", and "12a4" passes the length check but fails on 'a'.
     */
    private fun verifyOTP(otp: String): String {
        val validChars = "0123456789"
        return when {
            otp.isEmpty() -> "OTP cannot be empty"
            otp.length != 4 -> "OTP incorrect"
            otp.any { it !in validChars } -> "OTP must contain valid digits"
            else -> "Done"
        }
    }

    private fun hideError() {
        errorMessage.text = ""
        errorMessage.visibility = View.GONE
    }

    private fun otpButtonClicked() {
        if (isLoginClicked) return
        hideError()
        val otp = otpInput.text.toString()
        val verificationResponse = verifyOTP(otp)
        // Any result other than the exact "Done" text is shown as the error, so changing these
        // strings affects both functions.
        if (verificationResponse != "Done") {
            showError(verificationResponse)
            return
        }
        isLoginClicked = true
        loader = Loader(requireContext())
        loader.show()
        val body = SignUpOrLoginOtpRequest().apply {
            authId = phone
            this.otp = otp
            image = ""
            this.name = this@OtpFragment.name
            deviceId = AppUtils.getDeviceId(requireContext())
        }

        ServiceProvider.retrofit.signUpOrLoginOtp(BuildConfig.VERSION_CODE, body)
            .enqueue(object : Callback<SignUpOrLogin> {
                override fun onFailure(call: Call<SignUpOrLogin>, t: Throwable) {
                    dismissLoader()
                    showError(LocaleManager.getString(R.string.toast_signup_error))
                }

                override fun onResponse(
                    call: Call<SignUpOrLogin>,
                    response: Response<SignUpOrLogin>
                ) {
                    // A missing body is replaced with a default-constructed response, so its
                    // status field decides the branch and no null check is needed.
                    val signUpBody: SignUpOrLogin = response.body() ?: SignUpOrLogin()
                    if (!signUpBody.status) {
                        dismissLoader()
                        showError(signUpBody.reason)
                        return
                    }
                    // The loader stays open on success; dismissing it is left to continuation
                    // through the lambda passed in.
                    continuation(signUpBody, dismissLoader, showError)
                }
            })
    }
}
