package com.obvemex;

import android.os.Looper;

import com.obvemex.remote.models.SignUpOrLogin;
import com.obvemex.remote.models.SignUpOrLoginOtpRequest;
import com.obvemex.ui.auth.AuthActivity;
import com.obvemex.ui.auth.Model_2Kt;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.net.ssl.SSLContext;

import kotlin.Unit;
import stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected final StandInServer server = new StandInServer();

    @Before
    public void startServer() throws Exception {
        // the app's sockets trust the stand-in's certificate, as a device would trust a real one
        SSLContext.setDefault(StandInServer.clientCertificates().sslContext());
        server.start(8080);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper while the stand-in's replies arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs a player in by phone through the app's post-login chain, as the OTP page of the sign-in
     * screen does, leaving the user stored in prefs.
     */
    protected SignUpOrLogin signIn(String phone, String name) throws Exception {
        Robolectric.buildActivity(AuthActivity.class).setup();
        ServiceProvider.retrofit.getOtpFunc(57, phone).execute();
        SignUpOrLoginOtpRequest request = new SignUpOrLoginOtpRequest();
        request.setAuthId(phone);
        request.setOtp(server.lastOtp(phone));
        request.setName(name);
        SignUpOrLogin reply = ServiceProvider.retrofit.signUpOrLoginOtp(57, request).execute().body();
        Model_2Kt.continuation(reply, () -> Unit.INSTANCE, message -> Unit.INSTANCE);
        settle();
        return reply;
    }
}
