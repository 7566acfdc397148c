package com.obvemex.ui.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import analytics.Analytics;
import analytics.EventType;

import apierrors.ApiException;

import apiutil.ApiExceptionFactory;

import authapi.ApiRequest;
import authapi.AuthApiClient;
import authapi.CustomTokenSignInRequest;
import authapi.DebugLogger;

import authcallback.SignInCallback;

import app.auth.AuthFailureHandler;
import app.auth.EnterInfoFragment;
import app.auth.NextStep;
import authflow.ProgressTracker;
import app.auth.SignUpRunner;
import app.auth.SuccessHandler;

import base.BaseGameActivity;
import base.LoadingDialog;

import checks.Checks;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.u_2;
import com.obvemex.Application;
import com.obvemex.R;
import com.obvemex.remote.models.SignUpOrLogin;
import com.obvemex.remote.models.SignUpOrLoginGoogleRequest;

import common.AppHandle;
import common.CollectionUtils;

import compat.ContextHelper;

import core.AppState;

import decoding.BitmapFormat;

import device.DeviceInfo;

import executors.MainExecutors;

import http.Call;
import http.Callback;
import http.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listeners.ClickDispatcher;

import session.AuthSession;

import signin.SignInClient;
import signin.SignInResult;

import signininternal.SignInExtension;
import signininternal.SignInIntents;

import targets.SizedTarget;

import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskFactory;
import tasks.TaskImpl;

import text.StringUtils;

import transitions.ResourceTransition;

import util.Strings;

/**
 * Auth screen with two flows picked by config: Google sign-in when the sign-up screen is "google",
 * otherwise the info-entry fragment followed by the OTP fragment.
 */
public final class AuthActivity extends BaseGameActivity implements NextStep {
    public static final int defaultIndex;
    public EnterInfoFragment infoFragment;
    public ProgressTracker otpFragment;
    public SignInClient googleSignInClient;
    public TextView errorTextView;
    public LoadingDialog loadingDialog;

    static {
        defaultIndex = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1010 is the request code launchGoogleSignIn uses, so only the Google sign-in result is
        // handled here.
        if (requestCode == 1010) {
            DebugLogger logger = SignInIntents.LOG;
            SignInResult result;
            // A null intent or a missing account becomes a failed result; a status from the intent
            // is kept when present, so the error message shows why sign-in failed.
            if (intent == null) {
                result = new SignInResult(null, Status.y);
            } else {
                Status status = (Status) intent.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signedInAccount = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");
                if (signedInAccount == null) {
                    result = new SignInResult(null, status == null ? Status.y : status);
                } else {
                    result = new SignInResult(signedInAccount, Status.RESULT_SUCCESS);
                }
            }
            GoogleSignInAccount account = result.account;
            // Success needs both a successful status and a non-null account; anything else
            // surfaces as ApiException from getResult.
            Task<GoogleSignInAccount> task = result.status.z() && account != null
                    ? TaskFactory.completed(account)
                    : TaskFactory.failed(ApiExceptionFactory.fromStatus(result.status));
            try {
                Object signedIn = task.getResult(ApiException.class);
                signInWithGoogle((GoogleSignInAccount) signedIn);
            } catch (ApiException e) {
                // The message joins status, localized message and message with '|' separators; it
                // is both logged and shown to the user.
                String message = Strings.builder("onActivityResult error: |").append(e.status).append('|')
                        .append(e.getLocalizedMessage()).append('|').append(e.getMessage()).append('|').toString();
                int count = Application.instanceCount;
                AppState state = AppState.INSTANCE;
                AppState.getLogger().log(message);
                showError(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth2);
        Analytics.Companion.logEvent(EventType.SCREEN_VIEW, "auth", null, 2, null);
        RequestBuilder requestBuilder = Glide.with(getApplicationContext()).load(R.drawable.main_bg);
        // Integer.MIN_VALUE for both sizes asks for the resource at its own size; the view
        // background is then set from the drawable resource rather than the loaded object.
        requestBuilder.into(new SizedTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Object resource, ResourceTransition transition) {
                View view = AuthActivity.this.findViewById(R.id.authConstraintLayout);
                AuthActivity activity = AuthActivity.this;
                Object lock = ContextHelper.LOCK;
                view.setBackground(ContextHelper.DrawableAccess.getDrawable(activity, R.drawable.main_bg));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {}
        }, null, requestBuilder, MainExecutors.MAIN_THREAD);
        AppState state = AppState.INSTANCE;
        // errorTextView is assigned only in this branch, so showError on the OTP flow would
        // dereference null.
        if (Objects.equals(AppState.getConfig().getSignUpScreen(), "google")) {
            View view = findViewById(R.id.logo_image);
            ImageView logoImage = (ImageView) view;
            ((RequestBuilder) ((RequestBuilder) u_2.z(R.drawable.logo_english, Glide.with(AppState.getContext())))
                    .format(BitmapFormat.PREFER_RGB_565)).into(logoImage);
            // Sign-in options based on the default ones, requesting an ID token for the backend client
            GoogleSignInOptions options = GoogleSignInOptions.B;
            new HashSet<>();
            new HashMap<>();
            Objects.requireNonNull(options, "null reference");
            // Copies the default options' fields so a new options object can be built with an ID
            // token request for the backend client id added.
            HashSet<Scope> scopes = new HashSet<>(options.s);
            boolean serverAuthCodeRequested = options.v;
            boolean forceCodeForRefreshToken = options.w;
            String serverClientId = options.x;
            Account signInAccount = options.t;
            String hostedDomain = options.y;
            Map<Integer, SignInExtension> extensions = GoogleSignInOptions.B(options.z);
            String logSessionId = options.A;
            scopes.add(GoogleSignInOptions.D);
            Checks.requireNotEmpty("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
            // Fails if the defaults already carry a different server client id than the one
            // requested here.
            Checks.requireArgument(serverClientId == null || serverClientId.equals("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"),
                    "two different server client ids provided");
            scopes.add(GoogleSignInOptions.C);
            // When scope G is present, scope F is removed from the set.
            if (scopes.contains(GoogleSignInOptions.G)) {
                Scope scope = GoogleSignInOptions.F;
                if (scopes.contains(scope)) {
                    scopes.remove(scope);
                }
            }
            // Scope E is added when there is no preset account or any scope is present; since
            // scopes were added above, it is always added here.
            if (signInAccount == null || !scopes.isEmpty()) {
                scopes.add(GoogleSignInOptions.E);
            }
            // The true argument requests an ID token, which signInWithGoogle sends to the backend.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopes), signInAccount, true,
                    serverAuthCodeRequested, forceCodeForRefreshToken,
                    "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", hostedDomain, extensions, logSessionId);
            googleSignInClient = new SignInClient(this, signInOptions);
            findViewById(R.id.google_button).setOnClickListener(new ClickDispatcher(this, 2));
            View errorView = findViewById(R.id.errorMessage);
            errorTextView = (TextView) errorView;
        } else {
            infoFragment = new EnterInfoFragment();
            otpFragment = new ProgressTracker();
            if (AuthSession.showIntro) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                BackStackRecord transaction = new BackStackRecord(fragmentManager);
                EnterInfoFragment fragment = infoFragment;
                transaction.e(R.id.fragmentContainer, fragment);
                transaction.g();
            } else {
                showOtpFragment();
            }
        }
    }

    public final void launchGoogleSignIn() {
        SignInClient client = googleSignInClient;
        Context context = client.context;
        int mode = client.getImplementation();
        // mode is 1-based; 0 is not a valid implementation and throws immediately.
        int index = mode - 1;
        if (mode == 0) {
            throw null;
        }
        Intent intent;
        // index 2 uses the fallback sign-in action, index 3 the plain intent, anything else the
        // no-implementation action.
        if (index != 2) {
            if (index != 3) {
                GoogleSignInOptions options = client.options;
                SignInIntents.LOG.debug("getNoImplementationSignInIntent()");
                intent = SignInIntents.createIntent(context, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                intent = SignInIntents.createIntent(context, client.options);
            }
        } else {
            GoogleSignInOptions options = client.options;
            SignInIntents.LOG.debug("getFallbackSignInIntent()");
            intent = SignInIntents.createIntent(context, options);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        startActivityForResult(intent, 1010);
    }

    /**
     * Adds the OTP fragment to the back stack, so Back returns to the info fragment.
     */
    public final void showOtpFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        ProgressTracker fragment = otpFragment;
        transaction.e(R.id.fragmentContainer, fragment);
        // Inlined addToBackStack(null)
        if (!transaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.g = true;
        transaction.i = null;
        transaction.g();
    }

    public final void signInWithGoogle(GoogleSignInAccount account) {
        String displayName = account.v;
        // A null display name becomes "", so the split below yields one empty first name rather
        // than failing.
        String trimmed = StringUtils.trim(displayName == null ? "" : displayName).toString();
        // Cuts the trimmed name to at most 10 characters, e.g. "Alexandria Smith" becomes
        // "Alexandria".
        String shortName = trimmed.substring(0, Math.min(trimmed.length(), 10));
        // Splits the shortened display name on whitespace; the first word is sent as the name
        Pattern pattern = Pattern.compile("\\s");
        StringUtils.checkLimit(0);
        Matcher matcher = pattern.matcher(shortName);
        Collection parts;
        if (!matcher.find()) {
            parts = CollectionUtils.listOf(shortName.toString());
        } else {
            ArrayList list = new ArrayList<>(10);
            int start = 0;
            do {
                list.add(shortName.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            list.add(shortName.subSequence(start, shortName.length()).toString());
            parts = list;
        }
        // Index 0 always exists because the split returns at least one element.
        String firstName = ((String[]) parts.toArray(new String[0]))[0];
        String email;
        String idToken;
        SignUpOrLoginGoogleRequest request;
        // Null email or ID token are sent as "", never null.
        request = new SignUpOrLoginGoogleRequest(DeviceInfo.getDeviceId(this), (email = account.u) == null ? "" : email,
                (idToken = account.t) == null ? "" : idToken, "", firstName);
        (loadingDialog = new LoadingDialog(this, true)).show();
        AppState state = AppState.INSTANCE;
        AppState.getApiService().signUpOrLoginGoogle(62, request).enqueue(new Callback<SignUpOrLogin>() {
            @Override
            public void onFailure(Call<SignUpOrLogin> call, Throwable t) {
                AuthActivity activity = AuthActivity.this;
                activity.showError(activity.getResources().getString(R.string.toast_signup_error));
                SignInClient client = AuthActivity.this.googleSignInClient;
                // Signing out of Google on failure lets the next tap show the account chooser
                // again instead of reusing the failed account.
                client.signOut();
                LoadingDialog dialog = AuthActivity.this.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<SignUpOrLogin> call, Response<SignUpOrLogin> response) {
                SignUpOrLogin body = response.body;
                if (body == null) {
                    // A missing body is treated as an empty response, which goes down the failure
                    // path if its status is false.
                    body = new SignUpOrLogin();
                }
                if (!body.getStatus()) {
                    AuthActivity activity = AuthActivity.this;
                    String reason = body.getReason();
                    int index = AuthActivity.defaultIndex;
                    activity.showError(reason);
                    LoadingDialog dialog = AuthActivity.this.loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    SignInClient client = AuthActivity.this.googleSignInClient;
                    client.signOut();
                    return;
                }
                DismissLoaderFunction dismissLoader = new DismissLoaderFunction(AuthActivity.this);
                ShowErrorFunction showErrorFunction = new ShowErrorFunction(AuthActivity.this);
                FirebaseAuth auth = FirebaseAuth.getInstance();
                String customToken = body.getCustomToken();
                // The backend's custom token must be non-empty before signing into Firebase with
                // it.
                Checks.requireNotEmpty(customToken);
                // Inlined signInWithCustomToken on the Firebase auth client
                AuthApiClient apiClient = auth.e;
                AppHandle app = auth.a;
                String tenantId = auth.i;
                SignInCallback signInCallback = new SignInCallback(auth);
                ApiRequest signInRequest = new CustomTokenSignInRequest(customToken, tenantId);
                signInRequest.setApp(app);
                signInRequest.setCallback(signInCallback);
                Task task = apiClient.execute(signInRequest);
                AuthFailureHandler failureHandler = new AuthFailureHandler(dismissLoader, showErrorFunction);
                TaskImpl taskImpl = (TaskImpl) task;
                Executor executor = TaskExecutors.MAIN_THREAD;
                // Both listeners run on the main thread since they touch the loader and the error
                // view.
                taskImpl.addOnFailureListener(executor, failureHandler);
                SuccessHandler successHandler = new SuccessHandler(body, dismissLoader, showErrorFunction);
                taskImpl.addOnSuccessListener(executor, new SignUpRunner(successHandler, 0));
            }
        });
    }

    @Override
    public void next() {
        showOtpFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog to avoid leaking its window when the activity goes away.
        LoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3 is the permission request code; a grant of 0 is PERMISSION_GRANTED and starts Google
        // sign-in.
        if (requestCode == 3) {
            if (grantResults.length != 0 && grantResults[0] == 0) {
                launchGoogleSignIn();
            } else {
                showError("Please allow read and write permissions for proper working of this app.");
            }
        }
    }

    /**
     * Requires errorTextView, which only the Google flow sets.
     */
    public final void showError(String message) {
        TextView view = errorTextView;
        view.setVisibility(View.VISIBLE);
        TextView textView = errorTextView;
        textView.setText(message);
    }
}
