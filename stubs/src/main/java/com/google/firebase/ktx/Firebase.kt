// Stand-in for Firebase (not served here), for the build and tests: the receiver of the Kotlin
// extensions (Firebase.auth, Firebase.analytics).
package com.google.firebase.ktx

object Firebase
