// Stand-in for Firebase Authentication (not served here), for the build and tests: a signed-in
// account; profile and email updates are kept on it.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private volatile String displayName;
    private volatile Uri photoUrl;
    private volatile String email;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null || request.removeDisplayName) {
            displayName = request.getDisplayName();
        }
        if (request.getPhotoUri() != null || request.removePhotoUri) {
            photoUrl = request.getPhotoUri();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        // The email changes at once and never fails, while Firebase may fail with
        // FirebaseAuthRecentLoginRequiredException when the last sign-in is too old.
        this.email = email;
        return Tasks.forResult(null);
    }
}
