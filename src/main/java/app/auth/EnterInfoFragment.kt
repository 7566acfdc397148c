/*
 * Collects a name and a ten-digit phone number and requests an OTP for that number with a +91
 * prefix. On a successful response it stores both values in AuthSession and asks the host
 * activity, as INext, to move on. The form is written to AuthSession when state is saved and read
 * back when the view is created, with the prefix stripped again. The sending flag blocks a second
 * request while one is pending, and both callback outcomes clear it.
 */
package app.auth

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.session.AuthSession
import app.state.AppState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.obvemex.Application
import com.obvemex.R
import com.obvemex.remote.models.StatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class EnterInfoFragment : Fragment(R.layout.fragment_auth_enter_info) {
    private var sending = false;
    private var nameInput: EditText? = null
    private var phoneInput: EditText? = null

    /**
     * The form is kept in AuthSession rather than in outState, so it is restored in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        AuthSession.name = nameInput?.text.toString()
        AuthSession.phone = phoneInput?.text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sending = false
        val logoImage: ImageView = view.findViewById(R.id.logo_image)
        Glide.with(AppState.appContext()).load(R.drawable.logo_english)
            .format(DecodeFormat.PREFER_RGB_565).into(logoImage)

        AuthSession.formReady = true
        nameInput = view.findViewById(R.id.nameInput)
        phoneInput = view.findViewById(R.id.phoneInput)
        val errorText = view.findViewById<TextView>(R.id.errorMessage)

        nameInput?.setText(AuthSession.name)
        // The stored phone carries the +91 prefix added at send time, so the prefix is removed
        // before the number is shown for editing.
        phoneInput?.setText(AuthSession.phone?.removePrefix("+91"))


        view.findViewById<TextView>(R.id.otpGetButton).setOnClickListener {
            errorText.visibility = View.GONE
            if (nameInput?.text.isNullOrEmpty()) {

                errorText.text = "Please enter valid name"
                errorText.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // The length must be exactly 10 characters. For example, 9 or 11 characters show this
            // error.
            if (phoneInput?.text.isNullOrEmpty() || phoneInput?.text?.length != 10) {
                errorText.text = "Please enter valid number"
                errorText.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // Guards against double taps. Only the first tap proceeds while a request is in
            // flight.
            if (!sending) {
                sending = true
            } else {
                return@setOnClickListener
            }

            val name: String = nameInput?.text.toString()
            val phone = "+91${phoneInput?.text.toString()}"

            val callback = OtpSendCallback(errorText, this, name, phone)

            ApiService.sendOtpRequest(phone).enqueue(callback)
        }

    }

    /**
     * Holds the exact name and phone that were sent, so AuthSession receives the values of that
     * request even if the fields change meanwhile.
     */
    private class OtpSendCallback(
        private val errorText: TextView,
        private val fragment: EnterInfoFragment,
        private val name: String,
        private val phone: String
    ) : Callback<StatusResponse> {
        /**
         * A transport failure shows the error and re-enables sending, so the user can retry.
         */
        override fun onFailure(call: Call<StatusResponse?>, t: Throwable) {
            Application.INITIAL_STATE;

            errorText.text = "Error in sending otp"
            errorText.visibility = View.VISIBLE;
            fragment.sending = false

        }

        /**
         * Any successful HTTP status counts as success here; an error status shows the error. The
         * body is never inspected before advancing.
         */
        override fun onResponse(
            call: Call<StatusResponse?>,
            response: Response<StatusResponse?>
        ) {
            // The flag is cleared before the status check, so both outcomes allow another attempt.
            fragment.sending = false;
            if (!response.isSuccessful) {
                errorText.text = "Error in sending otp"
                errorText.visibility = View.VISIBLE
                return
            }
            AuthSession.name = name
            AuthSession.phone = phone;
            // Advances only while the fragment is still attached. The host activity must implement
            // INext, or the cast throws.
            if (fragment.activity != null) {
                val activity = fragment.activity
                (activity as INext).next()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
