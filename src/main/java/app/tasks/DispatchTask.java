/*
 * Bundles many small, unrelated jobs into one Runnable: each instance holds a target, an argument
 * and an integer kind, and run() switches on kind, casts target and argument to the types that
 * branch expects, and does that branch's work. The branches cover delayed profile-installer
 * start-up, install-event publishing, app-event queueing and flushing, library-presence detection,
 * view-tree indexing, purchase queries, job completion, provider wiring, listener removal, and
 * screen updates for the game, bot and ping-status views. Nothing checks that kind matches the
 * stored objects, so a wrong pairing shows up only as a ClassCastException when run() executes.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import appstate.AppState;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.gson.u_2;
import com.obvemex.R;
import com.obvemex.remote.models.ScreenState;
import com.obvemex.ui.bot.BotActivity;
import com.obvemex.ui.game.GameActivity;
import com.obvemex.ui.home.PingStatusView;

import ea.j_2;

import g4.m_2;

import app.ludo.game.GameSession;

import he.k_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import mimezo.NetworkStatus;

import org.json.JSONException;
import org.json.JSONObject;

import r3.a0;
import r3.b0_2;
import r3.i0_2;
import r3.n_2;
import r3.r_2;
import r3.x_2;

import s3.i_2;
import s3.q;

import ta.y_2;

import utils.ViewUtils;

import w8.p_2;

/**
 * Every field is final and set once in a constructor, so a given instance always runs the same
 * branch with the same objects.
 */
public final class DispatchTask implements Runnable {
    // Selects which body run() executes.
    public final int kind;
    /**
     * Second input of the chosen branch; its runtime type depends on kind, for example a Context
     * for kinds 0, 2 and 7 and a ScreenState for kinds 26 and 28.
     */
    public final Object argument;
    /**
     * Main object the branch acts on, such as an activity, a view, a callback or a map entry;
     * run() casts it per kind.
     */
    public final Object target;

    /**
     * Stores the values without checks; a target or argument of the wrong type for kind fails only
     * later, at the cast inside run().
     */
    public DispatchTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * When the first argument's static type is Context, Java picks this overload over the
     * all-Object one because it is more specific, so the Context is stored in argument and the
     * second value in target.
     */
    public DispatchTask(Context context, Object target, int kind) {
        this.kind = kind;
        this.argument = context;
        this.target = target;
    }

    /**
     * Records the new screen on the GameActivity, loads the images that screen needs, then hides
     * every screen view and shows only the chosen one.
     */
    private final void showGameScreen() {
        GameActivity activity = (GameActivity)this.target;
        ScreenState screen = (ScreenState)this.argument;
        // One decode format shared by every image request in this method.
        h2.b_2 format = h2.b_2.PREFER_RGB_565;
        activity.screenState = screen;
        // The case labels are entries of GameActivity.StateIndexMap's array, looked up by the
        // screen's ordinal, not the ordinals themselves.
        switch(GameActivity.StateIndexMap.$SwitchMap$com$obvemex$remote$models$ScreenState[screen.ordinal()]) {
            // Board screen: sets the twelve cross images, the trophy and leave icons, the board
            // background and the four progress indicator colours.
            case 3: {
                activity.loadCrossImage(R.id.red_cross_1);
                activity.loadCrossImage(R.id.red_cross_2);
                activity.loadCrossImage(R.id.red_cross_3);
                activity.loadCrossImage(R.id.blue_cross_1);
                activity.loadCrossImage(R.id.blue_cross_2);
                activity.loadCrossImage(R.id.blue_cross_3);
                activity.loadCrossImage(R.id.green_cross_1);
                activity.loadCrossImage(R.id.green_cross_2);
                activity.loadCrossImage(R.id.green_cross_3);
                activity.loadCrossImage(R.id.yellow_cross_1);
                activity.loadCrossImage(R.id.yellow_cross_2);
                activity.loadCrossImage(R.id.yellow_cross_3);
                View trophyView = activity.findViewById(R.id.trophy_image);
                ImageView trophyImage = (ImageView)trophyView;
                ((RequestBuilder)((RequestBuilder)u_2.z(R.drawable.winning_trophy_game, Glide.with(AppState.appContext()))).format(format)).into(trophyImage);
                View leaveView = activity.findViewById(R.id.leave_game);
                ImageView leaveImage = (ImageView)leaveView;
                ((RequestBuilder)((RequestBuilder)u_2.z(R.drawable.back_icon, Glide.with(AppState.appContext()))).format(format)).into(leaveImage);
                int pendingTurns = GameSession.pendingTurns;
                // pendingTurns 1, 2 or 3 select board_90, board_180 or board_270; any other value,
                // including 0, 4 or a negative count, falls back to the plain board drawable.
                int boardRes = pendingTurns == 1 ? R.drawable.board_90 : (pendingTurns == 2 ? R.drawable.board_180 : (pendingTurns == 3 ? R.drawable.board_270 : R.drawable.board));
                RequestBuilder board = Glide.with(activity.getApplicationContext()).load(boardRes);
                board.into(new GameActivity.BoardBackgroundTarget(activity), null, board, d3.e_2.a);
                // Colour order is green, red, yellow, blue; the indices 0 to 3 passed to
                // GameActivity.playerColor below are positions in this list.
                List colors = k8.a_2.q0(new Integer[]{R.color.green, R.color.red, R.color.yellow, R.color.blue});
                s7.b_2 greenProgress = activity.greenProgress;
                v2.b_2.o(greenProgress);
                greenProgress.setIndicatorColor(GameActivity.playerColor(activity, colors, 0));
                s7.b_2 redProgress = activity.redProgress;
                v2.b_2.o(redProgress);
                redProgress.setIndicatorColor(GameActivity.playerColor(activity, colors, 1));
                s7.b_2 yellowProgress = activity.yellowProgress;
                v2.b_2.o(yellowProgress);
                yellowProgress.setIndicatorColor(GameActivity.playerColor(activity, colors, 2));
                s7.b_2 blueProgress = activity.blueProgress;
                v2.b_2.o(blueProgress);
                blueProgress.setIndicatorColor(GameActivity.playerColor(activity, colors, 3));
                break;
            }
            // Result screen: the trophy background and trophy load only while AppState.showExtras
            // is true; otherwise those views are left as they were.
            case 5: {
                if(AppState.showExtras) {
                    View trophyBgView = activity.findViewById(R.id.resultTrophyBg);
                    ImageView trophyBgImage = (ImageView)trophyBgView;
                    ((RequestBuilder)((RequestBuilder)u_2.z(R.drawable.trophy_bg, Glide.with(AppState.appContext()))).format(format)).into(trophyBgImage);
                    View trophyView = activity.findViewById(R.id.resultTrophy);
                    ImageView trophyImage = (ImageView)trophyView;
                    ((RequestBuilder)((RequestBuilder)u_2.z(R.drawable.trophy, Glide.with(AppState.appContext()))).format(format)).into(trophyImage);
                }
                break;
            }
            default: 
                break;
        }
        // Hiding all screens before showing the chosen one is what leaves exactly one visible; in
        // the reverse order the chosen screen would be hidden too. 8 is View.GONE and 0 is
        // View.VISIBLE. Each ScreenState resource id must resolve to a view in the activity, or
        // setVisibility throws NullPointerException.
        for(ScreenState state: ScreenState.values()) {
            activity.findViewById(state.getResId()).setVisibility(8);
        }
        activity.findViewById(screen.getResId()).setVisibility(0);
    }

    @Override  // java.lang.Runnable
    public final void run() {
        // Each case handles one kind; any kind without a case, including negative values and
        // values above 28, runs the default branch.
        switch(this.kind) {
            case 0: {
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer)this.target;
                Context context = (Context)this.argument;
                Objects.requireNonNull(profileInstallerInitializer);
                // From API 28 an asynchronous main-thread Handler is built through Handler28Impl;
                // older versions use a plain Handler. Either way the delayed ContextTask runs on
                // the main thread.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? ProfileInstallerInitializer.Handler28Impl.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Random delay of 5 to 6 seconds before the profile work starts
                int jitter = new Random().nextInt(Math.max(1000, 1));
                // With jitter in 0..999 the delay spans 5000..5999 ms; for example, a jitter of
                // 250 gives 5250 ms.
                handler.postDelayed(new ContextTask(context, 0), jitter + 5000);
                return;
            }
            case 1: {
                r3.g tokenManager = (r3.g)this.target;
                r3.a_2.a_3 callback = (r3.a_2.a_3)this.argument;
                tokenManager.a(callback);
                return;
            }
            case 2: {
                Context context = (Context)this.argument;
                String applicationId = (String)this.target;
                r3.u_2 sdkInstance = r3.u_2.a;
                // The whole body is skipped when l4.a_2.b returns true for sdkInstance.
                if(!l4.a_2.b(sdkInstance)) {
                    try {
                        g4.a_2 identifiers = g4.a_2.c(context);
                        SharedPreferences preferences = context.getSharedPreferences("com.facebook.sdk.attributionTracking", 0);
                        String pingKey = v2.b_2.A(applicationId, "ping");
                        // lastPing is 0 both when the key is absent and before any ping was
                        // stored, so those two cases are treated the same below.
                        long lastPing = preferences.getLong(pingKey, 0L);
                        JSONObject installEvent;
                        try {
                            installEvent = a4.e_2.a(a4.e_2.a_2.MOBILE_INSTALL_EVENT, identifiers, s3.h_2.a(context), r3.u_2.h(context), context);
                        }
                        catch(JSONException jsonException) {
                            // The JSONException is kept as the cause of the n_2, and the request
                            // below is then never built.
                            throw new n_2("An error occurred while publishing install.", jsonException);
                        }
                        // The path is the application id followed by "/activities"; for example,
                        // id 123 gives "123/activities".
                        String path = String.format("%s/activities", Arrays.copyOf(new Object[]{applicationId}, 1));
                        Objects.requireNonNull((r_2)r3.u_2.s);
                        x_2 request = x_2.j.i(null, path, installEvent, null);
                        // Because && short-circuits, request.c() runs only while lastPing is still
                        // 0. The current time is stored only when that result's c field is null,
                        // so after one such run later runs skip the call entirely.
                        if(lastPing == 0L && request.c().c == null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putLong(pingKey, System.currentTimeMillis());
                            // apply() updates the in-memory preferences at once and writes them to
                            // disk in the background.
                            editor.apply();
                        }
                    }
                    catch(Exception ignored) {
                    }
                    catch(Throwable throwable) {
                        // Only Throwables that are not Exceptions reach this handler, because the
                        // catch above takes every Exception.
                        l4.a_2.a(throwable, sdkInstance);
                    }
                }
                return;
            }
            case 3: {
                ArrayList callbacks = (ArrayList)this.target;
                a0 requests = (a0)this.argument;
                // Each per-request callback first gets its own paired b0_2; only then does every
                // callback in requests.u receive the whole batch. Batch-level callbacks therefore
                // run after all individual ones.
                for(Object item: callbacks) {
                    Pair pair = (Pair)item;
                    ((x_2.b_2)pair.first).b(((b0_2)pair.second));
                }
                for(Object batchCallback: requests.u) {
                    ((a0.a_2)batchCallback).b(requests);
                }
                return;
            }
            case 4: {
                a0.a_2 callback = (a0.a_2)this.target;
                i0_2 progressStream = (i0_2)this.argument;
                ((a0.b_2)callback).a(progressStream.r, progressStream.v, progressStream.t);
                return;
            }
            case 5: {
                s3.a_2 accessTokenAppId = (s3.a_2)this.target;
                s3.d_2 appEvent = (s3.d_2)this.argument;
                // Adds the event to its app id's queue under the collection's lock, then either
                // makes sure a 15-second scheduled run of s3.f_2.e exists or calls s3.f_2.d at
                // once.
                if(!l4.a_2.b(s3.f_2.class)) {
                    try {
                        a.b_2 eventCollection = s3.f_2.b;
                        synchronized(eventCollection) {
                            q eventState = eventCollection.w(accessTokenAppId);
                            // When the collection has no entry for this app id, the event is
                            // dropped without notice.
                            if(eventState != null) {
                                eventState.a(appEvent);
                            }
                        }
                        // The timer path is taken when the flush mode is EXPLICIT_ONLY or
                        // s3.f_2.b.t() is at most 100. For example, t() returning 100 only
                        // schedules, while 101 in any other mode calls s3.f_2.d with
                        // EVENT_THRESHOLD.
                        if(i_2.c.b() == s3.h_2.a_2.EXPLICIT_ONLY || s3.f_2.b.t() <= 100) {
                            // A new schedule is made only when none is stored, so events arriving
                            // before it fires share one 15-second run instead of postponing it.
                            if(s3.f_2.d == null) {
                                s3.f_2.d = s3.f_2.c.schedule(s3.f_2.e, 15L, TimeUnit.SECONDS);
                            }
                            return;
                        }
                        s3.f_2.d(s3.l_2.EVENT_THRESHOLD);
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, s3.f_2.class);
                    }
                }
                return;
            }
            case 6: {
                s3.a_2 accessTokenAppId = (s3.a_2)this.target;
                q appEvents = (q)this.argument;
                if(!l4.a_2.b(s3.f_2.class)) {
                    try {
                        // Any throwable from s3.g.i is passed to l4.a_2.a with s3.f_2 as the
                        // owning class, the same as in the branch above.
                        s3.g.i(accessTokenAppId, appEvents);
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, s3.f_2.class);
                    }
                }
                return;
            }
            case 7: {
                Context context = (Context)this.argument;
                i_2 logger = (i_2)this.target;
                Bundle bundle = new Bundle();
                // The two arrays are parallel: finding classNames[i] puts flagKeys[i] = 1 in the
                // bundle and sets bit i of the mask. For example, if only the first and third
                // classes exist, bitmask is 0b101 = 5.
                String[] classNames = {"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"};
                String[] flagKeys = {"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"};
                int index = 0;
                int bitmask = 0;
                // Covers index 0 through 10, which are all 11 entries: after index 10, next
                // becomes 11 and the loop breaks. Lengthening the arrays without raising the 10
                // would leave the new entries unchecked.
                while(true) {
                    int next = index + 1;
                    String className = classNames[index];
                    String flagKey = flagKeys[index];
                    try {
                        // Class.forName loads and initialises the class. A class that is absent
                        // throws ClassNotFoundException, which leaves its flag out of the bundle
                        // and its bit clear.
                        Class.forName(className);
                        bundle.putInt(flagKey, 1);
                        bitmask |= 1 << index;
                    }
                    catch(ClassNotFoundException ignored) {
                    }
                    if(next > 10) {
                        break;
                    }
                    index = next;
                }
                SharedPreferences preferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                // The event is logged only when the mask differs from the stored one, which
                // defaults to 0. It fires once per change in the set of classes present; if none
                // are present on the first run, the mask is 0 and nothing is logged.
                if(preferences.getInt("kitsBitmask", 0) != bitmask) {
                    preferences.edit().putInt("kitsBitmask", bitmask).apply();
                    logger.g("fb_sdk_initialize", null, bundle);
                }
                return;
            }
            case 8: {
                View view = (View)this.target;
                t3.d_2 viewListener = (t3.d_2)this.argument;
                if(!l4.a_2.b(t3.d_2.class)) {
                    try {
                        // Only EditText views are passed to viewListener.b; any other view is
                        // ignored.
                        if(view instanceof EditText) {
                            viewListener.b(view);
                        }
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, t3.d_2.class);
                    }
                }
                return;
            }
            case 9: {
                Integer eventType = (Integer)this.target;
                List processedEvents = (List)this.argument;
                // Nothing happens when k_2.g1(u3.f_2.b, eventType) is true, or when
                // k_2.g1(u3.f_2.c, eventType) is false.
                if(!k_2.g1(u3.f_2.b, eventType)) {
                    u3.f_2 eventStore = u3.f_2.a_5;
                    if(k_2.g1(u3.f_2.c, eventType)) {
                        // u3.f_2.f counts consecutive re-queues: calls with f at 0..4 add and
                        // increment it, and on the sixth call f is 5, so the store is cleared and
                        // f is reset to 0.
                        if(u3.f_2.f >= 5) {
                            eventStore.c().clear();
                            u3.f_2.f = 0;
                            return;
                        }
                        // Inserting at index 0 puts processedEvents ahead of the entries already
                        // stored, keeping their own order.
                        eventStore.c().addAll(0, processedEvents);
                        ++u3.f_2.f;
                        return;
                    }
                }
                return;
            }
            case 10: {
                String eventName = (String)this.target;
                Bundle parameters = (Bundle)this.argument;
                if(!l4.a_2.b(v3.a_2.class)) {
                    try {
                        Context context = r3.u_2.a();
                        // A fresh i_2 is built for each call from the Context that r3.u_2.a()
                        // returns.
                        new i_2(context, null, null).e(eventName, parameters);
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, v3.a_2.class);
                    }
                }
                return;
            }
            case 11: {
                v3.f_2 indexer = (v3.f_2)this.target;
                TimerTask indexingTask = (TimerTask)this.argument;
                if(!l4.a_2.b(v3.f_2.class)) {
                    try {
                        try {
                            // Replaces the indexer's timer: the old one is cancelled, d is set to
                            // null, and the new Timer runs indexingTask at once and then every
                            // 1000 ms. Setting d to null means the next comparison in kind 12 is
                            // made against null.
                            Timer oldTimer = indexer.c;
                            if(oldTimer != null) {
                                oldTimer.cancel();
                            }
                            indexer.d = null;
                            Timer timer = new Timer();
                            // Timer.scheduleAtFixedRate throws IllegalStateException for a task
                            // that was already scheduled or cancelled. That exception is only
                            // logged below, and indexer.c keeps the cancelled old timer.
                            timer.scheduleAtFixedRate(indexingTask, 0L, 1000L);
                            indexer.c = timer;
                        }
                        catch(Exception exception) {
                            Log.e(v3.f_2.f, "Error scheduling indexing job", exception);
                        }
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, v3.f_2.class);
                    }
                }
                return;
            }
            case 12: {
                String tree = (String)this.target;
                v3.f_2 indexer = (v3.f_2)this.argument;
                if(!l4.a_2.b(v3.f_2.class)) {
                    try {
                        byte[] treeBytes = tree.getBytes(xe.a_2.b);
                        // Stays null when MD5 is unavailable; the tree is then always sent
                        String treeHash = null;
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                            messageDigest.update(treeBytes);
                            byte[] digest = messageDigest.digest();
                            StringBuilder builder = new StringBuilder();
                            // Each byte becomes two lowercase hex digits, high nibble first, so
                            // the 16-byte MD5 digest yields 32 characters. For example, byte 0xA3
                            // (-93) gives -93 >> 4 = -6, and 15 & -6 = 10, which is "a"; then 15 &
                            // -93 = 3, which is "3". The mask also drops the sign bits that >>
                            // copies in.
                            for(int i = 0; i < digest.length; ++i) {
                                byte value = digest[i];
                                builder.append(Integer.toHexString(15 & value >> 4));
                                builder.append(Integer.toHexString(15 & value >> 0));
                            }
                            treeHash = builder.toString();
                        }
                        catch(NoSuchAlgorithmException ignored) {
                        }
                        r3.a_2 accessToken = r3.a_2.C.b();
                        // The tree is handed to indexer.b along with its hash when the hash is
                        // null or v2.b_2.k(treeHash, indexer.d) returns false.
                        if(treeHash == null || !v2.b_2.k(treeHash, indexer.d)) {
                            indexer.b(v3.f_2.a_2.a(tree, accessToken, r3.u_2.b(), "app_indexing"), treeHash);
                        }
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, v3.f_2.class);
                    }
                }
                return;
            }
            case 13: {
                y3.e_2 billingWrapper = (y3.e_2)this.target;
                Runnable queryPurchaseHistoryRunnable = (Runnable)this.argument;
                if(!l4.a_2.b(y3.e_2.class)) {
                    try {
                        // new ArrayList copies billingWrapper.r, so later changes to r do not
                        // alter the list passed for the "inapp" query.
                        billingWrapper.e("inapp", new ArrayList(billingWrapper.r), queryPurchaseHistoryRunnable);
                        return;
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, y3.e_2.class);
                    }
                }
                return;
            }
            case 14: {
                String applicationId = (String)this.target;
                s3.d_2 event = (s3.d_2)this.argument;
                if(!l4.a_2.b(c4.b_2.class)) {
                    try {
                        c4.d_2 eventSender = c4.d_2.a;
                        List events = k8.a_2.p0(event);
                        if(!l4.a_2.b(c4.d_2.class)) {
                            try {
                                // The inner catch reports failures against c4.d_2; failures
                                // outside it, such as in building events, go to the outer catch
                                // under c4.b_2.
                                eventSender.b(c4.d_2.a_2.CUSTOM_APP_EVENTS, applicationId, events);
                            }
                            catch(Throwable throwable) {
                                l4.a_2.a(throwable, c4.d_2.class);
                            }
                        }
                    }
                    catch(Throwable throwable) {
                        l4.a_2.a(throwable, c4.b_2.class);
                    }
                }
                return;
            }
            case 15: {
                g4.n_2.b_2 callback = (g4.n_2.b_2)this.target;
                m_2 settings = (m_2)this.argument;
                callback.b(settings);
                return;
            }
            case 16: {
                JobService jobService = (JobInfoSchedulerService)this.target;
                JobParameters jobParameters = (JobParameters)this.argument;
                // needsReschedule is false, so JobScheduler treats the job as finished and does
                // not retry it.
                jobService.jobFinished(jobParameters, false);
                return;
            }
            case 17: {
                p_2 provider = (p_2)this.target;
                ja.b_2 delegate = (ja.b_2)this.argument;
                // provide() may succeed only once: provider.b must still be the p_2.d marker, or
                // IllegalStateException is thrown. Under the provider's lock the pending handler
                // is taken, a is set to null and b becomes the delegate; the handler is then
                // called after the lock is released.
                if(provider.b == p_2.d) {
                    ja.a_2.a_3 handler;
                    synchronized(provider) {
                        handler = provider.a;
                        provider.a = null;
                        provider.b = delegate;
                    }
                    handler.g(delegate);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            }
            case 18: {
                w8.n_2 lazySet = (w8.n_2)this.target;
                ja.b_2 provider = (ja.b_2)this.argument;
                Object element = provider;
                synchronized(lazySet) {
                    Set elements;
                    // While lazySet.b is null the provider itself is added to a. Once b exists,
                    // provider.get() is added to b instead. Both paths hold lazySet's lock, so the
                    // null check and the add are one step for other threads using that lock.
                    if(lazySet.b == null) {
                        elements = lazySet.a;
                    }
                    else {
                        elements = lazySet.b;
                        element = provider.get();
                    }
                    elements.add(element);
                }
                return;
            }
            case 19: {
                ((q9.b_2)((Map.Entry)this.target).getKey()).a(((q9.a_2)this.argument));
                return;
            }
            case 20: {
                ea.a_2 headless = (ea.a_2)this.target;
                t9.m_2 experiment = (t9.m_2)this.argument;
                Objects.requireNonNull(headless);
                try {
                    k8.a_2.t0("Updating active experiment: " + experiment.toString());
                    // Six of the experiment's values are copied into an l8.b_2, with
                    // experiment.z() passed through new Date. An l8.a_2 failure is only logged
                    // under the "FIAM.Headless" tag, and the branch returns normally.
                    headless.a.a(new l8.b_2(experiment.y(), experiment.D(), experiment.B(), new Date(experiment.z()), experiment.C(), experiment.A()));
                }
                catch(l8.a_2 exception) {
                    Log.e("FIAM.Headless", "Unable to set experiment as active with ABT, missing analytics?\n" + exception.getMessage());
                }
                return;
            }
            case 21: {
                j_2.b_2 task = (j_2.b_2)this.target;
                Objects.requireNonNull(task);
                throw null;
            }
            case 22: {
                j_2.f_2 task = (j_2.f_2)this.target;
                Objects.requireNonNull(task);
                throw null;
            }
            case 23: {
                y_2 registry = (y_2)this.target;
                Object listener = this.argument;
                Objects.requireNonNull(registry);
                // A null listener fails with NullPointerException and the message "null reference"
                // before the lock is taken. Under registry.c.a_5's lock it is removed from both b
                // and a and passed to ua.a_2.c.a.
                Objects.requireNonNull(listener, "null reference");
                synchronized(registry.c.a_5) {
                    registry.b.remove(listener);
                    registry.a.remove(listener);
                    ua.a_2.c.a(listener);
                }
                return;
            }
            case 24: {
                PingStatusView pingStatusView = (PingStatusView)this.target;
                NetworkStatus networkStatus = (NetworkStatus)this.argument;
                boolean showExtras = AppState.showExtras;
                Objects.requireNonNull(pingStatusView);
                // All four status views are hidden first, then the one whose position matches the
                // status ordinal 0 to 3 is shown; any other ordinal leaves all four hidden. A null
                // view is simply skipped.
                View secondView = pingStatusView.secondStatusView;
                if(secondView != null) {
                    secondView.setVisibility(8);
                }
                View thirdView = pingStatusView.thirdStatusView;
                if(thirdView != null) {
                    thirdView.setVisibility(8);
                }
                View fourthView = pingStatusView.fourthStatusView;
                if(fourthView != null) {
                    fourthView.setVisibility(8);
                }
                View firstView = pingStatusView.firstStatusView;
                if(firstView != null) {
                    firstView.setVisibility(8);
                }
                switch(networkStatus.ordinal()) {
                    case 0: {
                        View shownView = pingStatusView.firstStatusView;
                        if(shownView != null) {
                            shownView.setVisibility(0);
                        }
                        break;
                    }
                    case 1: {
                        View shownView = pingStatusView.secondStatusView;
                        if(shownView != null) {
                            shownView.setVisibility(0);
                        }
                        break;
                    }
                    case 2: {
                        View shownView = pingStatusView.thirdStatusView;
                        if(shownView != null) {
                            shownView.setVisibility(0);
                        }
                        break;
                    }
                    case 3: {
                        View shownView = pingStatusView.fourthStatusView;
                        if(shownView != null) {
                            shownView.setVisibility(0);
                        }
                        break;
                    }
                    default: 
                }
                TextView primaryLabel = pingStatusView.primaryLabel;
                if(primaryLabel != null) {
                    // Both labels follow AppState.showExtras as read at the start of this branch,
                    // mapped to a visibility value by ViewUtils.toVisibility.
                    primaryLabel.setVisibility(ViewUtils.toVisibility(showExtras));
                }
                TextView secondaryLabel = pingStatusView.secondaryLabel;
                if(secondaryLabel != null) {
                    secondaryLabel.setVisibility(ViewUtils.toVisibility(showExtras));
                }
                return;
            }
            case 25: {
                BotActivity botActivity = (BotActivity)this.target;
                String timeLeft = (String)this.argument;
                TextView timerLabel = botActivity.timerLabel;
                v2.b_2.o(timerLabel);
                // The string is shown exactly as passed; any formatting of the remaining time
                // happens before this task is created.
                timerLabel.setText(timeLeft);
                return;
            }
            case 26: {
                BotActivity botActivity = (BotActivity)this.target;
                ScreenState screen = (ScreenState)this.argument;
                // Same flow as showGameScreen but on BotActivity. Here the board always uses the
                // plain drawable, the result trophies load regardless of AppState.showExtras, and
                // images load through load(...).c() instead of u_2.z.
                h2.b_2 format = h2.b_2.PREFER_RGB_565;
                botActivity.screenState = screen;
                switch(BotActivity.StateIndexMap.$SwitchMap$com$obvemex$remote$models$ScreenState[screen.ordinal()]) {
                    case 3: {
                        botActivity.setCrossImage(R.id.red_cross_1);
                        botActivity.setCrossImage(R.id.red_cross_2);
                        botActivity.setCrossImage(R.id.red_cross_3);
                        botActivity.setCrossImage(R.id.blue_cross_1);
                        botActivity.setCrossImage(R.id.blue_cross_2);
                        botActivity.setCrossImage(R.id.blue_cross_3);
                        botActivity.setCrossImage(R.id.green_cross_1);
                        botActivity.setCrossImage(R.id.green_cross_2);
                        botActivity.setCrossImage(R.id.green_cross_3);
                        botActivity.setCrossImage(R.id.yellow_cross_1);
                        botActivity.setCrossImage(R.id.yellow_cross_2);
                        botActivity.setCrossImage(R.id.yellow_cross_3);
                        View trophyView = botActivity.findViewById(R.id.trophy_image);
                        ImageView trophyImage = (ImageView)trophyView;
                        ((RequestBuilder)((RequestBuilder)Glide.with(AppState.appContext()).load(R.drawable.winning_trophy_game).c()).format(format)).into(trophyImage);
                        View leaveView = botActivity.findViewById(R.id.leave_game);
                        ImageView leaveImage = (ImageView)leaveView;
                        ((RequestBuilder)((RequestBuilder)Glide.with(AppState.appContext()).load(R.drawable.back_icon).c()).format(format)).into(leaveImage);
                        RequestBuilder board = Glide.with(botActivity.getApplicationContext()).load(R.drawable.board);
                        board.into(new BotActivity.BoardBackgroundTarget(botActivity), null, board, d3.e_2.a);
                        // Same green, red, yellow, blue order; indices 0 to 3 passed to
                        // BotActivity.resolveSeatColor refer to positions in this list.
                        List colors = k8.a_2.q0(new Integer[]{R.color.green, R.color.red, R.color.yellow, R.color.blue});
                        s7.b_2 greenProgress = botActivity.greenProgress;
                        v2.b_2.o(greenProgress);
                        greenProgress.setIndicatorColor(BotActivity.resolveSeatColor(botActivity, colors, 0));
                        s7.b_2 redProgress = botActivity.redProgress;
                        v2.b_2.o(redProgress);
                        redProgress.setIndicatorColor(BotActivity.resolveSeatColor(botActivity, colors, 1));
                        s7.b_2 yellowProgress = botActivity.yellowProgress;
                        v2.b_2.o(yellowProgress);
                        yellowProgress.setIndicatorColor(BotActivity.resolveSeatColor(botActivity, colors, 2));
                        s7.b_2 blueProgress = botActivity.blueProgress;
                        v2.b_2.o(blueProgress);
                        blueProgress.setIndicatorColor(BotActivity.resolveSeatColor(botActivity, colors, 3));
                        break;
                    }
                    case 5: {
                        View trophyBgView = botActivity.findViewById(R.id.resultTrophyBg);
                        ImageView trophyBgImage = (ImageView)trophyBgView;
                        ((RequestBuilder)((RequestBuilder)Glide.with(AppState.appContext()).load(R.drawable.trophy_bg).c()).format(format)).into(trophyBgImage);
                        View trophyView = botActivity.findViewById(R.id.resultTrophy);
                        ImageView trophyImage = (ImageView)trophyView;
                        ((RequestBuilder)((RequestBuilder)Glide.with(AppState.appContext()).load(R.drawable.trophy).c()).format(format)).into(trophyImage);
                        break;
                    }
                    default: 
                        break;
                }
                // As in showGameScreen, every screen is hidden before the chosen one is shown, so
                // only that screen stays visible.
                for(ScreenState state: ScreenState.values()) {
                    botActivity.findViewById(state.getResId()).setVisibility(8);
                }
                botActivity.findViewById(screen.getResId()).setVisibility(0);
                return;
            }
            case 27: {
                GameActivity gameActivity = (GameActivity)this.target;
                String timeLeft = (String)this.argument;
                TextView timerText = gameActivity.timerText;
                v2.b_2.o(timerText);
                // The string is shown exactly as passed; unlike the bot branch, this updates
                // GameActivity's timerText.
                timerText.setText(timeLeft);
                return;
            }
            case 28: {
                // The GameActivity target and ScreenState argument are read inside showGameScreen.
                showGameScreen();
                return;
            }
            default: {
                // Runs for every kind without a case. Each listener from playerController.a
                // receives that object's instance and the new playerState, in the order
                // getListeners returns them.
                gc.i_2 playerController = (gc.i_2)this.target;
                gc.d_2 playerState = (gc.d_2)this.argument;
                for(hc.c_2 listener: playerController.a.getListeners()) {
                    listener.i(playerController.a.getInstance(), playerState);
                }
            }
        }
    }
}
