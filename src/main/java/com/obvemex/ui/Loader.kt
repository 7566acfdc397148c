/*
 * Non-cancelable dialog with a transparent background that, when showLoader is true, rewrites a
 * progress text every 100 ms until it is dismissed.
 */
package com.obvemex.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import com.obvemex.R
import com.obvemex.utils.TimerService

import kotlin.math.min
import kotlin.math.roundToInt

class Loader(context: Context, private val showLoader: Boolean = false) : Dialog(context) {

    /**
     * This stays a no-op until a timer is scheduled, so dismiss works either way.
     */
    private var cancelTimer = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_loader)
        setCancelable(false)

        if (showLoader) {
            val progressText = findViewById<TextView>(R.id.progress_text)
            val now = System.currentTimeMillis()
            val progress = context.getString(R.string.auth_progress_text)
            cancelTimer = TimerService.scheduleRecurring(100) {
                // The shown value is elapsed milliseconds divided by 100 and capped at 95, so
                // after 2.5 s it reads 25 and from 9.5 s on it stays at 95.
                progressText.text =
                    progress.format(
                        min(95, ((System.currentTimeMillis() - now).toFloat() / 100).roundToInt())
                    )
            }
        }
    }

    override fun show() {
        super.show()
        val window: Window? = window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun dismiss() {
        super.dismiss()
        cancelTimer()
    }
}
