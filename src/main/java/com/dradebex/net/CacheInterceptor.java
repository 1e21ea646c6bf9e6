/*
 * Passes requests on unchanged while a network is connected and turns them into cache-only
 * requests when it is not.
 */
package com.dradebex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.dradebex.app.BaseApp;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network, answers from the HTTP cache (OkHttp's 504 when nothing is cached).
 */
public class CacheInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (!isConnected()) {
            // FORCE_CACHE accepts a cached response however stale it is; the client needs a Cache
            // for anything to be found.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }

    private static boolean isConnected() {
        // BaseApp.sApplication must be set before the first request; a missing service or missing
        // network info counts as offline.
        ConnectivityManager manager = (ConnectivityManager) BaseApp.sApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
