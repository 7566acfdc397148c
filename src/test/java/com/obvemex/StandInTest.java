/*
 * Base for Robolectric tests that run the app against a local StandInServer. Each test gets a
 * fresh server, started on port 8080 before the test and shut down after it, and the app's
 * process-wide ping socket is torn down with it. Subclasses drive screens and then call settle,
 * which runs the main looper until the app's HTTP client has no call in flight. awaitPicture does
 * the same for images loaded off the main thread. signIn goes through the app's own OTP calls and
 * post-login chain, so a test starts with a stored user.
 */
package com.obvemex;

import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import com.obvemex.remote.RetrofitHelper;
import com.obvemex.remote.models.SignUpOrLogin;
import com.obvemex.remote.models.SignUpOrLoginOtpRequest;
import com.obvemex.service.Ping;
import com.obvemex.ui.auth.AuthActivity;
import com.obvemex.ui.auth.PostLoginKt;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import com.neovisionaries.ws.client.WebSocket;

import kotlin.Unit;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and no server
     * state outlives a test.
     */
    protected final StandInServer server = new StandInServer();

    @Before
    public void startServer() throws Exception {
        // the app's sockets trust the stand-in's certificate, as a device would trust a real one
        SSLContext.setDefault(StandInServer.clientCertificates().sslContext());
        // the lobby's rush-hour prompt, whatever the hour, would cover the screens the tests read
        server.setRushHours(0, 0);
        // The port is fixed, so the previous test's server must have shut down before this one
        // starts.
        server.start(8080);
    }

    @After
    public void stopServer() throws Exception {
        // The ping socket is process-wide, and one the server closes stays set (a server close
        // leaves it): it goes without reconnecting, so the next test's lobby starts its own.
        WebSocket ping = Ping.INSTANCE.getWs$obvemex();
        // Listeners are cleared before disconnecting, so the close does not reach the app's
        // handlers after the test.
        if (ping != null) {
            ping.clearListeners();
            ping.disconnect();
        }
        // Cancelled so that no reconnection runs once the server is gone.
        if (Ping.INSTANCE.getReconnectionTimer$obvemex() != null) {
            Ping.INSTANCE.getReconnectionTimer$obvemex().cancel();
        }
        // Both fields are reset so the next test's lobby sees no socket and no connection.
        Ping.INSTANCE.setWs$obvemex(null);
        Ping.INSTANCE.setWSConnected$obvemex(false);
        server.shutdown();
    }

    /**
     * Runs the main looper until every call the app made to the stand-in has had its reply handled
     * and nothing more is due (at most 20 s).
     */
    protected static void settle() throws InterruptedException {
        settle(() -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** The same, running the looper by step (e.g. a frame of the clock at a time). */
    protected static void settle(Runnable step) throws InterruptedException {
        Dispatcher calls;
        try {
            // The client field is read by reflection to reach its dispatcher, which counts the
            // calls still in flight.
            Field client = RetrofitHelper.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(RetrofitHelper.Companion.getInstance(RuntimeEnvironment.getApplication()))).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // a call that ends has handed its reply to the main looper first
            boolean replied = calls.runningCallsCount() == 0;
            step.run();
            // Returning needs three things: no running call before the step, none after it, and an
            // idle looper. A call that finished during the step leaves replied false, so its reply
            // gets one more pass.
            if (replied && calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the stand-in's replies did not all arrive");
            }
            // Each pass sleeps 20 ms, so the 20 s limit allows roughly a thousand passes.
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper a frame (16 ms) at a time until the condition holds, for pictures loaded
     * or cut on other threads, Glide's or the image cropper's (at most 10 s): a frame lets a
     * pending layout pass release what they posted after it.
     */
    public static void awaitPicture(BooleanSupplier shown) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass advances the looper clock by 16 ms rather than only running what is due
            // now, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (shown.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the picture did not load");
            }
            Thread.sleep(20);
        }
    }

    /** The same, for the picture Glide was asked to show in the view (not a placeholder). */
    public static void awaitPicture(ImageView view) throws InterruptedException {
        // Glide keeps its request as the view's tag. The check passes only once that request is
        // complete, so a placeholder shown while loading does not end the wait.
        awaitPicture(() -> view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request r && r.isComplete());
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
        // The OTP request must come first, because the code is read back from what the server
        // recorded for this phone.
        request.setOtp(server.lastOtp(phone));
        request.setName(name);
        SignUpOrLogin reply = ServiceProvider.retrofit.signUpOrLoginOtp(57, request).execute().body();
        // Both callbacks do nothing; settle then waits for the calls the chain makes.
        PostLoginKt.continuation(reply, () -> Unit.INSTANCE, message -> Unit.INSTANCE);
        settle();
        return reply;
    }
}
