// Stand-in for Firebase Authentication (not served here), for the build and tests: the profile
// change FirebaseUser.updateProfile applies. A field set to null on the builder clears it; one
// never set is left as it is.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    private final String displayName;
    private final Uri photoUri;
    final boolean removeDisplayName;
    final boolean removePhotoUri;

    UserProfileChangeRequest(String displayName, Uri photoUri, boolean removeDisplayName, boolean removePhotoUri) {
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.removeDisplayName = removeDisplayName;
        this.removePhotoUri = removePhotoUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public static class Builder {
        private String displayName;
        private Uri photoUri;
        private boolean removeDisplayName;
        private boolean removePhotoUri;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            removeDisplayName = displayName == null;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            removePhotoUri = photoUri == null;
            return this;
        }

        public String getDisplayName() {
            return displayName;
        }

        public Uri getPhotoUri() {
            return photoUri;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName, photoUri, removeDisplayName, removePhotoUri);
        }
    }
}
