/*
 * Static helpers over one private SharedPreferences file. Each save writes a single key and
 * commits it at once, and each getter falls back to its default when the key is absent.
 */
package com.va.glowdrawweapon.Share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app. Missing keys read as "", 0 or false.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "glowdrawweapon_prefs";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit writes before it returns, so the next getter sees the value through any Context of
     * the app. It blocks the calling thread while writing, and its boolean result is ignored.
     */
    public static void save(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }

    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static void savePref(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }
}
