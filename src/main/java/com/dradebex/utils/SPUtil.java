package com.dradebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradebex.app.BaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own preferences: plain strings and longs by key, and objects (or lists of them) as
 * Gson JSON keyed by their class. Cleared as a whole on logout.
 */
public class SPUtil {
    private static final String NAME = "sp_util";
    private static final String LIST = "list_";

    private static SharedPreferences sp() {
        return BaseApp.sApplication.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored under key.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Stores o under its class; a list is stored under the class of its first element, so an
     * empty list is not stored (removeList clears it).
     */
    public static void putData(Object o) {
        if (o instanceof List) {
            List<?> list = (List<?>) o;
            if (!list.isEmpty()) {
                sp().edit().putString(LIST + list.get(0).getClass().getName(), new Gson().toJson(list)).apply();
            }
        } else {
            sp().edit().putString(o.getClass().getName(), new Gson().toJson(o)).apply();
        }
    }

    /**
     * The object stored under clazz, or null.
     */
    public static <T> T getData(Class<T> clazz) {
        String json = sp().getString(clazz.getName(), null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    /**
     * The list of clazz stored by putData(List); empty when none.
     */
    public static <T> List<T> getData(Class<?> listClass, Class<T> clazz) {
        String json = sp().getString(LIST + clazz.getName(), null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static void remove(Class<?> clazz) {
        sp().edit().remove(clazz.getName()).apply();
    }

    public static void removeList(Class<?> clazz) {
        sp().edit().remove(LIST + clazz.getName()).apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
