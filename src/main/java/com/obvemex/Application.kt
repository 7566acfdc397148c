/*
 * Sets up process-wide services before any screen runs: Firebase, both context holders,
 * preferences, sound, the Retrofit API and a toast function, then registers a process lifecycle
 * observer. Other code reads these through ServiceProvider, so each must be assigned here before
 * an activity uses it.
 */
package com.obvemex

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.ProcessLifecycleOwner
import app.ludo.core.AppContextHolder
import com.google.firebase.FirebaseApp
import com.obvemex.remote.RetrofitHelper
import com.obvemex.utils.AppLifecycleObserver
import com.obvemex.utils.Prefs
import com.obvemex.utils.SoundService

/**
 * The application: fills ServiceProvider and the context holder before the first screen starts.
 */
open class Application : android.app.Application() {

    companion object {
        /**
         * Debug logging on debug builds.
         */
        @JvmField
        val d = BuildConfig.DEBUG
    }

    override fun onCreate() {
        super.onCreate()
        // Firebase (a stand-in here) as its init provider would set it up
        FirebaseApp.initializeApp(this)
        ServiceProvider.appContext = this
        AppContextHolder.appContext = this
        ServiceProvider.prefs = Prefs(this)
        SoundService.init(this)
        ServiceProvider.retrofit = RetrofitHelper.getInstance(this).newRetrofitService()
        // The toast lambda posts to the main looper, so it may be called from any thread.
        ServiceProvider.toast = { message ->
            Handler(Looper.getMainLooper()).post { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
    }
}
