package com.obvemex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.obvemex.remote.models.AddMoneyOrder;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.referral.ReferralActivity;
import com.obvemex.ui.settings.FAQActivity;
import com.obvemex.ui.settings.SettingsActivity;
import com.obvemex.ui.settings.WebActivity;
import com.obvemex.ui.splash.SplashActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import app.ludo.core.AppContextHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the lobby's menu: the switches, the rows and the screens they open (FAQ videos,
 * web pages, referrals), and logout.
 */
public class SettingsTest extends MenuScreensTest {

    private SettingsActivity settings() throws Exception {
        HomeActivity home = lobby("+2348011112222", "Ada");
        return open(home, R.id.settings_button, SettingsActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSwitchesAreSavedAndTheMusicFollowsAtOnce() throws Exception {
        SettingsActivity settings = settings();
        // a new player has music, sound and vibration as the sign-in left them
        assertTrue(ServiceProvider.prefs.getMusic());
        assertTrue(ServiceProvider.prefs.getSound());

        settings.findViewById(R.id.musicSwitch).performClick();
        assertFalse(ServiceProvider.prefs.getMusic());
        assertFalse(musicPlaying());
        settings.findViewById(R.id.musicSwitch).performClick();
        assertTrue(ServiceProvider.prefs.getMusic());
        assertTrue(musicPlaying());
        settings.findViewById(R.id.musicSwitch).performClick();
        assertFalse(ServiceProvider.prefs.getMusic());
        assertFalse(musicPlaying());

        settings.findViewById(R.id.soundSwitch).performClick();
        assertFalse(ServiceProvider.prefs.getSound());
        boolean vibrate = ServiceProvider.prefs.getVibrate();
        settings.findViewById(R.id.vibrationSwitch).performClick();
        assertEquals(!vibrate, ServiceProvider.prefs.getVibrate());
        // sound and vibration only store the flag: the music stays as it was
        assertFalse(musicPlaying());

        // the screen opens again with what was saved
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        again.findViewById(R.id.musicSwitch).performClick();
        assertTrue(ServiceProvider.prefs.getMusic());
        assertTrue(musicPlaying());
    }

    @Test
    public void theRowsFollowTheConfigAndOpenTheirScreens() throws Exception {
        SettingsActivity settings = settings();
        assertEquals("version 1.0.62", text(settings.getWindow().getDecorView(), R.id.version_number));
        // the stand-in's config enables real money and refer-and-earn: every row shows
        for (int row : new int[]{R.id.referrerLayout, R.id.raiseQueryLayout, R.id.faqLayout, R.id.privacyPolicyLayout,
                R.id.tAndCLayout, R.id.contactLayout, R.id.telegramLayout}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }

        // a query goes to WhatsApp with the player's id, when WhatsApp is there
        settings.findViewById(R.id.raiseQueryLayout).performClick();
        settle();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(settings.getPackageManager()).installPackage(whatsApp);
        settings.findViewById(R.id.raiseQueryLayout).performClick();
        Uri query = shadowOf(settings).getNextStartedActivity().getData();
        assertTrue(query.toString(), query.toString().startsWith("https://api.whatsapp.com/send?phone=+2348000000000&text="));
        assertTrue(query.getQueryParameter("text"), query.getQueryParameter("text").contains("User id: " + ServiceProvider.prefs.getUserId()));
        settings.findViewById(R.id.telegramLayout).performClick();
        assertEquals("https://t.me/example_channel", shadowOf(settings).getNextStartedActivity().getDataString());

        assertNotNull(open(settings, R.id.referrerLayout, ReferralActivity.class));
        assertNotNull(open(settings, R.id.faqLayout, FAQActivity.class));
        int[] rows = {R.id.privacyPolicyLayout, R.id.tAndCLayout, R.id.contactLayout};
        String[] addresses = {"https://www.game.example/privacy.html",
                "https://www.game.example/terms-and-conditions.html", "https://www.game.example/contact.html"};
        for (int i = 0; i < rows.length; i++) {
            WebActivity web = open(settings, rows[i], WebActivity.class);
            assertEquals(addresses[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        // without real money only privacy, terms and contact show, with the other addresses
        ServiceProvider.prefs.setEnableRMG(false);
        SettingsActivity plain = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int row : new int[]{R.id.referrerLayout, R.id.raiseQueryLayout, R.id.faqLayout, R.id.telegramLayout}) {
            assertEquals(View.GONE, plain.findViewById(row).getVisibility());
        }
        WebActivity terms = open(plain, R.id.tAndCLayout, WebActivity.class);
        assertEquals("https://www.game.example/terms-and-conditions-2.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

        // back closes the screen
        plain.findViewById(R.id.backButton).performClick();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void aFaqRowStopsTheMusicAndPlaysItsVideoAndOkBringsTheMusicBack() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.musicSwitch).performClick();
        settings.findViewById(R.id.musicSwitch).performClick();
        assertTrue(musicPlaying());
        FAQActivity faq = open(settings, R.id.faqLayout, FAQActivity.class);

        // one row per tutorial video of the config
        LinearLayout rows = faq.findViewById(R.id.scroll_view);
        assertEquals(3, rows.getChildCount());
        assertEquals("How to play", text(rows.getChildAt(0), R.id.faq_title));
        assertEquals("How to withdraw", text(rows.getChildAt(2), R.id.faq_title));

        rows.getChildAt(1).performClick();
        assertFalse(musicPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("How to deposit", text(dialog.getWindow().getDecorView(), R.id.title));

        // the player starts once the device reports a network, and its page reports ready
        // (YouTube can't be reached here): the row's video loads
        ConnectivityManager connectivity = faq.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        settle();
        WebView player = findWebView(dialog.findViewById(R.id.youtube_player_view));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        settle();
        assertTrue(shadowOf(player).getLastLoadedUrl(), shadowOf(player).getLastLoadedUrl().contains("loadVideo('how-to-deposit'"));

        dialog.findViewById(R.id.agree_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(musicPlaying());

        faq.findViewById(R.id.backButton).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void aPaymentPageTellsWhetherTheProviderAnsweredAndClosesAfterSuccess() throws Exception {
        lobby("+2348011113333", "Bola");
        String link = ServiceProvider.retrofit.addMoney(ServiceProvider.prefs.getUserId(), 62, new AddMoneyOrder(500, ""))
                .execute().body().getPaymentLink();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", link)).setup().get();
        WebView page = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(link, shadow.getLastLoadedUrl());

        // the engine loads the provider's page and hands back its text (and the page's address as
        // a string of its own)
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(page, new String(link));
        String body = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute().body().string();
        ServiceProvider.prefs.setCanAccessPaystack(false);
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(body.replaceAll("<[^>]*>", " "));
        assertTrue(ServiceProvider.prefs.getCanAccessPaystack());
        // a page that is not the provider's checkout: it could not be reached
        client.onPageFinished(page, new String(link));
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("This site can't be reached");
        assertFalse(ServiceProvider.prefs.getCanAccessPaystack());
        assertTrue(ServiceProvider.prefs.getCanAccessPaystackEpoch() > 0);

        // the provider's refusal to start: the app's own error page instead, the flag as it was
        client.onPageFinished(page, new String(link));
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("We could not start this transaction.");
        assertEquals("https://www.game.example/chrome-error.html", shadow.getLastLoadedUrl());
        assertFalse(ServiceProvider.prefs.getCanAccessPaystack());

        // the provider sends the player to the success address: the page closes a little later
        client.doUpdateVisitedHistory(page, "https://www.payments.example/payment-success.html?reference=1", false);
        assertFalse(web.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(web.isFinishing());
    }

    @Test
    public void logoutLeavesNothingOfTheUserAndStartsOverAtSplash() throws Exception {
        SettingsActivity settings = settings();
        // the player had chosen Hindi
        ServiceProvider.prefs.setLanguage("\u0939\u093f\u0902\u0926\u0940");
        AppContextHolder.setLocale(ServiceProvider.appContext, ServiceProvider.prefs.getLanguage());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        settings.findViewById(R.id.logoutTextView).performClick();
        settle();
        Fragment sheet = settings.getSupportFragmentManager().findFragmentByTag("logoutModal");
        // no: the sheet closes, nothing changes
        sheet.getView().findViewById(R.id.negative).performClick();
        settle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("logoutModal"));
        assertFalse(ServiceProvider.prefs.getUserId().isEmpty());

        settings.findViewById(R.id.logoutTextView).performClick();
        settle();
        sheet = settings.getSupportFragmentManager().findFragmentByTag("logoutModal");
        sheet.getView().findViewById(R.id.positive).performClick();
        settle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // of the stored settings only the sign-up screen the server's config chose is kept
        assertEquals(Collections.singleton("signUpScreen"),
                ServiceProvider.appContext.getSharedPreferences("localSharedPrefs", Context.MODE_PRIVATE).getAll().keySet());
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", AppContextHolder.appContext.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // behind the splash's install check, with no user stored, sign-in is what comes next
        Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertTrue(ServiceProvider.prefs.getUserId().isEmpty());
    }
}
