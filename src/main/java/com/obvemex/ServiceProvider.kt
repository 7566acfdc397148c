/*
 * Holds process-wide singletons and flags in one object, so any class can reach shared services,
 * the current activity, callbacks and app state without passing them around.
 */
package com.obvemex

import android.content.Context
import com.obvemex.remote.RetrofitService
import com.obvemex.ui.BaseActivity
import com.obvemex.ui.Loader
import com.obvemex.utils.Prefs
import com.neovisionaries.ws.client.WebSocketFactory

object ServiceProvider {

    /**
     * These lateinit fields throw if read before they are assigned, so startup code must set them
     * first.
     */
    lateinit var retrofit: RetrofitService
    lateinit var prefs: Prefs
    lateinit var appContext: Context
    lateinit var currActivity: BaseActivity
    lateinit var startGameActivity: () -> Unit
    lateinit var toast: (String?) -> Unit
    @JvmField
    var loader: Loader? = null
    @JvmField
    var isGameRunning = false
    @JvmField
    val websocketFactory: WebSocketFactory = WebSocketFactory()
    @JvmField
    var isAppInForeground = true
    @JvmField
    var isAppRunning = false
    /**
     * Asks SplashActivity to finish before it starts its requests (read there only).
     */
    @JvmField
    var finishRequested = false
}
