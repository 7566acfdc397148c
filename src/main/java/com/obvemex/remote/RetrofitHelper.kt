package com.obvemex.remote

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.obvemex.R
import com.obvemex.ui.auth.AuthActivity
import com.obvemex.utils.TimerService
import com.obvemex.ui.settings.handleLogout
import com.obvemex.ServiceProvider as AppState
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Holds one OkHttpClient and one Retrofit, both built once in init, so every service made here
 * shares the same timeouts, interceptors and base URL.
 */
class RetrofitHelper private constructor(context: Context)  {

    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit

    companion object {
        @Volatile
        private var instance: RetrofitHelper? = null
        /**
         * Synchronized, so concurrent first calls build a single instance; only the first caller's
         * context is kept, and later contexts are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): RetrofitHelper = instance
            ?: RetrofitHelper(context).also {
                instance = it
            }.let {
                return instance!!
            }
    }

    init {
        val builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
        val stetho = StethoInterceptor()
        // As a network interceptor, Stetho sees the request actually sent on the wire, after
        // redirects and retries.
        builder.addNetworkInterceptor(stetho)
        builder.connectTimeout(30, TimeUnit.SECONDS)
        // The server can force a logout or announce maintenance through response headers
        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                // The headers are checked only after the call completes, so the caller still
                // receives this response even when a logout is triggered.
                val response = chain.proceed(original)
                // A missing header falls back to "false"; only a value of "true", in any case,
                // triggers the logout.
                if (response.header("logout", "false").toBoolean()) {
                    handleLogout()
                    val intent = Intent(context, AuthActivity::class.java)
                    // NEW_TASK is required because the held context may not be an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
                // A missing header defaults to an empty string, which the check below skips.
                val maintenancemsg = response.header("maintenancemsg", "")
                if (maintenancemsg != null && maintenancemsg.isNotEmpty()) {
                    // The message is broadcast later through the application context, not the
                    // context held by this object.
                    TimerService.schedule(100) {
                        val intent = Intent("MyApplication.INTENT_DISPLAYERROR")
                        intent.putExtra(Intent.EXTRA_TEXT, maintenancemsg)
                        AppState.appContext.sendOrderedBroadcast(intent, null)
                    }
                }
                return response
            }
        })
        okHttpClient = builder.build()

        val builder2 = retrofit2.Retrofit.Builder()
        val gson = Gson()
        builder2.addConverterFactory(GsonConverterFactory.create(gson))
        builder2.baseUrl(context.getString(R.string.http_backend_url));
        builder2.client(okHttpClient)
        retrofit = builder2.build()
    }

    fun newRetrofitService(): RetrofitService {
        // Each call creates a new service proxy, but all of them use the shared client above.
        return retrofit.create(RetrofitService::class.java)
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null
    }

}
