/*
 * Reacts to the result intent of a finished game by reading its ExitCode extra and logging a
 * gameExit analytics event whose status depends on the code. A timeout also shows a one-button
 * notice dialog. An error first reports any non-blank message to the error reporter.
 */
package app.home.actions

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView

import app.bankwithdraw.DismissDialogListener
import app.ludo.core.AppResources
import app.ludo.game.ExitCode
import app.ludo.session.AppState
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obvemex.R

object ExitHandler {
    var initialized = false

    fun handleExit(context: Context, intent: Intent?) {
        val exitCode = intent?.getSerializableExtra("exit_code")
        try {
            // The branch depends on each constant's declaration position, so reordering ExitCode
            // changes the branches. A null intent or missing extra makes the cast throw, and the
            // catch below swallows it. Ordinals above 2 do nothing.
            when ((exitCode as ExitCode).ordinal) {
                0 -> {
                    Firebase.analytics.logEvent("gameExit") {
                        param("status", "success")
                    }
                }
                1 -> {
                    // The dialog@ label lets the click listener receive the Dialog itself rather
                    // than the TextView that the inner apply makes the receiver.
                    Dialog(context).apply dialog@{
                        setContentView(R.layout.dialog_single_button)
                        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        setCancelable(true)
                        // Text comes from AppResources.appContext, so if that context is null the
                        // label is given null and shows empty.
                        findViewById<TextView>(R.id.agreement_text).text =
                            AppResources.appContext?.getResources()?.getString(R.string.timeout_left_message)

                        findViewById<TextView>(R.id.agree_button).apply {
                            text = AppResources.appContext?.getResources()?.getString(R.string.okay)
                            setOnClickListener(DismissDialogListener(this@dialog, 3))
                        }

                        // The window background is transparent, so only the layout's own drawing
                        // is visible around the content.
                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        show()
                    }

                    Firebase.analytics.logEvent("gameExit") {
                        param("status", "timeOut")
                    }
                }
                2 -> {
                    // A missing message becomes empty. It is still logged as errorMsg, but it is
                    // never sent to the error reporter.
                    val msg = intent?.getStringExtra("exit_msg") ?: ""
                    if (!msg.isBlank()) {
                        AppState.errorReporter().report(msg)
                    }
                    Firebase.analytics.logEvent("gameExit") {
                        param("status", "error")
                        param("errorMsg", msg)
                    }
                }
            }
        } catch (e: Exception) {
            // a missing or unexpected exit code is ignored
        }
    }
}
