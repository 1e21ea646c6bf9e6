/*
 * Interceptor that saves the name=value parts of a response's Set-Cookie headers as one string
 * under the "cookie" key.
 */
package com.dradebex.net;

import com.dradebex.utils.SPUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ReceivedCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Response originalResponse = chain.proceed(chain.request());
            if (!originalResponse.headers("set-cookie").isEmpty()) {
                StringBuffer cookieBuffer = new StringBuffer();
                // No scheduler is set, so this Flowable runs synchronously and the buffer is
                // complete before it is saved.
                Flowable.fromIterable(originalResponse.headers("set-cookie")).map(new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        // Keeps the text before the first ';', e.g. "a=1; Path=/" and "b=2;
                        // HttpOnly" together give "a=1;b=2;".
                        return s.split(";")[0];
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String cookie) {
                        cookieBuffer.append(cookie).append(";");
                    }
                });
                // Replaces any value stored earlier.
                SPUtil.putString("cookie", cookieBuffer.toString());
            }
            return originalResponse;
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Wrapped as IOException, the only checked type that intercept declares.
            throw new IOException(e);
        }
    }
}
