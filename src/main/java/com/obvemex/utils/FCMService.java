/*
 * Receives push messages and turns their data payload into a local notification. The "deeplink"
 * value picks the target screen, and "title" and "body" fill the text, with defaults when they are
 * absent. When the token changes, it sends the new one to the server for the stored user, and
 * RefreshCallback handles the reply.
 */
package com.obvemex.utils;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvemex.ServiceProvider;
import com.obvemex.remote.models.RefreshFCMBody;
import com.obvemex.remote.models.StatusResponse;
import com.obvemex.ui.bank.BankActivity;
import com.obvemex.ui.referral.ReferralActivity;
import com.obvemex.ui.settings.SettingsActivity;
import com.obvemex.ui.splash.SplashActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

public final class FCMService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        if (Intrinsics.areEqual(data.get("deeplink"), "wallet")) {
            // The cast succeeds only when the current activity is a BankActivity, so it refreshes
            // at once. Any other activity, or none, throws, and the exception is ignored.
            try {
                ((BankActivity) ServiceProvider.currActivity).refreshData();
            } catch (Exception ignored) {}
        }

        Intent intent;
        // A missing deeplink becomes "" because a switch on a null String throws; it then falls to
        // the splash screen.
        switch (data.get("deeplink") != null ? data.get("deeplink") : "") {
            case "wallet":
                intent = new Intent(this, BankActivity.class).putExtra("fromNotification", true);
                break;
            case "referral":
                intent = new Intent(this, ReferralActivity.class).putExtra("fromNotification", true);
                break;
            case "contacts":
                // Unlike the other two screens, the contacts case passes a "contacts" extra rather
                // than "fromNotification".
                intent = new Intent(this, SettingsActivity.class).putExtra("contacts", true);
                break;
            default:
                intent = new Intent(this, SplashActivity.class);
                break;
        }

        NotifyService.INSTANCE.notifyWithIntent(
            this,
            intent,
            data.get("title") != null ? data.get("title") : "You got a notification",
            data.get("body") != null ? data.get("body") : ""
        );
    }

    @Override
    public void onNewToken(String token) {
        Call<StatusResponse> fcmResponse = ServiceProvider.retrofit.refreshFCMFunc(ServiceProvider.prefs.getUserId(), 62, new RefreshFCMBody(token));
        // The request runs asynchronously, and onNewToken returns before the server answers.
        fcmResponse.enqueue(new RefreshCallback());
    }
}
