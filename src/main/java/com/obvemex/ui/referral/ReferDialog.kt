/*
 * Builds two full-width dialogs that cannot be cancelled and have transparent window backgrounds.
 * One shows the user's own referral code and lets them copy or share it. The other takes a code
 * the user types in and returns it through its callback. Both read their text through
 * LocaleManager and read the user's code and reward percentage from ServiceProvider.prefs.
 */
package com.obvemex.ui.referral

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvemex.R
import com.obvemex.ServiceProvider
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils.copyToClipboard
import app.ludo.core.AppUtils.toSpanned as getHtmlText
import java.util.Locale

object ReferDialog {

	fun show(context: Context, onDismiss: () -> Unit) {
		// The link is used only inside the share text built further down.
		val link = "https://gameapp.example/referral/${ServiceProvider.prefs.referralCode}"

		val dialog = Dialog(context)
		dialog.setContentView(R.layout.dialog_refer)
		dialog.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		// Back presses and outside taps do nothing, so this dialog closes only through the copy or
		// share actions.
		dialog.setCancelable(false)

		dialog.findViewById<TextView>(R.id.earn_easy_text).text = LocaleManager.getString(R.string.earn_refer_text)

		// The reminder string is a format pattern filled in with the reward percentage, then
		// turned into styled text so its markup renders.
		dialog.findViewById<TextView>(R.id.reminder_text).text =
				getHtmlText(LocaleManager.getString(R.string.referral_earn_reminder).format(ServiceProvider.prefs.referralRewardPercentage))

		val referCodeText = dialog.findViewById<TextView>(R.id.refer_code_text)
		referCodeText.text = ServiceProvider.prefs.referralCode

		val copyReferCode = dialog.findViewById<ImageView>(R.id.copy_refer_code)
		copyReferCode.setOnClickListener {
			copyToClipboard(context, "Referral Code", ServiceProvider.prefs.referralCode)
			dialog.dismiss()
		}

		dialog.findViewById<TextView>(R.id.share_button_text).text =
				LocaleManager.getString(R.string.referral_earn_share_button)
		val shareAndEarnButton = dialog.findViewById<ConstraintLayout>(R.id.share_and_earn_button)
		shareAndEarnButton.setOnClickListener {
			val shareIntent = Intent(Intent.ACTION_SEND)
			shareIntent.type = "text/plain"
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
			// The pattern receives the link first and then the code. If the string lookup yields
			// null, the safe call leaves the extra null.
			shareIntent.putExtra(
				Intent.EXTRA_TEXT,
				LocaleManager.getString(R.string.share_url_text)?.format(
					link,
					ServiceProvider.prefs.referralCode
				)
			)
			// The chooser makes the user pick the target app each time.
			context.startActivity(Intent.createChooser(shareIntent, "Share URL"))
			dialog.dismiss()
		}

		// With the window background transparent, only the layout's own background is drawn.
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		dialog.show()
	}

	fun showInputCode(context: Context, onDismiss: (String) -> Unit) {
		val dialog = Dialog(context)
		dialog.setContentView(R.layout.dialog_refer_code)
		dialog.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		dialog.setCancelable(false)
		dialog.findViewById<TextView>(R.id.refer_text)
				.text = getHtmlText(LocaleManager.getString(R.string.dialog_refer_code_body_text))
		dialog.findViewById<TextView>(R.id.cancel_button).apply {
			text = LocaleManager.getString(R.string.skip)
			setOnClickListener {
				// Skipping reports an empty string, which callers can read as "no code entered".
				onDismiss.invoke("")
				dialog.dismiss()
			}
		}
		val referCodeEditText = dialog.findViewById<TextView>(R.id.refer_code_edittext)
		dialog.findViewById<TextView>(R.id.ok_button).apply {
			text = LocaleManager.getString(R.string.apply)
			setOnClickListener {
				val referCodeText = referCodeEditText.text.toString()
				// The checks run in this order: not empty, exactly 10 characters, no lower-case
				// letters. "abcDEF1234" has 10 characters but fails the case check; "ABCDEF1234"
				// passes. Any failure shows a toast and leaves the dialog open.
				when {
					referCodeText.isEmpty() -> {
						ServiceProvider.toast.invoke("Refer can't be empty.")
					}
					referCodeText.length != 10 -> {
						ServiceProvider.toast.invoke("Refer is not valid.")
					}
					// referral codes are upper-case only
					referCodeText.uppercase(Locale.getDefault()) != referCodeText -> {
						ServiceProvider.toast.invoke("Refer is not valid.")
					}
					else -> {
						onDismiss.invoke(referCodeText)
						dialog.dismiss()
					}
				}
			}
		}
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		dialog.show()
	}
}
