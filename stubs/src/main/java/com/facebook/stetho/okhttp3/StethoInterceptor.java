/*
 * Stand-in for Facebook Stetho's OkHttp network interceptor (com.facebook.stetho:stetho-okhttp3),
 * which is not served here. The app adds it in RetrofitHelper; this one only passes each request
 * on unchanged and inspects nothing.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Stetho's own interceptor reports each exchange to Chrome DevTools; this one reports
        // nothing.
        return chain.proceed(chain.request());
    }
}
