/*
 * Drives the sign-in screen in one of two modes, chosen at creation from a stored preference: a
 * Google button whose account is exchanged with the backend, or an info/OTP fragment flow. In
 * Google mode the sign-in intent's result comes back through onActivityResult. signInWithGoogle
 * then posts the device id, email, ID token and first name to the backend. The network callbacks,
 * the two function objects handed to PostLoginKt.continuation, and onDestroy all use the shared
 * loader and error view. The Google client and error view are set only in Google mode, and the
 * fragments only in the other mode.
 */
package com.obvemex.ui.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.posthog.PostHog;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.common.internal.ApiExceptionUtil;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;


import app.ludo.core.AppUtils;

import com.obvemex.ui.BaseActivity;
import com.obvemex.ui.Loader;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.obvemex.Application;
import com.obvemex.R;
import com.obvemex.remote.models.SignUpOrLogin;
import com.obvemex.remote.models.SignUpOrLoginGoogleRequest;

import kotlin.collections.CollectionsKt;

import androidx.core.content.ContextCompat;

import com.obvemex.ServiceProvider;

import com.bumptech.glide.load.DecodeFormat;



import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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




import com.bumptech.glide.request.target.CustomTarget;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import kotlin.text.StringsKt;

import com.bumptech.glide.request.transition.Transition;


public final class AuthActivity extends BaseActivity implements INext {
    public static final int defaultIndex;
    public InfoFragment infoFragment;
    public OtpFragment otpFragment;
    public GoogleSignInClient googleSignInClient;
    public TextView errorTextView;
    /**
     * Null until the first sign-in attempt, and each attempt replaces it with a new Loader. The
     * callbacks, DismissLoaderFunction and onDestroy read this field at call time, so they act on
     * the latest loader.
     */
    public Loader loadingDialog;

    static {
        defaultIndex = 0;
    }

    /**
     * Rebuilds the sign-in result from the returned extras. A null intent gives an internal-error
     * status. A missing account gives the returned status, or an internal error if that is absent.
     * A present account counts as success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1010) {
            GoogleSignInResult result;
            if (intent == null) {
                result = new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
            } else {
                Status status = (Status) intent.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signedInAccount = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");
                if (signedInAccount == null) {
                    result = new GoogleSignInResult(null, status == null ? Status.RESULT_INTERNAL_ERROR : status);
                } else {
                    result = new GoogleSignInResult(signedInAccount, Status.RESULT_SUCCESS);
                }
            }
            GoogleSignInAccount account = result.getSignInAccount();
            // A success status with an account becomes a completed task. Anything else becomes a
            // failed task holding an ApiException built from the status, which getResult rethrows
            // below.
            Task<GoogleSignInAccount> task = result.getStatus().isSuccess() && account != null
                    ? Tasks.forResult(account)
                    : Tasks.forException(ApiExceptionUtil.fromStatus(result.getStatus()));
            try {
                Object signedIn = task.getResult(ApiException.class);
                signInWithGoogle((GoogleSignInAccount) signedIn);
            } catch (ApiException e) {
                // Builds a pipe-delimited text of the status, the localized message and the
                // message, which appears both as a toast and in the error view.
                String message = new StringBuilder("onActivityResult error: |").append(e.getStatus()).append('|')
                        .append(e.getLocalizedMessage()).append('|').append(e.getMessage()).append('|').toString();
                ServiceProvider.toast.invoke(message);
                showError(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth2);
        PostHog.Companion.screen("auth", null);
        RequestBuilder requestBuilder = Glide.with(getApplicationContext()).load(R.drawable.main_bg);
        // Integer.MIN_VALUE is Glide's original-size marker. When the load is ready, the layout
        // background is set from the same drawable resource through ContextCompat.
        requestBuilder.into(new CustomTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                View view = AuthActivity.this.findViewById(R.id.authConstraintLayout);
                AuthActivity activity = AuthActivity.this;
                view.setBackground(ContextCompat.getDrawable(activity, R.drawable.main_bg));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {}
        });
        // Only the exact value "google" selects Google mode. Any other value, including null,
        // takes the fragment flow.
        if (Objects.equals(ServiceProvider.prefs.getSignUpScreen(), "google")) {
            // RGB_565 decoding uses two bytes per pixel instead of four and drops alpha.
            View view = findViewById(R.id.logo_image);
            ImageView logoImage = (ImageView) view;
            ((RequestBuilder) ((RequestBuilder) Glide.with(ServiceProvider.appContext).load(R.drawable.logo_english))
                    .format(DecodeFormat.PREFER_RGB_565)).into(logoImage);
            // Sign-in options based on the default ones, requesting an ID token for the backend client
            GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
            new HashSet<>();
            new HashMap<>();
            Objects.requireNonNull(options, "null reference");
            // signInWithGoogle sends the ID token and email requested here to the backend, using
            // an empty string for either one if the account lacks it.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(options)
                    .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();
            googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
            findViewById(R.id.google_button).setOnClickListener(new ClickDispatcher(this, 2));
            View errorView = findViewById(R.id.errorMessage);
            errorTextView = (TextView) errorView;
        } else {
            infoFragment = new InfoFragment();
            otpFragment = new OtpFragment();
            // The info fragment goes in without a back-stack entry. Otherwise the OTP fragment is
            // shown directly, with a back-stack entry.
            if (Model.INSTANCE.isInfo()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                InfoFragment fragment = infoFragment;
                transaction.replace(R.id.fragmentContainer, fragment);
                transaction.commit();
            } else {
                showOtpFragment();
            }
        }
    }

    public final void launchGoogleSignIn() {
        // Needs googleSignInClient, which is set only in Google mode. The chooser result returns
        // to onActivityResult under the same request code 1010.
        Intent intent = googleSignInClient.getSignInIntent();
        startActivityForResult(intent, 1010);
    }

    public final void showOtpFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        OtpFragment fragment = otpFragment;
        transaction.replace(R.id.fragmentContainer, fragment);
        // The back-stack entry lets back return from OTP to the fragment that was shown before it.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Turns the account into a backend sign-up-or-login request and shows a loader. A good reply
     * passes control to PostLoginKt.continuation. On a network failure or a false status, it shows
     * the error, dismisses the loader and signs the Google client out.
     */
    public final void signInWithGoogle(GoogleSignInAccount account) {
        String displayName = account.getDisplayName();
        String trimmed = StringsKt.trim((CharSequence) (displayName == null ? "" : displayName)).toString();
        String shortName = trimmed.substring(0, Math.min(trimmed.length(), 10));
        // Splits the shortened display name on whitespace; the first word is sent as the name
        Pattern pattern = Pattern.compile("\\s");
        // Unlike String.split, this keeps trailing empty pieces. For example, "Aaa Bbbbb Cccc" is
        // cut to "Aaa Bbbbb ", splits into "Aaa", "Bbbbb" and "", and sends "Aaa". A null or blank
        // name yields the single piece "".
        Matcher matcher = pattern.matcher(shortName);
        Collection parts;
        if (!matcher.find()) {
            parts = CollectionsKt.listOf(shortName.toString());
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
        // parts always holds at least one element, so index 0 exists even for an empty name.
        String firstName = ((String[]) parts.toArray(new String[0]))[0];
        String email;
        String idToken;
        SignUpOrLoginGoogleRequest request;
        request = new SignUpOrLoginGoogleRequest(AppUtils.getDeviceId(this), (email = account.getEmail()) == null ? "" : email,
                (idToken = account.getIdToken()) == null ? "" : idToken, "", firstName);
        (loadingDialog = new Loader(this, true)).show();
        // The loader is stored in the field before the call, so both callbacks and onDestroy can
        // dismiss it.
        ServiceProvider.retrofit.signUpOrLoginGoogle(62, request).enqueue(new Callback<SignUpOrLogin>() {
            @Override
            public void onFailure(Call<SignUpOrLogin> call, Throwable t) {
                AuthActivity activity = AuthActivity.this;
                activity.showError(activity.getResources().getString(R.string.toast_signup_error));
                GoogleSignInClient client = AuthActivity.this.googleSignInClient;
                // Signing out clears the cached Google account, so the next attempt does not reuse
                // the account that just failed.
                client.signOut();
                Loader dialog = AuthActivity.this.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<SignUpOrLogin> call, Response<SignUpOrLogin> response) {
                SignUpOrLogin body = response.body();
                // Retrofit leaves the body null for unsuccessful HTTP codes. A fresh SignUpOrLogin
                // is used instead, so the status check below runs on an object rather than on
                // null.
                if (body == null) {
                    body = new SignUpOrLogin();
                }
                if (!body.getStatus()) {
                    AuthActivity activity = AuthActivity.this;
                    String reason = body.getReason();
                    activity.showError(reason);
                    Loader dialog = AuthActivity.this.loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    GoogleSignInClient client = AuthActivity.this.googleSignInClient;
                    client.signOut();
                    return;
                }
                // On success the loader is not dismissed here. continuation receives callbacks
                // that dismiss it and show errors on this activity when it calls them.
                DismissLoaderFunction dismissLoader = new DismissLoaderFunction(AuthActivity.this);
                ShowErrorFunction showErrorFunction = new ShowErrorFunction(AuthActivity.this);
                PostLoginKt.continuation(body, dismissLoader, showErrorFunction);
            }
        });
    }

    @Override
    public void next() {
        // Advances by showing the OTP fragment with a back-stack entry.
        showOtpFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the loader keeps its dialog window from outliving the activity when it is
        // destroyed mid-request.
        Loader dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            // 0 is PackageManager.PERMISSION_GRANTED. An empty result array, as when the request
            // is interrupted, counts as a denial.
            if (grantResults.length != 0 && grantResults[0] == 0) {
                launchGoogleSignIn();
            } else {
                showError("Please allow read and write permissions for proper working of this app.");
            }
        }
    }

    /**
     * Makes the error view visible and sets its text. It needs errorTextView, which onCreate
     * assigns only in Google mode.
     */
    public final void showError(String message) {
        TextView view = errorTextView;
        view.setVisibility(View.VISIBLE);
        TextView textView = errorTextView;
        textView.setText(message);
    }
}
