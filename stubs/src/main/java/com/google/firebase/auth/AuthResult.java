// Stand-in for Firebase Authentication (not served here), for the build and tests: what a sign-in
// task yields.
package com.google.firebase.auth;

/**
 * Only getUser is offered here; Firebase's AuthResult also gives the credential and additional
 * user info.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
