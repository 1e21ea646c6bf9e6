/*
 * Holds the saved login in one private preferences file behind an eager singleton. init must run
 * before any getter or setter, because the preferences field is null until then. setLoginInfo
 * writes name, country code, password and id in one edit, while session and avatar are written
 * separately. getLoginIdentity reads back only name, country code and id. All writes use apply, so
 * they reach disk asynchronously.
 */
package com.dradebex.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The IM login kept on disk: name, country code, password, user id, session and avatar, and
 * whether the emoji packs must be fetched again.
 */
public class LoginSp {
    private static final String NAME = "login_sp";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_LOGIN_ID = "login_id";
    private static final String KEY_SESSION = "session";
    private static final String KEY_HEAD = "head";
    private static final String KEY_EMOJI_UPDATE = "emoji_update";

    private static final LoginSp INSTANCE = new LoginSp();
    private SharedPreferences sharedPreferences;

    public static LoginSp instance() {
        return INSTANCE;
    }

    /**
     * Calling init again only replaces the handle; the file name stays the same, so stored data is
     * kept.
     */
    public void init(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void setLoginInfo(String loginName, String countryCode, String pwd, int loginId) {
        sharedPreferences.edit()
                .putString(KEY_LOGIN_NAME, loginName)
                .putString(KEY_COUNTRY_CODE, countryCode)
                .putString(KEY_PWD, pwd)
                .putInt(KEY_LOGIN_ID, loginId)
                .apply();
    }

    public void setLoginSession(String session) {
        sharedPreferences.edit().putString(KEY_SESSION, session).apply();
    }

    public void setLoginHead(String head) {
        sharedPreferences.edit().putString(KEY_HEAD, head).apply();
    }

    /**
     * Null when no login name was ever saved.
     */
    public SpLoginIdentity getLoginIdentity() {
        String loginName = sharedPreferences.getString(KEY_LOGIN_NAME, null);
        // TextUtils.isEmpty also treats a saved empty name as no login.
        if (TextUtils.isEmpty(loginName)) {
            return null;
        }
        // The country code falls back to null and the id to 0 when their keys are absent.
        return new SpLoginIdentity(loginName,
                sharedPreferences.getString(KEY_COUNTRY_CODE, null),
                sharedPreferences.getInt(KEY_LOGIN_ID, 0));
    }

    /**
     * True until the packs were fetched once; set again on logout and after a pack changes.
     */
    public boolean isEmojiUpdate() {
        // Defaults to true, so a fresh install fetches the packs.
        return sharedPreferences.getBoolean(KEY_EMOJI_UPDATE, true);
    }

    public void setEmojiUpdate(boolean update) {
        sharedPreferences.edit().putBoolean(KEY_EMOJI_UPDATE, update).apply();
    }

    /**
     * Immutable snapshot of the three identity values; the password, session and avatar are not
     * part of it.
     */
    public static class SpLoginIdentity {
        private final String loginName;
        private final String countryCode;
        private final int loginId;

        SpLoginIdentity(String loginName, String countryCode, int loginId) {
            this.loginName = loginName;
            this.countryCode = countryCode;
            this.loginId = loginId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public int getLoginId() {
            return loginId;
        }
    }
}
