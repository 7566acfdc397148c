/*
 * Collects a name and a 10-digit phone number, checks them locally, then requests an OTP for the
 * number with a +91 prefix. The entered values live in the shared Model: they are loaded into the
 * inputs when the view is created, and written back on save and after a successful request. On
 * success the host activity, which must implement INext, is told to move on, and on failure a
 * message appears below the inputs.
 */
package com.obvemex.ui.auth

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.obvemex.Application
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.StatusResponse
import com.obvemex.utils.GlideUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoFragment : Fragment(R.layout.fragment_auth_enter_info) {

    /**
     * Blocks duplicate OTP requests while one is in flight, and is reset when either callback
     * runs.
     */
    private var isGetOTPClicked = false
    private var nameInput: EditText? = null
    private var phoneInput: EditText? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isGetOTPClicked = false

        GlideUtils.glideImage(R.drawable.logo_english, view.findViewById(R.id.logo_image))

        Model.isInfo = true

        nameInput = view.findViewById(R.id.nameInput)
        phoneInput = view.findViewById(R.id.phoneInput)
        val errorMessage: TextView = view.findViewById(R.id.errorMessage)

        nameInput?.setText(Model.name)
        phoneInput?.setText(Model.phone)

        view.findViewById<TextView>(R.id.otpGetButton).setOnClickListener {
            val name = nameInput?.text.toString()
            val phone = phoneInput?.text.toString()

            val verificationResponse = verifyNameAndPhone(name, phone)

            // Validation runs before the in-flight check, so invalid input still shows its error
            // while a request is pending.
            if (verificationResponse != "Done") {
                errorMessage.text = verificationResponse
                errorMessage.visibility = View.VISIBLE
                return@setOnClickListener
            }

            if (isGetOTPClicked) return@setOnClickListener
            isGetOTPClicked = true

            errorMessage.text = ""
            errorMessage.visibility = View.GONE

            val remote = ServiceProvider.retrofit

            remote.getOtpFunc(BuildConfig.VERSION_CODE, "+91$phone").enqueue(object : Callback<StatusResponse> {
                override fun onResponse(
                    call: Call<StatusResponse>,
                    response: Response<StatusResponse>
                ) {
                    // Any successful HTTP status counts as success; an error status shows the error.
                    // The body is not checked.
                    isGetOTPClicked = false
                    if (!response.isSuccessful) {
                        errorMessage.text = "Error in sending otp"
                        errorMessage.visibility = View.VISIBLE
                        return
                    }

                    // Values are copied to Model here only after a successful response, and
                    // onSaveInstanceState also writes them.
                    Model.name = name
                    Model.phone = phone

                    // This is skipped if the fragment is detached by the time the response
                    // arrives, and a host that does not implement INext throws ClassCastException.
                    if (activity != null) {
                        (activity as INext).next()
                    }
                }

                override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                    if (Application.d) Log.d("InfoFragment", "onFailure: getOTP ${t.localizedMessage}")
                    errorMessage.text = "Error in sending otp"
                    errorMessage.visibility = View.VISIBLE
                    isGetOTPClicked = false
                }
            })
        }
    }

    /**
     * Keeps unsent input in Model so it is restored into the fields when the view is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Model.name = nameInput?.text.toString()
        Model.phone = phoneInput?.text.toString()
    }
}
