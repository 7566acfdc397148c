/*
 * Records navigation events once g has registered it for activity lifecycle callbacks. When an
 * activity is created and config.F is set, it gathers the launching intent's non-empty query
 * parameters, the raw link and the entries from DeepLinkParams.parse into one map, and reports a
 * "Deep Link Opened" event. When an activity starts and config.G is set, it works out a screen
 * name from the activity's label or class name and reports it. The remaining lifecycle callbacks
 * only check their arguments.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeepLinkTracker implements oc.f_2, Application.ActivityLifecycleCallbacks {
    public final Application application;
    public final pc.b_2 config;

    public DeepLinkTracker(Application application, pc.b_2 config) {
        this.application = application;
        this.config = config;
    }

    /**
     * No lifecycle callback in this class runs until this registers it with the application.
     */
    @Override // oc.f_2
    public void g() {
        this.application.registerActivityLifecycleCallbacks(this);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        v2.b_2.r(activity, "activity");
        if (this.config.F) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // Keeps insertion order, so reported keys follow the link's parameter order, then
                // url, then the parsed entries.
                Map mutableMap = new LinkedHashMap();
                Uri data = intent.getData();
                if (data != null) {
                    try {
                        try {
                            // For a link ending in ?a=1&b= only a=1 is kept, because empty and
                            // missing values are skipped.
                            for (final String str : data.getQueryParameterNames()) {
                                String queryParameter = data.getQueryParameter(str);
                                if (!(queryParameter == null || queryParameter.length() == 0)) {
                                    v2.b_2.q(str, "item");
                                    mutableMap.put(str, queryParameter);
                                }
                            }
                        } catch (UnsupportedOperationException unused) {
                            // Opaque URIs such as mailto: ones make getQueryParameterNames throw
                            // this; the failure is logged through config.q and the url and parsed
                            // entries are still reported below.
                            this.config.q.a("Deep link " + data + " has invalid query param names.");
                        }
                    } catch (Throwable error) {
                        // The link is still captured before the error is passed on
                        String uri = data.toString();
                        v2.b_2.q(uri, "it.toString()");
                        mutableMap.put("url", uri);
                        mutableMap.putAll(DeepLinkParams.parse(intent, this.config));
                        // Reports the event with whatever parameters were gathered before the
                        // error, then rethrows so the failure still reaches the caller.
                        oc.g.a_2.a(oc.a_2.u, "Deep Link Opened", null, mutableMap, null, null, null, 58, null);
                        throw error;
                    }
                    String uri = data.toString();
                    v2.b_2.q(uri, "it.toString()");
                    mutableMap.put("url", uri);
                }
                // Runs even when the intent has no data, so an event with only parsed entries is
                // still sent; because putAll comes after, a parsed "url" key replaces the raw
                // link.
                mutableMap.putAll(DeepLinkParams.parse(intent, this.config));
                oc.g.a_2.a(oc.a_2.u, "Deep Link Opened", null, mutableMap, null, null, null, 58, null);
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        String str;
        v2.b_2.r(activity, "activity");
        pc.b_2 config = this.config;
        if (config.G) {
            try {
                // Any failure in the lookup or label loading lands in the catch below.
                ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 128);
                v2.b_2.q(activityInfo, "packageManager.getActivi\u2026onentName, GET_META_DATA)");
                str = activityInfo.loadLabel(activity.getPackageManager()).toString();
                String appLabel = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
                // A non-empty label is used as is unless it equals the app label, which Android
                // returns when the activity has none of its own, or equals the class name; those
                // cases and an empty label use the class name passed through xe.o_2.n0 with '.'. A
                // label "Checkout" that differs from the app label is reported as "Checkout".
                if (str.length() > 0) {
                    if (v2.b_2.k(str, appLabel)) {
                        str = activityInfo.name;
                        v2.b_2.q(str, "activityInfo.name");
                        str = xe.o_2.n0(str, '.', null, 2);
                    } else if (v2.b_2.k(str, activityInfo.name)) {
                        str = xe.o_2.n0(str, '.', null, 2);
                    }
                } else {
                    String activityName = activityInfo.name;
                    v2.b_2.q(activityName, "activityInfo.name");
                    str = xe.o_2.n0(activityName, '.', null, 2);
                }
            } catch (Throwable e) {
                // A lookup failure is logged and leaves the name null, so no screen event is sent.
                config.q.a("Error getting the Activity's label or name: " + e + '.');
                str = null;
            }
            if (!(str == null || str.length() == 0)) {
                oc.g.a_2.c(oc.a_2.u, str, null, 2, null);
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        v2.b_2.r(activity, "activity");
        v2.b_2.r(bundle, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        v2.b_2.r(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        v2.b_2.r(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        v2.b_2.r(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        v2.b_2.r(activity, "activity");
    }
}
