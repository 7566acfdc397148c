package app.ui.settings;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import state.AppState;
import v2.Intrinsics;
import xe.o_2;

/**
 * Receives the result of a JavaScript evaluation on a payment page and records whether the
 * Paystack checkout was reachable.
 */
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
        Intrinsics.r(url, "$url");
        Intrinsics.q(it, "it");
        // A page containing this error text is replaced with the local error page, and the access
        // flag is left unchanged.
        if (o_2.V(it, "We could not start this transaction", false, 2)) {
            webView.loadUrl("https://www.game.example/chrome-error.html");
        } else if (url == str) {
            AppState appState = AppState.INSTANCE;
            // Title match is case-insensitive; when the checkout is not reachable the time of that
            // failure is also stored in epoch milliseconds.
            AppState.getSettings().setCanAccessPaystack(o_2.T(it, "Paystack Checkout", true));
            if (!AppState.getSettings().getCanAccessPaystack()) {
                AppState.getSettings().setCanAccessPaystackEpoch(System.currentTimeMillis());
            }
        }
    }

    public PaymentResultCallback(WebView webView, String str, String str2) {
        this.webView = webView;
        this.url = str;
        this.originalUrl = str2;
    }
}
