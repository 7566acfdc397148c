/*
 * Runs AuthActivity's sign-in flows under Robolectric and checks what each leaves in prefs, in
 * Firebase and on the server. Before every test, one @Before sets a device id and another resets
 * the process-wide Model that the pages share. fetchConfig stores the server's signUpScreen before
 * the phone pages open. The helpers type into fields and click, then poll the main looper with
 * await until the screen shows the next page or an error, or finishes. assertSignedIn then checks
 * the login id, name, Firebase user, the FCM token the server holds and the SplashActivity intent.
 */
package com.obvemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obvemex.ui.auth.AuthActivity;
import com.obvemex.ui.auth.Model;
import com.obvemex.ui.splash.SplashActivity;
import com.obvemex.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.splash.ConfigCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in (AuthActivity): the phone pages (name and phone, then the OTP) and Google sign-in, each
 * ending in the post-login chain (Firebase, FCM, prefs, SplashActivity again).
 */
public class SignInTest extends StandInTest {

    @Before
    public void deviceId() {
        // a device has its ANDROID_ID from the first boot; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Before
    public void freshProcess() {
        // The sign-in pages keep their state in a process-wide object; each test starts a new process.
        Model.INSTANCE.setInfo(true);
        // freshProcess is also called between sign-ins inside a test, so every Model field must be
        // reset here. A field left out would carry the last player's name, phone or resend state
        // into the next page.
        Model.INSTANCE.setName("");
        Model.INSTANCE.setPhone("");
        Model.INSTANCE.setResend(false);
        Model.INSTANCE.setResendEnabled(false);
    }

    /** The config fetch as SplashActivity runs it: it stores the sign-up screen the server picks. */
    private void fetchConfig() throws Exception {
        // The splash is built only so that ConfigCallback has a screen to report to.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity counts the fetch and its own start-up delay before the config arrives
        splash.pendingRequests += 2;
        ServiceProvider.retrofit.getConfig(ServiceProvider.prefs.getUserId(), 62).enqueue(new ConfigCallback(splash));
        // The wait is for 1, not 0, since only the fetch's share is taken off. After that the
        // stored signUpScreen must be phone.
        await(() -> splash.pendingRequests == 1);
        assertEquals("phone", ServiceProvider.prefs.getSignUpScreen());
    }

    /** Runs the main looper until the app has done what the test waits for (at most 10 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, idling the main looper each round so that
        // callbacks posted from network threads run. The final idle runs anything posted after the
        // last check. A timeout does not fail here, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static TextView error(Activity activity) {
        // The error view is looked up inside fragmentContainer, so the message read belongs to the
        // page now in the container.
        return activity.findViewById(R.id.fragmentContainer).findViewById(R.id.errorMessage);
    }

    /** Name and phone on the first page; returns the screen, then showing the OTP page. */
    private AuthActivity askForOtp(String name, String phone) throws Exception {
        // A new AuthActivity is built each time. Callers run fetchConfig first, so it opens on the
        // name-and-phone page.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        type(auth, R.id.nameInput, name);
        type(auth, R.id.phoneInput, phone);
        auth.findViewById(R.id.otpGetButton).performClick();
        // The OTP page is recognised by its otpInput view appearing. The assertion after the wait
        // turns a timeout into a failure with a message.
        await(() -> auth.findViewById(R.id.otpInput) != null);
        assertNotNull("the OTP page is shown", auth.findViewById(R.id.otpInput));
        return auth;
    }

    private Intent enterOtp(AuthActivity auth, String otp) throws Exception {
        type(auth, R.id.otpInput, otp);
        auth.findViewById(R.id.otpSubmitButton).performClick();
        // the stand-in's replies, the post-login chain's too
        settle();
        // Waits until the screen either finishes (accepted) or shows its error (refused). The next
        // activity is read from the application, so null means nothing was started.
        await(() -> auth.isFinishing() || error(auth).getVisibility() == View.VISIBLE);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the post-login chain leaves behind for a signed-in player. */
    private void assertSignedIn(AuthActivity auth, Intent next, String loginId, String name) {
        Prefs prefs = ServiceProvider.prefs;
        assertEquals(loginId, prefs.getLoginId());
        assertEquals(name, prefs.getName());
        assertFalse(prefs.getUserId().isEmpty());
        // Each check looks at a different part of the post-login chain: prefs for the login id and
        // name, the Firebase user for the uid and display name, and the server's record of the FCM
        // token under the user id.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals(prefs.getUserId(), user.getUid());
        assertEquals(name, user.getDisplayName());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.fcmToken(prefs.getUserId()));
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void phoneSignInSignsUpTwoPlayersAndLogsThemInAgain() throws Exception {
        fetchConfig();
        AuthActivity auth = askForOtp("Asha", "9800000001");
        // The OTP is read from the server under the number with +91 before the ten typed digits,
        // and the stored login id is that full form: typing 9800000001 gives +919800000001.
        assertSignedIn(auth, enterOtp(auth, server.lastOtp("+919800000001")), "+919800000001", "Asha");
        String asha = ServiceProvider.prefs.getUserId();
        assertFalse("a new player has not agreed yet", ServiceProvider.prefs.isUserAgreed());
        // A new account starts with 100 in money.
        assertEquals(100f, ServiceProvider.prefs.getMoney(), 0f);
        // the default picture new players get, from storage
        assertFalse(ServiceProvider.prefs.getImageBase64().isEmpty());

        // Resetting Model gives the next sign-in the pages of a new process. Prefs are not
        // cleared, so the second player's values overwrite the first player's.
        freshProcess();
        auth = askForOtp("Ravi K", "9800000002");
        assertSignedIn(auth, enterOtp(auth, server.lastOtp("+919800000002")), "+919800000002", "Ravi K");
        assertNotEquals(asha, ServiceProvider.prefs.getUserId());

        // the first player again: a login, which keeps the account
        freshProcess();
        auth = askForOtp("Asha", "9800000001");
        assertSignedIn(auth, enterOtp(auth, server.lastOtp("+919800000001")), "+919800000001", "Asha");
        // The same number gives back the same user id, and the agreed flag is now true, unlike
        // after the first sign-up.
        assertEquals(asha, ServiceProvider.prefs.getUserId());
        assertTrue(ServiceProvider.prefs.isUserAgreed());
        assertTrue(ServiceProvider.prefs.isReferrerSet());
    }

    @Test
    public void thePhonePagesRefuseBadNamesPhonesAndAWrongOtp() throws Exception {
        fetchConfig();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Each row is a name, a phone and the expected error. Every row keeps one of the two
        // fields valid, so exactly one message can apply. The name Abcdefghijk has 11 characters,
        // one over the limit, and 980000000 has only 9 digits.
        String[][] refused = {
                {"", "9800000003", "Name cannot be empty"},
                {"Abcdefghijk", "9800000003", "Name cannot be longer than 10 characters"},
                {" Asha", "9800000003", "Name cannot have leading or trailing spaces"},
                {"Asha ", "9800000003", "Name cannot have leading or trailing spaces"},
                {"Asha", "980000000", "Phone number must be 10 digits"},
                {"Asha", "98000000a3", "Phone number must contain valid digits"}};
        for (String[] c : refused) {
            type(auth, R.id.nameInput, c[0]);
            type(auth, R.id.phoneInput, c[1]);
            auth.findViewById(R.id.otpGetButton).performClick();
            assertEquals(c[2], error(auth).getText().toString());
            assertEquals(View.VISIBLE, error(auth).getVisibility());
        }
        // After settle, no OTP page has opened and the server holds no OTP for the +91 form of the
        // number, so none of the refused clicks reached it.
        settle();
        assertNull("no OTP page", auth.findViewById(R.id.otpInput));
        assertNull("no OTP was sent", server.lastOtp("+919800000003"));

        // inner spaces are allowed; then the OTP page refuses a short and a wrong OTP
        type(auth, R.id.nameInput, "Asha Rani");
        type(auth, R.id.phoneInput, "9800000003");
        auth.findViewById(R.id.otpGetButton).performClick();
        await(() -> auth.findViewById(R.id.otpInput) != null);
        String otp = server.lastOtp("+919800000003");
        assertNotNull(otp);
        // A two-digit OTP gets one message, and a full-length wrong OTP gets a different one; the
        // user id stays empty after both.
        enterOtp(auth, "12");
        assertFalse(auth.isFinishing());
        assertEquals("OTP incorrect", error(auth).getText().toString());
        // the first digit changed
        String wrong = (otp.charAt(0) - '0' + 1) % 10 + otp.substring(1);
        enterOtp(auth, wrong);
        assertFalse(auth.isFinishing());
        assertEquals("Incorrect OTP", error(auth).getText().toString());
        assertTrue(ServiceProvider.prefs.getUserId().isEmpty());

        // the right one still signs the player in
        assertSignedIn(auth, enterOtp(auth, otp), "+919800000003", "Asha Rani");
    }

    @Test
    public void theOtpIsResentOnlyOnceWhenTheCountdownEnds() throws Exception {
        fetchConfig();
        // Robolectric runs the minute's countdown to its end at once, which offers the resend
        AuthActivity auth = askForOtp("Asha", "9800000004");
        // Full alpha on the resend view is what marks the resend as offered.
        View resend = auth.findViewById(R.id.resendOtp);
        assertEquals(1.0f, resend.getAlpha(), 0f);
        resend.performClick();
        // The Model flag is the wait condition; it turns true once the resend has gone out.
        await(Model.INSTANCE::isResend);
        assertTrue(Model.INSTANCE.isResend());
        // The OTP now recorded is the resent one. A second click must leave it unchanged, and this
        // resent OTP is the one that signs the player in.
        String resent = server.lastOtp("+919800000004");
        resend.performClick();
        settle();
        assertEquals("no second resend", resent, server.lastOtp("+919800000004"));
        assertSignedIn(auth, enterOtp(auth, resent), "+919800000004", "Asha");
    }

    /** The account as Google's sign-in activity hands it back, parcelled as play-services-auth reads it. */
    private static GoogleSignInAccount googleAccount(String id, String idToken, String email, String displayName) {
        // The account is written as a SafeParcelable by hand and read back through the class's
        // CREATOR, giving an account with exactly these fields. Passing false to writeString means
        // a null value, such as a missing ID token, is left out rather than written.
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, id, false);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, email, false);
        SafeParcelWriter.writeString(parcel, 5, displayName, false);
        // Expiry is in seconds: the current milliseconds divided by 1000, plus 3600. For example,
        // 1000 s now gives 4600, one hour ahead.
        SafeParcelWriter.writeLong(parcel, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(parcel, 9, id, false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // The position is rewound to the start because writing left it at the end. The finally
        // block recycles the parcel even if reading throws.
        parcel.setDataPosition(0);
        try {
            return GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void googleSignInStoresThePlayerAndShowsWhyACancelledOneFailed() throws Exception {
        // a fresh install: no config yet, so the Google page
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(auth);
        // No config was fetched in this test, so there is no name field and the Google page is
        // shown.
        assertNull(auth.findViewById(R.id.nameInput));
        auth.findViewById(R.id.google_button).performClick();
        // The button first asks for permissions with request code 3. The test grants both with 0,
        // PackageManager.PERMISSION_GRANTED, by calling onRequestPermissionsResult itself, since
        // Robolectric shows no dialog.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        auth.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{0, 0});
        // Granting is what starts the picker for a result. Its intent is kept so receiveResult can
        // route the answer back to it.
        Intent picker = shadow.getNextStartedActivityForResult().intent;

        // the player backs out of the account picker
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        settle();
        TextView error = auth.findViewById(R.id.errorMessage);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The cancelled result's Status appears as text in the error view, including its 12501
        // code, and no user is stored.
        assertTrue(error.getText().toString().startsWith("onActivityResult error: |Status{"));
        assertTrue(error.getText().toString().contains("12501"));
        assertTrue(ServiceProvider.prefs.getUserId().isEmpty());

        // an account without an ID token: the server refuses it and the reason shows
        auth.findViewById(R.id.google_button).performClick();
        auth.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{0, 0});
        picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", googleAccount("g-1000", null, "ann@example.com", "Ann")));
        // The server's refusal arrives asynchronously, so the test waits until the error view
        // shows it.
        await(() -> error.getText().toString().equals("Invalid Google token"));
        assertEquals("Invalid Google token", error.getText().toString());
        assertTrue(ServiceProvider.prefs.getUserId().isEmpty());

        // then picks an account
        auth.findViewById(R.id.google_button).performClick();
        auth.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{0, 0});
        picker = shadow.getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = googleAccount("g-1001", "gtoken-1001", "bart@example.com", "Bartholomew Smith");
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        await(auth::isFinishing);
        // The stored login id is google: followed by the ID token. A 17-character display name is
        // stored as its first 10 characters, the same limit the phone page enforces on names.
        assertSignedIn(auth, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "google:gtoken-1001", "Bartholome");
    }
}
