/*
 * Runs after a successful sign-up or login and starts asynchronous jobs from the sign-up body. One
 * downloads the profile image from Firebase Storage and saves it, one updates the signed-in
 * Firebase user's display name, photo and email, and one fetches the FCM token. Only the token job
 * continues the chain: its success hands the token to FcmTokenRefresher, which ends in
 * SignUpResponseCallback. Failures of the image download or token lookup only dismiss the loader,
 * while the profile and email updates report through their own UserUpdateCallback. invoke ignores
 * its argument and returns Unit.
 */
package app.auth;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.Store;
import com.obvemex.remote.models.SignUpOrLogin;

import java.util.Objects;
import java.util.concurrent.Executor;

import ec.Firebase;
import ge.Unit;
import k8.FirebaseApp;
import l6.AuthApi;
import l6.AuthApiOperation;
import l6.UpdateEmailOperation;
import l6.UpdateProfileOperation;
import pe.Function0;
import pe.Function1;
import qe.Lambda;
import r5.TaskRunnable;
import app.identity.FirebaseInstanceIdInternal;
import t3.AuthKt;
import t8.FirebaseUser;
import t8.UserProfileChangeRequest;
import t8.UserUpdateCallback;
import ta.FirebaseStorage;
import ta.GetBytesFailureListener;
import ta.GetBytesStreamProcessor;
import ta.GetBytesSuccessListener;
import ta.StorageReference;
import ta.StreamDownloadTask;
import ta.TaskListenerImpl;
import v2.Intrinsics;
import v5.Preconditions;
import x6.Task;
import x6.TaskCompletionSource;
import x6.TaskExecutors;
import x6.TaskImpl;

public final class SignUpRunner extends Lambda implements Function1 {
    public final Function0<Unit> $dismissLoader;
    public final Function1<String, Unit> $showError;
    public final SignUpOrLogin $signUpBody;

    public SignUpRunner(SignUpOrLogin signUpOrLogin, Function0<Unit> function0, Function1<? super String, Unit> function1) {
        super(1);
        this.$signUpBody = signUpOrLogin;
        this.$dismissLoader = function0;
        this.$showError = (Function1<String, Unit>) function1;
    }

    // Downloads and stores the profile image, updates the signed-in user, then refreshes the FCM token.
    @Override
    public Object invoke(Object obj) {
        // The body's image string is resolved as a Storage URL into a reference to download from.
        StorageReference reference = FirebaseStorage.getInstance().getReferenceFromUrl(this.$signUpBody.getImage());
        TaskCompletionSource completionSource = new TaskCompletionSource<>();
        StreamDownloadTask downloadTask = new StreamDownloadTask(reference);
        // reads at most 1 MB
        GetBytesStreamProcessor processor = new GetBytesStreamProcessor(reference, 1048576L, completionSource);
        StreamDownloadTask.StreamProcessor previousProcessor = downloadTask.processor;
        boolean removePhotoUri = false;
        // A download task takes one stream processor; the check fails if one is already set, and
        // this task is new.
        Preconditions.checkState(previousProcessor == null);
        downloadTask.processor = processor;
        GetBytesSuccessListener successListener = new GetBytesSuccessListener(reference, completionSource);
        TaskListenerImpl successManager = downloadTask.successManager;
        String noPhotoUri = null;
        successManager.addListener(null, null, successListener);
        GetBytesFailureListener failureListener = new GetBytesFailureListener(reference, completionSource);
        downloadTask.failureManager.addListener(null, null, failureListener);
        // The task is scheduled only if it can move into state 2; the completion source then
        // finishes with the bytes or with the failure reported by the two listeners.
        if (downloadTask.tryChangeState(2, false)) {
            downloadTask.schedule();
        }
        TaskImpl bytesTask = completionSource.task;
        Function0<Unit> dismissLoader = this.$dismissLoader;
        DismissOnFailure dismissOnFailure = new DismissOnFailure(dismissLoader, 0);
        Objects.requireNonNull(bytesTask);
        Executor mainThread = TaskExecutors.MAIN_THREAD;
        // Both image listeners run on the main thread: a failure hides the loader, and a success
        // passes the bytes to ProfileImageSaver through SuccessHandler kind 1.
        bytesTask.addOnFailureListener(mainThread, dismissOnFailure);
        ProfileImageSaver profileImageSaver = ProfileImageSaver.instance;
        bytesTask.addOnSuccessListener(mainThread, new SuccessHandler(profileImageSaver, 1));
        SignUpOrLogin signUpBody = this.$signUpBody;
        Intrinsics.checkNotNullParameter(signUpBody, "signUpBody");
        // With no signed-in Firebase user, the profile and email updates are skipped and only the
        // token step runs.
        FirebaseUser user = AuthKt.getAuth(Firebase.INSTANCE).currentUser;
        if (user != null) {
            String name = signUpBody.getName();
            boolean removeDisplayName;
            // A null name becomes a request to remove the display name, and a null parsed Uri
            // likewise becomes a request to remove the photo.
            if (name == null) {
                name = null;
                removeDisplayName = true;
            } else {
                removeDisplayName = false;
            }
            Uri uri = Uri.parse(signUpBody.getImage());
            if (uri == null) {
                uri = null;
                removePhotoUri = true;
            }
            UserProfileChangeRequest profileRequest = new UserProfileChangeRequest(name, uri != null ? uri.toString() : noPhotoUri, removeDisplayName, removePhotoUri);
            FirebaseAuth auth = FirebaseAuth.getInstance(user.getApp());
            Objects.requireNonNull(auth);
            AuthApi authApi = auth.authApi;
            FirebaseApp app = auth.app;
            UserUpdateCallback profileCallback = new UserUpdateCallback(auth, 1);
            Objects.requireNonNull(authApi);
            AuthApiOperation profileOperation = new UpdateProfileOperation(profileRequest);
            profileOperation.setApp(app);
            profileOperation.setUser(user);
            profileOperation.setCallback(profileCallback);
            profileOperation.setFailureHandler(profileCallback);
            authApi.execute(profileOperation);
            // The email is the user id followed by a fixed domain suffix, so each user id maps to
            // one generated address.
            String email = signUpBody.getUserId() + "@players.example";
            Preconditions.checkNotEmpty(email);
            FirebaseAuth emailAuth = FirebaseAuth.getInstance(user.getApp());
            Objects.requireNonNull(emailAuth);
            Preconditions.checkNotEmpty(email);
            AuthApi emailApi = emailAuth.authApi;
            FirebaseApp emailApp = emailAuth.app;
            UserUpdateCallback emailCallback = new UserUpdateCallback(emailAuth, 1);
            Objects.requireNonNull(emailApi);
            AuthApiOperation emailOperation = new UpdateEmailOperation(email);
            emailOperation.setApp(emailApp);
            emailOperation.setUser(user);
            emailOperation.setCallback(emailCallback);
            emailOperation.setFailureHandler(emailCallback);
            emailApi.execute(emailOperation);
        }
        // The messaging instance is fetched under a lock on the FirebaseMessaging class. When an
        // instance-id component is present it supplies the token task; otherwise a TaskRunnable
        // posted to the init executor completes a new task source.
        Store store = FirebaseMessaging.store;
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        FirebaseInstanceIdInternal iid = messaging.iid;
        Task tokenTask;
        if (iid != null) {
            tokenTask = iid.getTokenTask();
        } else {
            TaskCompletionSource tokenSource = new TaskCompletionSource<>();
            messaging.initExecutor.execute(new TaskRunnable(messaging, tokenSource, 19));
            tokenTask = tokenSource.task;
        }
        Function0<Unit> dismissLoader2 = this.$dismissLoader;
        // A token failure hides the loader, and a success hands the token to FcmTokenRefresher
        // through SuccessHandler kind 2.
        Task tokenWithFailureHandler = tokenTask.addOnFailureListener(new DismissOnFailure(dismissLoader2, 1));
        FcmTokenRefresher fcmTokenRefresher = new FcmTokenRefresher(this.$signUpBody, this.$dismissLoader, this.$showError);
        tokenWithFailureHandler.addOnSuccessListener(new SuccessHandler(fcmTokenRefresher, 2));
        return Unit.INSTANCE;
    }
}
