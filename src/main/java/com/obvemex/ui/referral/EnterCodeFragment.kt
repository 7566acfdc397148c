/*
 * Lets a user submit a referral code and switches between the code form and a referred message. On
 * Done, a non-blank code is sent asynchronously with the user id and the app version code, and a
 * Loader is shown while the call runs. A true status hides the form and asks the host to refresh
 * stats; a false one toasts the server's reason. The host calls showEnterCode, setCodeInputText
 * and setReferredMessage, and these touch lateinit views, so they need onViewCreated first.
 */
package com.obvemex.ui.referral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.ReferCodeReq
import com.obvemex.remote.models.StatusResponse
import com.obvemex.ui.Loader
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils
import app.ludo.core.AppUtils.toVisibility as getVisibility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns the message into styled text so HTML markup in it renders.
 */
private fun String.getHtmlText() = AppUtils.toSpanned(this)

class EnterCodeFragment : Fragment() {
    private lateinit var referredMessage: TextView
    private lateinit var enterCodeLayout: View
    private lateinit var codeInput: AppCompatEditText
    private lateinit var doneButton: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_enter_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        referredMessage = view.findViewById(R.id.referred_layout)
        enterCodeLayout = view.findViewById(R.id.enter_code_layout)
        codeInput = view.findViewById(R.id.referral_code_input_edit)
        doneButton = view.findViewById(R.id.done_button)
        doneButton.setOnClickListener {
            val code = codeInput.text.toString()
            // Empty or whitespace-only input sends nothing and shows no loader; other input is
            // sent untrimmed, so " ab " goes out with its spaces.
            if (code.isBlank()) {
                return@setOnClickListener
            }
            // Without a context no loader is made, so every later show or dismiss on it is
            // skipped.
            val loader = context?.let { Loader(it) }
            loader?.show()
            ServiceProvider.retrofit.addReferral(
                ServiceProvider.prefs.userId,
                BuildConfig.VERSION_CODE,
                ReferCodeReq(code)
            ).enqueue(object : Callback<StatusResponse> {
                override fun onResponse(
                    call: Call<StatusResponse?>,
                    response: Response<StatusResponse?>
                ) {
                    loader?.dismiss()
                    // A missing body returns with the loader dismissed and the form left as it is.
                    val resp = response.body() ?: return
                    if (!resp.status) {
                        ServiceProvider.toast(resp.reason)
                        return
                    }
                    // Success swaps the form for the referred message.
                    showEnterCode(false)
                    (activity as? ReferralActivity)?.setReferralStats()
                }

                // A failed call only dismisses the loader; no message is shown, so the user can
                // just tap Done again.
                override fun onFailure(call: Call<StatusResponse?>, t: Throwable) {
                    loader?.dismiss()
                }
            })
        }
        (activity as ReferralActivity).initReferralStats()
    }

    fun showEnterCode(show: Boolean) {
        // The two views always get opposite flags, so exactly one of them is shown.
        enterCodeLayout.visibility = show.getVisibility()
        referredMessage.visibility = (!show).getVisibility()
    }

    fun setCodeInputText() {
        // Only the hint changes; any text already typed stays.
        codeInput.hint = LocaleManager.getString(R.string.referral_enter_input_hint)
    }

    fun setReferredMessage(message: String) {
        referredMessage.text = message.getHtmlText()
    }
}
