/*
 * Shows an in-app notification as a dialog chosen by its type, but only once onboardStep has
 * reached 2. show sends GENERIC to a titled HTML dialog, TELEGRAM to a dialog whose button opens
 * Telegram, REFER to ReferDialog and LEAGUE_WINNER to a winners dialog built from pipe-separated
 * body entries. Other types show nothing. onDismiss is called by the generic dialog's button and
 * passed on to ReferDialog; the Telegram and league dialogs never call it. Each call builds a
 * fresh Dialog and shows it at once.
 */
package com.obvemex.ui.home

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import android.graphics.drawable.ColorDrawable
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.service.Notification
import com.obvemex.service.NotificationType
import com.obvemex.ui.league.Model
import com.obvemex.ui.referral.ReferDialog
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils.toSpanned as getHtmlText
import app.ludo.core.AppUtils.openTelegram

object InAppNotificationDialog {

    fun show(context: Context, notification: Notification, onDismiss: () -> Unit) {
        // Below step 2 nothing is shown and onDismiss is not called.
        if (ServiceProvider.prefs.onboardStep < 2)
            return
        when (notification.type) {
            NotificationType.GENERIC -> {
                // Only the first body entry is shown for a generic notification.
                showGeneralNotification(
                    context = context,
                    title = notification.title,
                    body = notification.body[0],
                    onDismiss = onDismiss
                )
            }

            NotificationType.TELEGRAM -> {
                showTelegramDialog(context)
            }

            NotificationType.REFER -> {
                ReferDialog.show(context, onDismiss = onDismiss)
            }

            NotificationType.LEAGUE_WINNER -> {
                showLeagueWinner(context, notification.body)
            }

            else -> {
            }
        }
    }

    private fun showLeagueWinner(context: Context, body: List<String>) {
        // Each entry is split on "|": field 0 is the name, field 1 the image and field 3 the
        // amount. For example, "Ann|pic|x|500" gives the name Ann, the image pic and the amount
        // 500.
        val winners = body.map { it.split("|") }
        val dialog = object : Dialog(context) {
            // Re-applies the transparent background and the MATCH_PARENT (-1) by WRAP_CONTENT (-2)
            // size once the window is showing.
            override fun show() {
                super.show()
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(-1, -2)
            }
        }
        dialog.setContentView(R.layout.dialog_league_winner)
        dialog.window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        var title = LocaleManager.getString(R.string.league_winner).orEmpty()
        // Appends "s" for more than one winner, and skips this when the string is missing or
        // blank.
        if (title.isNotBlank() && winners.size > 1) {
            title += "s"
        }
        dialog.findViewById<TextView>(R.id.title_text).text = title

        // The amount shown in all three texts comes from the first winner's entry.
        val winningAmount = winners[0][3]
        dialog.findViewById<TextView>(R.id.body_text).text =
            if (winners.size == 1)
                LocaleManager.getString(R.string.league_winner_single)
                    ?.format(winningAmount)
            else
                LocaleManager.getString(R.string.league_winner_multiple)
                    ?.format(winningAmount)
        dialog.findViewById<TextView>(R.id.winning_amount).text =
            LocaleManager.getString(R.string.amount)?.format(winningAmount)
        // With four or more winners, one row per winner is inflated into winners_layout. Otherwise
        // up to three fixed slots are revealed; for example, two winners show slots 1 and 2.
        if (winners.size > 3) {
            dialog.findViewById<ImageView>(R.id.winner_image).visibility = View.VISIBLE
            val layout: LinearLayoutCompat = dialog.findViewById(R.id.winners_layout)
            winners.forEach {
                // Inflating with attachToRoot false keeps the layout's params, and addView below
                // attaches the row.
                val view = LayoutInflater
                    .from((context))
                    .inflate(
                        R.layout.dialog_league_winner_single_item,
                        layout,
                        false
                    )
                view.findViewById<TextView>(R.id.winner_name).text = it[0]
                Model.setImage(it[1], view.findViewById(R.id.winner_image))
                layout.addView(view)
            }
        } else {
            if (winners.size > 0) {
                dialog.findViewById<View>(R.id.winner_1_layout).visibility = View.VISIBLE
                val winner = winners[0]
                dialog.findViewById<TextView>(R.id.winner_1_name).text = winner[0]
                Model.setImage(winner[1], dialog.findViewById(R.id.winner_1_image))
            }
            if (winners.size > 1) {
                dialog.findViewById<View>(R.id.winner_2_layout).visibility = View.VISIBLE
                val winner = winners[1]
                dialog.findViewById<TextView>(R.id.winner_2_name).text = winner[0]
                Model.setImage(winner[1], dialog.findViewById(R.id.winner_2_image))
            }
            if (winners.size > 2) {
                dialog.findViewById<View>(R.id.winner_3_layout).visibility = View.VISIBLE
                val winner = winners[2]
                dialog.findViewById<TextView>(R.id.winner_3_name).text = winner[0]
                Model.setImage(winner[1], dialog.findViewById(R.id.winner_3_image))
            }
        }
        val button: TextView = dialog.findViewById(R.id.ok_button)
        button.text = LocaleManager.getString(R.string.okay)
        button.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showGeneralNotification(
        context: Context,
        title: String,
        body: String,
        onDismiss: () -> Unit
    ) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_with_title)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.window?.setLayout(-1, -2)
        dialog.setCancelable(true)

        dialog.findViewById<TextView>(R.id.title_text).text = title
        val bodyText = dialog.findViewById<TextView>(R.id.body_text)
        // The body is rendered as HTML, and LinkMovementMethod makes its links tappable.
        bodyText.text = getHtmlText(body)
        bodyText.movementMethod = LinkMovementMethod.getInstance()
        val button: TextView = dialog.findViewById(R.id.ok_button)
        button.text = LocaleManager.getString(R.string.okay)
        button.setOnClickListener {
            // Only the OK button triggers onDismiss; cancelling with back or an outside tap closes
            // the dialog without calling it.
            onDismiss()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showTelegramDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_telegram)
        dialog.window?.setLayout(-1, -2)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<TextView>(R.id.ok_button).setOnClickListener {
            // Telegram is opened before the dialog is dismissed.
            openTelegram(context)
            dialog.dismiss()
        }
        dialog.show()
    }
}
