/*
 * Launches the app against a StandInServer and walks up to eight screens. Each activity is built
 * from the intent the previous one started and given about three seconds for replies; then its
 * visible texts are printed and its window is drawn to a PNG. The window recorded is the latest
 * dialog while it shows, otherwise the activity's. The walk ends when a screen starts nothing, and
 * the server is shut down even if a step throws.
 */
package com.obvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import javax.net.ssl.SSLContext;

import stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in server and the app from the manifest's launcher activity
 * (or -Dstart=<activity class>), following the activities it starts; for each screen it prints the
 * class and the texts shown and writes a PNG. Left out of `mvn test` (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the app's sockets trust the stand-in's certificate, as a device would trust a real one
        SSLContext.setDefault(StandInServer.clientCertificates().sslContext());
        StandInServer server = new StandInServer();
        server.start(8080);
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            String start = System.getProperty("start");
            // With no start property, or an empty one, the manifest's launcher is used. That
            // intent may be null, and then no screen is walked.
            Intent intent = start == null || start.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent(app, Class.forName(start));
            File dir = new File(System.getProperty("screens", "target/screens"));
            dir.mkdirs();
            // Eight is a cap, so a chain of screens that keeps starting others still ends.
            for (int i = 0; intent != null && i < 8; i++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                System.out.println("== " + type.getName() + (screen != activity.getWindow().getDecorView() ? " (dialog)" : ""));
                printTexts(screen);
                // Files are named by step and class, such as 0-SplashActivity.png, so a later run
                // overwrites the files of an earlier one.
                writePng(screen, new File(dir, i + "-" + type.getSimpleName() + ".png"));
                // Only one started intent is taken per step; any others stay queued and are
                // followed in later steps.
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.shutdown();
        }
    }

    /** Runs the main looper while replies from the stand-in server arrive. */
    static void settle() throws InterruptedException {
        // This waits a fixed 30 passes of 100 ms, unlike StandInTest's settle, which watches the
        // HTTP client. A reply slower than that is simply missed.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // A view that isn't visible is skipped together with all its children, so texts under a
        // gone container never print.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void writePng(View view, File file) throws Exception {
        // A view not yet laid out has zero size; a minimum of one pixel keeps createBitmap from
        // rejecting it.
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
