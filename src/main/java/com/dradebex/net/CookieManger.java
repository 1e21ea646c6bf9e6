/*
 * Stores cookies in one static map, so they outlive each client but not the process, and every
 * access holds the map's lock.
 */
package com.dradebex.net;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies servers set, for the life of the process and shared by every client, and
 * sends the unexpired ones that match a request.
 */
public class CookieManger implements CookieJar {
    private static final Map<String, Cookie> COOKIES = new HashMap<>();

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        synchronized (COOKIES) {
            for (Cookie cookie : cookies) {
                // The key joins domain, path and name, so a cookie set again with the same three,
                // e.g. key host/|sid, replaces the old one.
                COOKIES.put(cookie.domain() + cookie.path() + "|" + cookie.name(), cookie);
            }
        }
    }

    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        synchronized (COOKIES) {
            Iterator<Cookie> it = COOKIES.values().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                // Expired cookies are removed through the iterator while scanning; OkHttp gives
                // session cookies a far-future expiry, so those stay.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
