/*
 * Holds main-thread callbacks for the app update download. The failure callback closes the home
 * screen's progress dialog and then shows a localized toast.
 */
package app.update;

import com.obvemex.R;
import com.obvemex.ServiceProvider;
import com.obvemex.ui.home.HomeActivity;

import app.ludo.core.AppContextHolder;

/**
 * Runnables of the update download (HomeTask 0), run on the main thread.
 */
public final class UpdateRunnables {
    /**
     * The download failed: the progress dialog goes and the failure is reported.
     */
    public static final Runnable DOWNLOAD_FAILED = () -> {
        // Only HomeActivity has this dialog, so on any other screen just the toast runs.
        if (ServiceProvider.currActivity instanceof HomeActivity) {
            ((HomeActivity) ServiceProvider.currActivity).progressDialog.hide();
        }
        ServiceProvider.toast.invoke(AppContextHolder.getString(R.string.update_download_failed));
    };

    private UpdateRunnables() {
    }
}
