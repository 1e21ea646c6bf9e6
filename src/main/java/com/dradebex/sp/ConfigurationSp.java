/*
 * Keeps per-key notification switches and the set of pinned sessions in one private preferences
 * file, reached through a lazily created singleton. Each switch is stored under the dimension
 * name, an underscore and the key, for example SOUND_Global, and reads as true when absent.
 * Pinning rewrites the whole stored set and then posts SET_SESSION_TOP on the default EventBus.
 */
package com.dradebex.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradebex.events.SessionEvent;

import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Notification switches (sound, vibration) per key ("Global" for all sessions); on unless turned
 * off. Also the pinned (top) sessions of the chat list.
 */
public class ConfigurationSp {
    private static final String NAME = "configuration_sp";
    private static final String TOP_SESSIONS = "top_sessions";
    private static ConfigurationSp instance;
    private final SharedPreferences sharedPreferences;

    private ConfigurationSp(Context ctx) {
        sharedPreferences = ctx.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads cannot create two instances. The context passed on later
     * calls is ignored.
     */
    public static synchronized ConfigurationSp instance(Context ctx) {
        if (instance == null) {
            instance = new ConfigurationSp(ctx);
        }
        return instance;
    }

    public boolean getCfg(String key, CfgDimension dimension) {
        return sharedPreferences.getBoolean(dimension.name() + "_" + key, true);
    }

    public void setCfg(String key, CfgDimension dimension, boolean value) {
        sharedPreferences.edit().putBoolean(dimension.name() + "_" + key, value).apply();
    }

    public boolean isTopSession(String sessionKey) {
        return sharedPreferences.getStringSet(TOP_SESSIONS, new HashSet<>()).contains(sessionKey);
    }

    /** Pins or unpins a session; the chat lists hear SessionEvent.SET_SESSION_TOP. */
    public void setSessionTop(String sessionKey, boolean top) {
        // The stored set is copied before it is changed, because SharedPreferences does not allow
        // changing the set it returns.
        Set<String> keys = new HashSet<>(sharedPreferences.getStringSet(TOP_SESSIONS, new HashSet<>()));
        if (top) {
            keys.add(sessionKey);
        } else {
            keys.remove(sessionKey);
        }
        sharedPreferences.edit().putStringSet(TOP_SESSIONS, keys).apply();
        // The event is posted right after apply, while the disk write may still be running; the
        // in-memory value is already updated for readers.
        EventBus.getDefault().post(SessionEvent.SET_SESSION_TOP);
    }

    public enum CfgDimension {
        SOUND, VIBRATION
    }
}
