/*
 * Shows a cancelable, full-width dialog with a weak-internet title and body and two buttons.
 * onProceed runs only when the proceed button is tapped. The cancel button and the back action
 * close the dialog without calling it.
 */
package com.obvemex.ui.home

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.obvemex.R
import app.ludo.core.AppContextHolder as LocaleManager

object WeakInternetModal {
    fun show(context: Context, onProceed: () -> Unit) {

        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_with_title_cancel)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)

        val titleText = dialog.findViewById<TextView>(R.id.title_text)
        val bodyText = dialog.findViewById<TextView>(R.id.body_text)

        titleText.text = LocaleManager.getString(R.string.weak_internet_title)
        bodyText.text = LocaleManager.getString(R.string.weak_internet_body)

        val okButton = dialog.findViewById<TextView>(R.id.ok_button)
        okButton.text = LocaleManager.getString(R.string.proceed_text)
        okButton.setOnClickListener {
            // onProceed runs before dismiss, so it runs while the dialog is still showing.
            onProceed()
            dialog.dismiss()
        }

        val cancelButton = dialog.findViewById<TextView>(R.id.cancel_button)
        cancelButton.text = LocaleManager.getString(R.string.cancel_text)
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

}
