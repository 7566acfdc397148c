/*
 * Shows a maintenance alert when a broadcast arrives, with the intent's EXTRA_TEXT as its message,
 * built on the activity given at construction because an AlertDialog needs an activity window.
 */
package app.ludo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import qe.e_2;

public final class MaintenanceReceiver extends BroadcastReceiver {
    public static final MaintenanceReceiver instance = null;
    public static HashMap<Activity, MaintenanceReceiver> receivers = new HashMap<>();
    public final Context context;

    public MaintenanceReceiver(Activity activity, e_2 marker) {
        super();
        this.context = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stops an ordered broadcast from reaching receivers with lower priority.
        this.abortBroadcast();
        String message = intent.getStringExtra("android.intent.extra.TEXT");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // No buttons are added and the dialog is not cancelable, so a back press does not close
        // it.
        builder.setTitle("Maintenance")
                .setMessage(message)
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
