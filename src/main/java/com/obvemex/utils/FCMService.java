package com.obvemex.utils;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.obvemex.remote.models.RefreshFCMBody;
import com.obvemex.remote.models.StatusResponse;
import com.obvemex.ui.bank.BankActivity;
import com.obvemex.ui.referral.ReferralActivity;
import com.obvemex.ui.settings.SettingsActivity;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.NotificationHelper;

import java.util.Map;

import qa.w_2;

import s.a_2;

import state.AppState;

import v2.b_2;

public final class FCMService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(w_2 remoteMessage) {
        // Build the data map from the message bundle once, leaving out the internal keys
        if (remoteMessage.s == null) {
            Bundle bundle = remoteMessage.r;
            a_2<String, String> dataMap = new a_2<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    // Keys added by the messaging transport are skipped, and so are values that
                    // are not strings.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        dataMap.put(key, stringValue);
                    }
                }
            }
            remoteMessage.s = dataMap;
        }
        Map<String, String> data = remoteMessage.s;

        // For wallet messages, refreshes the bank screen if it is the one open; any other activity
        // fails the cast, and the exception is ignored.
        if (b_2.k(data.get("deeplink"), "wallet")) {
            try {
                ((BankActivity) AppState.getCurrentActivity()).refreshData();
            } catch (Exception ignored) {}
        }

        Intent intent;
        // A missing deeplink becomes "", so the default case opens the splash screen.
        switch (data.get("deeplink") != null ? data.get("deeplink") : "") {
            case "wallet":
                intent = new Intent(this, BankActivity.class).putExtra("fromNotification", true);
                break;
            case "referral":
                intent = new Intent(this, ReferralActivity.class).putExtra("fromNotification", true);
                break;
            case "contacts":
                intent = new Intent(this, SettingsActivity.class).putExtra("contacts", true);
                break;
            default:
                intent = new Intent(this, SplashActivity.class);
                break;
        }

        // A missing title gets a fixed fallback and a missing body becomes empty, so the
        // notification always has text.
        NotificationHelper.INSTANCE.showNotification(
            this,
            intent,
            data.get("title") != null ? data.get("title") : "You got a notification",
            data.get("body") != null ? data.get("body") : ""
        );
    }

    @Override
    public void onNewToken(String token) {
        // Sends each new token to the backend under the current user id; the reply is handled in
        // RefreshCallback.
        sf.b_2<StatusResponse> fcmResponse = AppState.getApi().refreshFCMFunc(AppState.getUser().getUserId(), 62, new RefreshFCMBody(token));
        fcmResponse.p0(new RefreshCallback());
    }
}
