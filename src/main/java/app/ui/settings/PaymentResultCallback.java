/*
 * Receives a string value for a WebView page and acts on its text. A failed-transaction message
 * sends the view to an error page. Otherwise, and only when the current and original URLs are
 * equal, it stores whether the checkout page was reachable.
 */
package app.ui.settings;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.obvemex.ServiceProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PaymentResultCallback implements ValueCallback {
    public final WebView webView;
    public final String url;
    public final String originalUrl;

    @Override
    public final void onReceiveValue(Object obj) {
        WebView webView = this.webView;
        String url = this.url;
        String str = this.originalUrl;
        String it = (String) obj;
        Intrinsics.checkNotNullParameter(url, "$url");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // This match is case-sensitive, while the checkout check below ignores case.
        if (StringsKt.contains(it, "We could not start this transaction", false)) {
            webView.loadUrl("https://www.game.example/chrome-error.html");
        } else if (Intrinsics.areEqual(url, str)) {
            ServiceProvider.prefs.setCanAccessPaystack(StringsKt.contains(it, "Paystack Checkout", true));
            // Only a failed check stamps the current time, so the epoch records when access was
            // last found missing.
            if (!ServiceProvider.prefs.getCanAccessPaystack()) {
                ServiceProvider.prefs.setCanAccessPaystackEpoch(System.currentTimeMillis());
            }
        }
    }

    public PaymentResultCallback(WebView webView, String str, String str2) {
        this.webView = webView;
        this.url = str;
        this.originalUrl = str2;
    }
}
