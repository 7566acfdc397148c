/*
 * Shows the connection grade as one of four marks, plus two labels that appear only while a game
 * runs. init inflates view_ping_status into this horizontal row and keeps the six children in the
 * fields below. setPingStatus then hides every mark, shows the one matching the given PingStatus,
 * and sets both labels from isGameRunning. Calls made before init change nothing, because every
 * child reference is still null and each write goes through a safe call.
 */
package com.obvemex.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obvemex.R
import com.obvemex.service.PingStatus

/**
 * The connection indicator of a screen (R.id.ping_status): one of four marks for offline, strong,
 * ok and weak, and two labels shown only while a game runs.
 */
class PingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    @JvmField var firstStatusView: View? = null
    @JvmField var secondStatusView: View? = null
    @JvmField var thirdStatusView: View? = null
    @JvmField var fourthStatusView: View? = null
    @JvmField var primaryLabel: TextView? = null
    @JvmField var secondaryLabel: TextView? = null

    /**
     * Inflates the marks once; BaseActivity calls this on every resume.
     */
    fun init() {
        // firstStatusView doubles as the already-inflated flag; without this check each resume
        // would inflate another copy of the layout into this view.
        if (firstStatusView != null) return
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_ping_status, this, true)
        firstStatusView = findViewById(R.id.ping_offline)
        secondStatusView = findViewById(R.id.ping_strong)
        thirdStatusView = findViewById(R.id.ping_ok)
        fourthStatusView = findViewById(R.id.ping_weak)
        primaryLabel = findViewById(R.id.ping_primary_label)
        secondaryLabel = findViewById(R.id.ping_secondary_label)
    }

    fun setPingStatus(pingStatus: PingStatus, isGameRunning: Boolean) {
        // Hiding all four first leaves exactly one mark visible after the when below, whatever an
        // earlier call showed.
        firstStatusView?.visibility = View.GONE
        secondStatusView?.visibility = View.GONE
        thirdStatusView?.visibility = View.GONE
        fourthStatusView?.visibility = View.GONE
        when (pingStatus) {
            PingStatus.OFFLINE -> firstStatusView?.visibility = View.VISIBLE
            PingStatus.STRONG -> secondStatusView?.visibility = View.VISIBLE
            PingStatus.OK -> thirdStatusView?.visibility = View.VISIBLE
            PingStatus.WEAK -> fourthStatusView?.visibility = View.VISIBLE
        }
        // Both labels always share one visibility; e.g. isGameRunning false makes both GONE, so
        // they take no room in the row.
        val labelVisibility = if (isGameRunning) View.VISIBLE else View.GONE
        primaryLabel?.visibility = labelVisibility
        secondaryLabel?.visibility = labelVisibility
    }
}
