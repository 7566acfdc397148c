/*
 * Shows the URL from the "url" intent extra in a WebView with JavaScript on, after wiping the
 * view's cache, history, form data, SSL choices and all cookies. A WebViewClient checks each
 * history update. Reaching the payment-success page schedules a delayed close through
 * FinishOnUiThreadAction. Reaching the store listing page hands that listing to the store app,
 * falling back to AppUtils.openUrl, and then closes. After each page load, the page body's text
 * goes to PaymentResultCallback together with the view, the requested URL and the loaded URL.
 */
package com.obvemex.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvemex.R;

import com.obvemex.ui.BaseActivity;
import com.obvemex.utils.TimerService;
import com.posthog.PostHog;
import app.ludo.core.AppUtils;
import app.ui.settings.PaymentResultCallback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_web);
        PostHog.Companion.screen("web", null);

        String url = getIntent().getStringExtra("url");
        // A missing extra and an empty string both end the activity without loading anything.
        if (url == null) {
            finish();
            return;
        }

        if (!Intrinsics.areEqual(url, "")) {

            WebView webView = findViewById(R.id.webview);
            WebView pointerToWebview = webView;
            // The view is wiped before loading so no earlier session's cache, history, form data
            // or SSL choices carry over, and LOAD_NO_CACHE keeps the new loads from reading the
            // cache.
            pointerToWebview.clearCache(true);
            pointerToWebview.clearHistory();
            pointerToWebview.clearFormData();
            pointerToWebview.clearSslPreferences();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Cookie removal runs asynchronously, and the empty callbacks ignore whether anything
            // was removed.
            CookieManager.getInstance().removeAllCookies(removed -> { });
            CookieManager.getInstance().removeSessionCookies(removed -> { });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    // The match is a case-sensitive substring test, so a success URL followed by a
                    // query string or fragment still matches.
                    boolean consent = url != null && StringsKt.contains(url, "https://www.payments.example/payment-success.html", false);
                    if (consent) {
                        // Leave the page a few seconds after the payment went through.
                        TimerService.INSTANCE.schedule(3000L, new FinishOnUiThreadAction(WebActivity.this));
                    }

                    if (url != null && StringsKt.contains(url, "https://play.google.com/store/apps/details?id=com.android.chrome", false)) {
                        try {
                            // The market scheme opens the store app directly; if no app handles
                            // it, the ActivityNotFoundException branch sends the same listing to
                            // AppUtils.openUrl instead.
                            Intent playIntent = new Intent(Intent.ACTION_VIEW);
                            playIntent.setData(Uri.parse("market://details?id=com.android.chrome"));
                            WebActivity webActivity = WebActivity.this;
                            Activity activity = webActivity;
                            activity.startActivity(playIntent);
                        } catch (ActivityNotFoundException exception) {
                            WebActivity activity = WebActivity.this;
                            AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=com.android.chrome");
                        }
                        // finish runs on both branches, so the web screen closes once the listing
                        // has been handed off.
                        finish();
                    }

                    // super is called on every path, including right after finish.
                    super.doUpdateVisitedHistory(view, url, isReload);
                }

                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    super.onPageFinished(view, pageUrl);
                    if (view != null) {
                        // evaluateJavascript hands the body's text content to the callback as a
                        // JSON-encoded string; webView and url are captured from onCreate, while
                        // pageUrl is the page that just finished.
                        view.evaluateJavascript("document.body.textContent", new PaymentResultCallback(webView, url, pageUrl));
                    }

                }
            });

            webView.loadUrl(url);
        } else {
            finish();
        }
    }
}
