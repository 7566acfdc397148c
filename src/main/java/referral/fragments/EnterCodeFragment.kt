/*
 * Handles entering a referral code: a done button wired to EnterCodeClickListener, an input field,
 * and a message shown in place of the form. ApplyCodeCallback handles the server reply to applying
 * a code. It always dismisses the loading dialog and shows the server's reason when status is
 * false. On success it hides the form and tells ReferralActivity. showEnterCode toggles the two
 * views opposite each other and needs onViewCreated to have run first.
 */
package referral.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import app.ludo.core.AppUtils.toVisibility
import com.obvemex.R
import com.obvemex.remote.models.StatusResponse
import com.obvemex.ui.referral.ReferralActivity
import dialogs.LoadingDialog
import listeners.EnterCodeClickListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import state.AppState

class EnterCodeFragment : Fragment() {

    companion object {
        const val initialIndex = 0
    }

    lateinit var enterCodeLayout: View
    lateinit var referredMessage: TextView
    lateinit var referralCodeInput: AppCompatEditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_enter_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        referredMessage = view.findViewById(R.id.referred_layout)
        enterCodeLayout = view.findViewById(R.id.enter_code_layout)
        referralCodeInput = view.findViewById(R.id.referral_code_input_edit)
        val doneBtn: View = view.findViewById(R.id.done_button)
        doneBtn.setOnClickListener(EnterCodeClickListener(this, 12))
        (activity as ReferralActivity).onFragmentViewCreated()
    }

    class ApplyCodeCallback(
        private val dialog: LoadingDialog?,
        private val fragment: EnterCodeFragment
    ) : Callback<StatusResponse?> {

        override fun onResponse(call: Call<StatusResponse?>, response: Response<StatusResponse?>) {
            dialog?.dismiss()
            // Retrofit gives a null body for unsuccessful HTTP replies, so those end silently once
            // the dialog is closed.
            response.body()?.let {
                if (!it.status) {
                    AppState.notifier.showMessage(it.reason)
                    return
                }
                // The safe cast on the next line makes a missing or different host activity skip
                // the notification rather than crash.
                fragment.showEnterCode(false)
                (fragment.activity as? ReferralActivity)?.onReferralCodeApplied()
            }
        }

        override fun onFailure(call: Call<StatusResponse?>, t: Throwable) {
            // Network or conversion failures only close the dialog; the user sees no message.
            dialog?.dismiss()
        }
    }

    fun showEnterCode(show: Boolean) {
        enterCodeLayout.visibility = show.toVisibility()
        // Exactly one of the two views shows: true shows the form and hides the message, false
        // does the reverse.
        referredMessage.visibility = (!show).toVisibility()
    }
}
