/*
 * Checks the refer-and-earn screen, reached from the lobby through Settings, across several
 * signed-in players. Each sign-in or referral() call switches ServiceProvider.prefs to that
 * phone's player. So a player's own code must be read right after their sign-in, and a page must
 * be reopened as the player whose view is being checked. The page helpers find the Earn, Enter
 * code and How-to fragments and read their views. The last test reaches the screen from a push
 * notification instead.
 */
package com.obvemex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvemex.ui.referral.EarnFragment;
import com.obvemex.ui.referral.EnterCodeFragment;
import com.obvemex.ui.referral.HowToFragment;
import com.obvemex.ui.referral.ReferralActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.obvemex.ui.settings.SettingsActivity;
import com.obvemex.ui.splash.SplashActivity;
import com.obvemex.utils.FCMService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Refer and earn, from Settings: the Earn page (the code, sharing it, the friends and what each
 * earned), the Enter code page (the server accepts or refuses a code) and the How-to page.
 */
public class ReferralTest extends MenuScreensTest {

    private static final String ADA = "+2348033330001";
    private static final String BOLA = "+2348033330002";
    private static final String CEM = "+2348033330003";

    private ReferralActivity referral(String phone, String name) throws Exception {
        // Builds a new lobby for the phone, then opens Settings and the referral screen from it.
        // The settle lets the pages fill in before they are read.
        SettingsActivity settings = open(lobby(phone, name), R.id.settings_button, SettingsActivity.class);
        ReferralActivity referral = open(settings, R.id.referrerLayout, ReferralActivity.class);
        settle();
        return referral;
    }

    private static View page(ReferralActivity referral, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type, so two fragments of one type
        // would hide the second.
        for (Fragment f : referral.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test with the page's name rather than returning null and failing later on a
        // view lookup.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the code on the Enter code page and applies it. */
    private static void enter(View page, String code) throws Exception {
        ((EditText) page.findViewById(R.id.referral_code_input_edit)).setText(code);
        page.findViewById(R.id.done_button).performClick();
        settle();
    }

    private static boolean codeInputShown(View page) {
        // Both conditions must hold: the input visible and the referred message gone.
        return page.findViewById(R.id.enter_code_layout).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.referred_layout).getVisibility() == View.GONE;
    }

    @Test
    public void aFriendsCodeIsAcceptedThenTheReferredMessageShows() throws Exception {
        signIn(ADA, "Ada");
        String adasCode = ServiceProvider.prefs.getReferralCode();
        // Read straight after Ada's sign-in, before referral(BOLA, ...) replaces the prefs with
        // Bola's.
        assertEquals(10, adasCode.length());

        View enterCode = page(referral(BOLA, "Bola"), EnterCodeFragment.class);
        assertTrue(codeInputShown(enterCode));
        assertEquals("Enter referral code", ((EditText) enterCode.findViewById(R.id.referral_code_input_edit)).getHint().toString());
        enter(enterCode, adasCode);
        assertEquals(View.GONE, enterCode.findViewById(R.id.enter_code_layout).getVisibility());
        assertEquals(View.VISIBLE, enterCode.findViewById(R.id.referred_layout).getVisibility());
        assertEquals("You joined with Ada's code " + adasCode + " and got 50.", text(enterCode, R.id.referred_layout));

        // the next visit shows the message straight away
        View again = page(referral(BOLA, "Bola"), EnterCodeFragment.class);
        assertEquals(View.GONE, again.findViewById(R.id.enter_code_layout).getVisibility());
        assertEquals(text(enterCode, R.id.referred_layout), text(again, R.id.referred_layout));
    }

    @Test
    public void theEarnPageShowsTheCodeAndEachFriendOnceAndHowToTheReward() throws Exception {
        // Cem signs in first only so the test has another player's code to enter later.
        signIn(CEM, "Cem");
        String cemsCode = ServiceProvider.prefs.getReferralCode();
        ReferralActivity referral = referral(ADA, "Ada");
        // Read after referral(ADA, ...), because that call made Ada the signed-in player.
        String adasCode = ServiceProvider.prefs.getReferralCode();
        View earn = page(referral, EarnFragment.class);
        assertEquals(adasCode, text(earn, R.id.refer_code_text));
        assertEquals("0", text(earn, R.id.total_referrals));
        assertEquals(0, ((ViewGroup) earn.findViewById(R.id.referral_list)).getChildCount());
        assertTrue(text(earn, R.id.reminder_text).contains("10%"));
        assertTrue(text(page(referral, HowToFragment.class), R.id.step_3_text).contains("10%"));

        // copy and share hand out the code and its link
        earn.findViewById(R.id.copy_refer_code).performClick();
        ClipboardManager clipboard = referral.getSystemService(ClipboardManager.class);
        assertEquals(adasCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        earn.findViewById(R.id.share_and_earn_button).performClick();
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the shared text is read from
        // that inner intent.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("/referral/" + adasCode) && shared.contains("code " + adasCode));

        // Bola joins with Ada's code
        enter(page(referral(BOLA, "Bola"), EnterCodeFragment.class), adasCode);

        // Bola's visit replaced the signed-in player, so Ada's page is rebuilt to see Bola in her
        // list.
        referral = referral(ADA, "Ada");
        earn = page(referral, EarnFragment.class);
        assertEquals("1", text(earn, R.id.total_referrals));
        ViewGroup friends = earn.findViewById(R.id.referral_list);
        assertEquals(1, friends.getChildCount());
        assertEquals("Bola", text(friends.getChildAt(0), R.id.friend_name));
        assertEquals("\u20A6 100", text(friends.getChildAt(0), R.id.friend_earning));
        assertEquals("\u20A6 100", text(earn, R.id.total_earnings));

        // Ada enters Cem's code: the stats come again, and Bola is still listed once
        enter(page(referral, EnterCodeFragment.class), cemsCode);
        // The same friends list and totals are read after a second stats load, and the count
        // staying at one shows the list is rebuilt rather than appended to.
        assertEquals(1, friends.getChildCount());
        assertEquals("\u20A6 100", text(earn, R.id.total_earnings));
    }

    @Test
    public void blankUnknownAndOwnCodesAreRefusedAndTheInputStays() throws Exception {
        ReferralActivity referral = referral(BOLA, "Bola");
        String own = ServiceProvider.prefs.getReferralCode();
        View enterCode = page(referral, EnterCodeFragment.class);

        // a blank code is not sent
        ShadowToast.reset();
        enter(enterCode, "   ");
        assertNull(ShadowToast.getLatestToast());
        assertTrue(codeInputShown(enterCode));

        enter(enterCode, "ZZZZ999999");
        assertEquals("Invalid referral code", ShadowToast.getTextOfLatestToast());
        assertTrue(codeInputShown(enterCode));

        enter(enterCode, own);
        assertEquals("You cannot use your own referral code", ShadowToast.getTextOfLatestToast());
        assertTrue(codeInputShown(enterCode));

        // nothing was applied: a friend's code still is
        signIn(ADA, "Ada");
        String adasCode = ServiceProvider.prefs.getReferralCode();
        View later = page(referral(BOLA, "Bola"), EnterCodeFragment.class);
        assertTrue(codeInputShown(later));
        enter(later, adasCode);
        assertEquals(View.VISIBLE, later.findViewById(R.id.referred_layout).getVisibility());
    }
    @Test
    public void aReferralNotificationOpensThePagesAndBackStartsTheAppWhenItWasNotRunning() throws Exception {
        signIn(ADA, "Ada");
        Bundle message = new Bundle();
        message.putString("deeplink", "referral");
        message.putString("title", "Your friend joined");
        // The message is delivered straight into a service built by Robolectric, and its
        // notification's content intent is what a tap would open.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager notifications = ServiceProvider.appContext.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();

        // Set before the activity is built, so the back button starts the splash screen instead of
        // only closing.
        ServiceProvider.isAppRunning = false;
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, tapped).setup().get();
        settle();
        assertEquals(ServiceProvider.prefs.getReferralCode(), text(page(referral, EarnFragment.class), R.id.refer_code_text));
        referral.findViewById(R.id.backButton).performClick();
        assertTrue(referral.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(referral).getNextStartedActivity().getComponent().getClassName());
    }
}
