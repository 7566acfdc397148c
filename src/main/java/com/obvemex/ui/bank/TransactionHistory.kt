/*
 * Turns transaction message codes from the bank history into localized text, and shows a query
 * dialog with one or two buttons. getMessage maps each known code to a string resource. For some
 * failure and processing states it picks a longer variant when isFull is true. showQueryDialog
 * builds a Dialog from dialog_query and fills its title and HTML body. Each button runs its
 * callback and then dismisses the dialog.
 */
package com.obvemex.ui.bank

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvemex.Application
import com.obvemex.R
import com.obvemex.utils.LocaleManager
import com.obvemex.utils.getHtmlText

/**
 * Used only for the debug log of unknown codes in getMessage.
 */
private const val TAG = "TransactionHistory"

fun getMessage(msg: String, isFull: Boolean = false): String {
    // The lookup result is elvis-checked, so when LocaleManager.getString yields null the raw code
    // is returned instead of null.
    return LocaleManager.getString(
        when (msg) {
            "WINNINGS" -> R.string.bank_winnings_text
            "DEPOSIT" -> R.string.bank_deposit_text
            "WITHDRAWAL" -> R.string.bank_withdraw_text
            "ENTRY_FEE" -> R.string.bank_entry_fee_text
            "SIGNUP_BONUS" -> R.string.bank_signup_bonus_text
            "REFUND" -> R.string.bank_refund_text
            "BANK_VERIFICATION" -> R.string.bank_verification
            "WITHDRAWAL_REFUND" -> R.string.bank_withdraw_refund_text
            "REFERRER_BONUS" -> R.string.referrer_bonus
            "REFERRAL_REWARD" -> R.string.referral_reward
            "REFEREE_BONUS" -> R.string.referee_bonus
            "DEPOSIT_PROCESSING" -> {
                // isFull picks the longer resource, e.g. getMessage("DEPOSIT_FAILED", true)
                // resolves deposit_failed_full, and without the flag deposit_failed.
                if (isFull)
                    R.string.deposit_processing_full
                else
                    R.string.deposit_processing
            }
            "WITHDRAWAL_PROCESSING" -> {
                if (isFull)
                    R.string.withdrawal_processing_full
                else
                    R.string.withdrawal_processing
            }
            "DEPOSIT_FAILED" -> {
                if (isFull)
                    R.string.deposit_failed_full
                else
                    R.string.deposit_failed
            }
            "DEPOSIT_CANCELLED" -> {
                if (isFull)
                    R.string.deposit_cancelled_full
                else
                    R.string.deposit_cancelled
            }
            "TUTORIAL_BONUS" -> R.string.tutorial_bonus_text
            "DEPOSIT_TIMEDOUT" -> {
                if (isFull)
                    R.string.deposit_timedout_full
                else
                    R.string.deposit_timedout
            }
            "WINNINGS_FIRST_GAME" -> R.string.bank_winnings_text
            "WELCOME_BONUS" -> R.string.welcome_bonus_text
            "REFUND_FIRST_GAME" -> R.string.bank_refund_text
            "ENTRY_FEE_FIRST_GAME" -> R.string.bank_entry_fee_text
            "WITHDRAWAL_FAILED" -> {
                if (isFull)
                    R.string.withdrawal_failed_full
                else
                    R.string.withdrawal_failed
            }
            "DEPOSIT_BONUS" -> R.string.deposit_bonus
            "SINGLE_PLAYER_ENTRY_FEE" -> R.string.league_fee
            "SINGLE_PLAYER_REFUND" -> R.string.league_refund
            "SINGLE_PLAYER_WINNINGS" -> R.string.league_winnings
            else -> {
                // Logging here happens only when Application.d is true.
                if (Application.d)
                    Log.d(TAG, "getMessage: unknown message in transaction history $msg")
                // This returns from getMessage itself and skips the string lookup, so an unknown
                // code such as "CASHBACK" is shown exactly as received.
                return msg
            }
        }
    )
        ?: msg
}

fun showQueryDialog(
    context: Context,
    title: String,
    body: String?,
    okButton: DialogButton,
    secondButton: DialogButton? = null
) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_query)

    // The size is set after setContentView so the dialog spans the full width and is only as tall
    // as its content.
    dialog.window?.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    dialog.setCancelable(true)

    val title_text = dialog.findViewById<TextView>(R.id.title_text)
    title_text.text = title

    val body_text = dialog.findViewById<TextView>(R.id.body_text)
    // The body is parsed as HTML, and the link movement method below makes any links in it
    // clickable.
    body_text.text = getHtmlText(body)
    body_text.movementMethod = LinkMovementMethod.getInstance()

    val ok_button = dialog.findViewById<TextView>(R.id.ok_button)
    ok_button.text = LocaleManager.getString(okButton.resId)
    // The button's callback runs before the dialog is dismissed.
    ok_button.setOnClickListener {
        okButton.onClick()
        dialog.dismiss()
    }

    // The second button is made visible only when one is passed; otherwise it keeps the visibility
    // set in the layout.
    if (secondButton != null) {
        val second_button = dialog.findViewById<TextView>(R.id.second_button)
        second_button.visibility = View.VISIBLE
        second_button.text = LocaleManager.getString(secondButton.resId)
        second_button.setOnClickListener {
            secondButton.onClick()
            dialog.dismiss()
        }
    }

    // The window's default background is replaced with a transparent one, so only the layout's own
    // drawing shows around the content.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.show()
}
