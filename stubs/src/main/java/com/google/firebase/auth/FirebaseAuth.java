// Stand-in for Firebase Authentication (not served here), for the build and tests. It does the
// work locally: a custom token signs in the user it names ("uid:<user id>", as the stand-in server
// issues them; any other token is taken as the user id itself), the accounts it has seen keep their
// profile for the process, and signOut forgets the current user. Tasks are play-services-tasks' own.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseApp app;
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp current = FirebaseApp.getInstance();
        if (instance == null || app != current) {
            app = current;
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        String uid = token.startsWith("uid:") ? token.substring(4) : token;
        if (uid.isEmpty()) {
            // Firebase fails such a task with FirebaseAuthInvalidCredentialsException; here it is
            // an IllegalArgumentException.
            return Tasks.forException(new IllegalArgumentException("The custom token format is incorrect."));
        }
        FirebaseUser user;
        synchronized (accounts) {
            user = accounts.get(uid);
            if (user == null) {
                user = new FirebaseUser(uid);
                accounts.put(uid, user);
            }
        }
        // The user is current before the task is even returned, and the task is already complete;
        // Firebase sets it only once the sign-in finishes asynchronously.
        currentUser = user;
        final FirebaseUser signedIn = user;
        return Tasks.forResult(() -> signedIn);
    }

    public void signOut() {
        currentUser = null;
    }
}
