/*
 * Listens on the Play install referrer connection. Once setup finishes with code 0, the library's
 * OK code, it reads the referrer string, saves it in prefs and ends the connection.
 */
package app.splash;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.obvemex.utils.Prefs;

import com.obvemex.ServiceProvider;
import kotlin.jvm.internal.Intrinsics;

public final class InstallReferrerHandler implements InstallReferrerStateListener {
    public final InstallReferrerClient client;

    public InstallReferrerHandler(InstallReferrerClient installReferrerClient) {
        this.client = installReferrerClient;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        String referrerUrl;
        // Any non-OK code returns at once, without saving anything or calling endConnection.
        if (responseCode != 0) {
            return;
        }
        try {
            referrerUrl = client.getInstallReferrer().getInstallReferrer();
        } catch (android.os.RemoteException e) {
            // A RemoteException is rethrown unchecked, so prefs stay untouched and endConnection
            // is not reached.
            throw new RuntimeException(e);
        }
        Prefs prefs = ServiceProvider.prefs;
        Intrinsics.checkNotNullExpressionValue(referrerUrl, "referrerUrl");
        prefs.setInstallReferrer(referrerUrl);
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
