/*
 * Shows a non-cancelable "Maintenance" dialog over a registered activity, and any code can trigger
 * it through displayError without holding an activity. An activity calls register to attach its
 * own receiver and later unregister to detach it. displayError sends an ordered broadcast limited
 * to the app's package. The first receiver to get it aborts the broadcast, so at most one activity
 * shows the dialog.
 */
package com.obvemex.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.obvemex.ServiceProvider

object AlertDialogService {
    fun register(activity: Activity) {
        AlertReceiver.register(activity)
    }

    fun unregister(activity: Activity) {
        AlertReceiver.unregister(activity)
    }

    fun displayError(msg: String?) {
        val intent = Intent(INTENT_FILTER)
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        intent.setPackage(ServiceProvider.appContext.packageName)
        // Delivered only within this app's package; if no activity is registered, nothing is shown.
        ServiceProvider.appContext.sendOrderedBroadcast(
            intent,
            null
        )
    }

    private fun displayErrorInternal(context: Context, msg: String?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Maintenance")
            .setMessage(msg)
            .setCancelable(false)
        val alert = builder.create()
        alert.show()
    }

    private class AlertReceiver(activity: Activity) : BroadcastReceiver() {

        private val activityContext: Context = activity

        override fun onReceive(context: Context, intent: Intent) {
            // Stops the ordered broadcast here so other registered activities do not also show a
            // dialog.
            abortBroadcast()
            val msg = intent.getStringExtra(Intent.EXTRA_TEXT)
            // Uses the activity captured at registration rather than the context argument, because
            // a dialog needs an activity context to show.
            displayErrorInternal(activityContext, msg)
        }

        companion object {
            /**
             * Holds each activity's receiver so unregister can pass the same instance back, and
             * keeps a reference to the activity until then.
             */
            private val registrations = HashMap<Activity, AlertReceiver>()

            fun register(activity: Activity) {
                val receiver = AlertReceiver(activity)
                // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from sending to
                // this receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(
                        receiver, IntentFilter(INTENT_FILTER),
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    activity.registerReceiver(
                        receiver, IntentFilter(INTENT_FILTER)
                    )
                }
                registrations[activity] = receiver
            }

            fun unregister(activity: Activity) {
                val receiver = registrations[activity]
                // An activity that was never registered is ignored.
                if (receiver != null) {
                    activity.unregisterReceiver(receiver)
                    registrations.remove(activity)
                }
            }
        }
    }
}
