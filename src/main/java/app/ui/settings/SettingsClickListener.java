/*
 * Dispatches taps on the settings screen by an integer action code fixed at construction, with one
 * listener per button. Codes 0 to 7 close the screen, open referral, start a WhatsApp chat, show
 * the logout sheet, open the privacy, terms or contact page, or open the FAQ. Any other code opens
 * Telegram. Every branch works through the SettingsActivity it holds, and any exception is passed
 * out unchanged through rethrow.
 */
package app.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.obvemex.R;
import com.obvemex.ui.referral.ReferralActivity;
import com.obvemex.ui.settings.FAQActivity;
import com.obvemex.ui.settings.SettingsActivity;

import java.net.URLEncoder;
import java.util.Arrays;

import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Values above 7 and negative values all fall to the Telegram branch.
     */
    public final int action;
    /**
     * The settings activity that each branch uses to start screens, finish, or show the logout
     * sheet.
     */
    public final SettingsActivity tapListener;

    public SettingsClickListener(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.tapListener = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            switch (this.action) {
                case 0:
                    SettingsActivity settingsActivity = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                    settingsActivity.finish();
                    return;
                case 1:
                    SettingsActivity settingsActivity2 = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity2, "this$0");
                    settingsActivity2.startActivity(new Intent(settingsActivity2, ReferralActivity.class));
                    return;
                case 2:
                    SettingsActivity settingsActivity3 = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity3, "this$0");
                    String str = null;
                    try {
                        // Used only as an install check. If WhatsApp is absent, this throws
                        // NameNotFoundException and the catch shows a toast instead of building
                        // the link.
                        settingsActivity3.getPackageManager().getPackageInfo("com.whatsapp", 1);
                        Context context = AppContextHolder.appContext;
                        Resources resources2;
                        // The message template comes from the shared app context. If that context
                        // is missing, format stays null.
                        String queryText = (context == null || (resources2 = context.getResources()) == null) ? null : resources2.getString(R.string.query_text_settings);
                        String format;
                        if (queryText != null) {
                            // Formats the template with two arguments, the user id and then 62.
                            Object[] objArr = {ServiceProvider.prefs.getUserId(), 62};
                            format = String.format(queryText, Arrays.copyOf(objArr, 2));
                            Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
                        } else {
                            format = null;
                        }
                        // Builds the chat link from the configured query phone number and the
                        // UTF-8 URL-encoded message, then opens it with a plain VIEW intent.
                        StringBuilder sb = new StringBuilder("https://api.whatsapp.com/send?phone=");
                        sb.append(ServiceProvider.prefs.getQueryPhoneNumber());
                        sb.append("&text=");
                        sb.append(URLEncoder.encode(format, "UTF-8"));
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(sb.toString()));
                        settingsActivity3.startActivity(intent);
                        return;
                    } catch (PackageManager.NameNotFoundException unused) {
                        // The toast function receives null when the app context or its resources
                        // are unavailable.
                        Function1 toast = ServiceProvider.toast;
                        Context context2 = AppContextHolder.appContext;
                        Resources resources;
                        if (!(context2 == null || (resources = context2.getResources()) == null)) {
                            str = resources.getString(R.string.toast_whatsapp_not_installed);
                        }
                        toast.invoke(str);
                        return;
                    }
                case 3:
                    SettingsActivity s2 = this.tapListener;
                    Intrinsics.checkNotNullParameter(s2, "this$0");
                    // A new sheet is created on every tap and shown through the activity's
                    // fragment manager under the tag logoutModal.
                    LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
                    logoutDialogFragment.show(s2.getSupportFragmentManager(), "logoutModal");
                    return;
                case 4:
                    SettingsActivity settingsActivity4 = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity4, "this$0");
                    // The RMG preference chooses between two privacy pages. The terms case below
                    // uses the same switch.
                    settingsActivity4.openWebPage(ServiceProvider.prefs.getEnableRMG() ? "https://www.game.example/privacy.html" : "https://www.game.example/privacy-2.html");
                    return;
                case 5:
                    SettingsActivity settingsActivity5 = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity5, "this$0");
                    settingsActivity5.openWebPage(ServiceProvider.prefs.getEnableRMG() ? "https://www.game.example/terms-and-conditions.html" : "https://www.game.example/terms-and-conditions-2.html");
                    return;
                case 6:
                    SettingsActivity settingsActivity6 = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity6, "this$0");
                    settingsActivity6.openWebPage("https://www.game.example/contact.html");
                    return;
                case 7:
                    SettingsActivity settingsActivity7 = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity7, "this$0");
                    settingsActivity7.startActivity(new Intent(settingsActivity7, FAQActivity.class));
                    return;
                default:
                    SettingsActivity settingsActivity8 = this.tapListener;
                    Intrinsics.checkNotNullParameter(settingsActivity8, "this$0");
                    AppUtils.openTelegram(settingsActivity8);
                    return;
            }
        } catch (Throwable th) {
            // onClick cannot declare checked exceptions, so every throwable is caught here and
            // thrown again unchanged.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (such as from URLEncoder.encode) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it raises no ClassCastException and the
        // original throwable leaves as is. The declared RuntimeException is never returned; it
        // only lets callers write throw.
        throw (T) thrown;
    }
}
