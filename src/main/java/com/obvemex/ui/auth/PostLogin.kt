/*
 * Completes a sign-in the backend has accepted in four steps: Firebase authentication with the
 * reply's custom token, an avatar download into prefs, a Firebase profile update, and registration
 * of the messaging token with the backend. Only after the backend accepts that token are the
 * account fields written to prefs, analytics tagged and the splash screen started. The caller's
 * dismissLoader and showError travel down every step.
 */
package com.obvemex.ui.auth

import android.content.Intent
import android.net.Uri
import android.util.Base64

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.ktx.auth
import com.google.firebase.auth.ktx.userProfileChangeRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.RefreshFCMBody
import com.obvemex.remote.models.SignUpOrLogin
import com.obvemex.remote.models.StatusResponse
import com.obvemex.ui.splash.SplashActivity
import app.ludo.core.AppContextHolder as LocaleManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "Model"

/**
 * Finishes sign-in after the backend accepted the OTP: Firebase custom-token sign-in, then profile
 * setup and FCM token refresh. Only the FCM step ends in navigation; every failure path calls
 * dismissLoader so the caller can retry.
 */
fun continuation(
    signUpBody: SignUpOrLogin,
    dismissLoader: () -> Unit,
    showError: (String) -> Unit
) {
    // Listeners added without an executor run on the main thread, so the UI lambdas can be called
    // directly from them.
    Firebase.auth.signInWithCustomToken(signUpBody.customToken)
        .addOnFailureListener {
            dismissLoader()
            showError(LocaleManager.getString(R.string.toast_firebase_auth_error))
        }.addOnSuccessListener { authResult ->
            FirebaseStorage.getInstance().getReferenceFromUrl(signUpBody.image).getBytes(1024 * 1024)
                .addOnFailureListener {
                    // A failed avatar download still ends the login flow without a message, so the
                    // loader is dismissed here too.
                    dismissLoader() // explicitly not giving any error message here
                }.addOnSuccessListener {
                    // Runs only when the image fits the 1024 * 1024 = 1,048,576-byte cap. This
                    // download is not awaited, so the token steps and the splash screen may run
                    // before the bytes are stored.
                    ServiceProvider.prefs.imageBase64 = Base64.encodeToString(it, Base64.DEFAULT)
                }
            // Runs right after sign-in succeeds, so currentUser is normally set when setupFirebase
            // reads it.
            setupFirebase(signUpBody)
            // An FCM token failure stops the flow silently: prefs are not written and no screen
            // change happens.
            FirebaseMessaging.getInstance().token
                .addOnFailureListener {
                    dismissLoader()
                }.addOnSuccessListener { fcm ->
                    refreshFCM(signUpBody, fcm, dismissLoader, showError)
                }
        }
}

/**
 * Starts a profile update and an email change on the Firebase user and does not wait for either
 * result, so neither can stop the login. The email is the user id followed by a fixed domain.
 */
fun setupFirebase(signUpBody: SignUpOrLogin) {
    // Without a signed-in Firebase user there is nothing to update, so the profile step is
    // skipped.
    val user = Firebase.auth.currentUser ?: return
    val profileUpdates = userProfileChangeRequest {
        displayName = signUpBody.name
        // Uri.parse does not check its input, so any image string becomes the photo URI.
        photoUri = Uri.parse(signUpBody.image)
    }
    user.updateProfile(profileUpdates)
    user.updateEmail("${signUpBody.userId}@players.example")
}

/**
 * Sends the new messaging token to the backend for the user in the login reply. A network failure
 * shows the generic error, a refused reply shows the server's reason, and success commits the
 * session.
 */
fun refreshFCM(
    signUpBody: SignUpOrLogin,
    fcm: String,
    dismissLoader: () -> Unit,
    showError: (String) -> Unit
) {
    // Retrofit delivers this callback on the Android main thread, so the prefs writes and
    // startActivity below run there.
    ServiceProvider.retrofit.refreshFCMFunc(
        signUpBody.userId,
        BuildConfig.VERSION_CODE,
        RefreshFCMBody(fcm)
    ).enqueue(object : Callback<StatusResponse> {
        override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
            showError(LocaleManager.getString(R.string.generic_error))
            dismissLoader()
        }

        override fun onResponse(
            call: Call<StatusResponse>,
            fcmResponse: Response<StatusResponse>
        ) {
            // A missing body becomes a default StatusResponse, which counts as failure unless its
            // status defaults to true.
            val fcmResponseBody = fcmResponse.body() ?: StatusResponse()
            // The loader is dismissed on this path as well, so the user can retry.
            if (!fcmResponseBody.status) {
                // The server's reason text is shown exactly as it was received.
                showError(fcmResponseBody.reason)
                dismissLoader()
                return
            }
            // Accounts that log in are treated as having already agreed and set a referrer; new
            // sign-ups start with both false.
            val isLogin = signUpBody.type == "LOGIN"
            // A login becomes the stored session only here. Everything written comes from
            // signUpBody except sound, music and language, which reset to on, on and English on
            // every sign-in.
            ServiceProvider.prefs.apply {
                userId = signUpBody.userId
                loginId = signUpBody.loginId
                name = signUpBody.name
                image = signUpBody.image
                money = signUpBody.money
                winnings = signUpBody.winnings
                bankCode = signUpBody.beneficiaryDetails.bankCode
                accountNumber = signUpBody.beneficiaryDetails.accountNumber
                // The type check is exact and case-sensitive, so any value other than "LOGIN",
                // "login" included, leaves both flags false.
                isUserAgreed = isLogin
                sound = true
                music = true
                language = "English"
                referralCode = signUpBody.referralCode
                isReferrerSet = isLogin
            }
            // From here on, Crashlytics reports carry the backend user id.
            FirebaseCrashlytics.getInstance().setUserId(signUpBody.userId)
            // Must follow the prefs writes because the analytics properties are read back from
            // prefs.
            setFirebaseProperties()
            ServiceProvider.currActivity.startActivity(
                Intent(
                    ServiceProvider.currActivity,
                    SplashActivity::class.java
                )
            )
            // Finishing the current activity keeps the auth screens off the back stack once the
            // splash screen starts.
            ServiceProvider.currActivity.finish()
        }
    })
}

/**
 * Copies the saved profile into Analytics user properties, with numbers and flags turned into
 * strings by toString. The phone property takes loginId. It reads only what prefs hold at the
 * moment of the call.
 */
fun setFirebaseProperties() {
    Firebase.analytics.apply {
        setUserId(ServiceProvider.prefs.userId)
        setUserProperty("phone", ServiceProvider.prefs.loginId)
        setUserProperty("name", ServiceProvider.prefs.name)
        setUserProperty("image", ServiceProvider.prefs.image)
        setUserProperty("money", ServiceProvider.prefs.money.toString())
        setUserProperty("winnings", ServiceProvider.prefs.winnings.toString())
        setUserProperty("sound", ServiceProvider.prefs.sound.toString())
        setUserProperty("music", ServiceProvider.prefs.music.toString())
        setUserProperty("language", ServiceProvider.prefs.language)
    }
}
