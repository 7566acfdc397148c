/*
 * Turns the result Intent of a finished game into user feedback and an analytics event.
 * handleGameResult reads the "exit_code" extra and casts it to ExitCode. Every handled case logs a
 * "gameExit" event with a status; TIMEOUT also shows a dismissible dialog, and ERROR also toasts
 * the "exit_msg" extra. A missing or wrong-typed extra makes the cast throw, and that failure is
 * only logged in debug builds. isHomeOpened is mutable global state held on this singleton.
 */
package com.obvemex.ui.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import android.graphics.drawable.ColorDrawable
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obvemex.Application
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.ui.game.ExitCode
import app.ludo.core.AppContextHolder as LocaleManager

object HomeModel {
    var isHomeOpened = false

    fun handleGameResult(context: Context, data: Intent?) {
        val exitCode = data?.getSerializableExtra("exit_code")
        try {
            // A null or non-ExitCode extra throws here, so no event is logged and control jumps to
            // the catch block.
            when (exitCode as ExitCode) {
                ExitCode.OK -> {
                    Firebase.analytics.logEvent("gameExit") {
                        param("status", "success")
                    }
                }

                ExitCode.TIMEOUT -> {
                    val dialog = Dialog(context)
                    dialog.setContentView(R.layout.dialog_single_button)
                    dialog.window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    dialog.setCancelable(true)

                    // The single-button layout's agreement_text and agree_button ids are reused
                    // for the timeout message and its OK button.
                    val text: TextView = dialog.findViewById(R.id.agreement_text)
                    text.text = LocaleManager.getString(R.string.timeout_left_message)
                    val button: TextView = dialog.findViewById(R.id.agree_button)
                    button.text = LocaleManager.getString(R.string.okay)
                    button.setOnClickListener {
                        dialog.dismiss()
                    }
                    // A transparent window background lets the layout's own drawing replace the
                    // default dialog frame.
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    dialog.show()
                    Firebase.analytics.logEvent("gameExit") {
                        param("status", "timeOut")
                    }
                }

                ExitCode.ERROR -> {
                    // orEmpty turns a missing message into "", so a blank message skips the toast
                    // but is still logged as an empty errorMsg.
                    val msg = data?.getStringExtra("exit_msg").orEmpty()
                    if (msg.isNotBlank())
                        ServiceProvider.toast(msg)
                    Firebase.analytics.logEvent("gameExit") {
                        param("status", "error")
                        param("errorMsg", msg)
                    }
                }

                else -> {
//                    do nothing
                }
            }
        } catch (e: Exception) {
            // Failures are silent unless Application.d is set.
            if (Application.d)
                Log.d("HomeActivity", "onActivityResult: ${e.message}")
        }
    }

}
