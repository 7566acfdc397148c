package com.obvemex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    private final StandInServer server = new StandInServer();

    @Before
    public void startServer() throws Exception {
        server.start(8080);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void applicationWiresTheCoreAndTheServiceReachesTheServer() throws Exception {
        assertNotNull(ServiceProvider.prefs);
        assertNotNull(ServiceProvider.appContext);
        assertTrue(ServiceProvider.retrofit.getOtpFunc(BuildConfig.VERSION_CODE, "+919876543210").execute().isSuccessful());
        String otp = server.lastOtp("+919876543210");
        assertEquals(4, otp.length());
    }
}
