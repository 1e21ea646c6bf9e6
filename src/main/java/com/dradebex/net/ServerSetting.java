package com.dradebex.net;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one setting that points the app at a server of this machine: the system property
 * {@value #PROPERTY} (for example http://127.0.0.1:8080). When it is set, every HTTP request
 * of the app's OkHttp clients goes there, path and query kept; unset, the code's own URLs stand.
 */
public final class ServerSetting {

    public static final String PROPERTY = "tudou.server";

    /** Rewrites scheme, host and port of each request to the setting's server, if one is set. */
    public static final Interceptor INTERCEPTOR = chain -> {
        Request request = chain.request();
        HttpUrl server = server();
        if (server == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    };

    private ServerSetting() {
    }

    /** The server the setting names, or null. */
    public static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    /** A plain client that honours the setting. */
    public static OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(INTERCEPTOR).build();
    }
}
