/*
 * Static setters over a single SharedPreferences file whose name the caller chooses. init must run
 * before either setter, because both write through the static sp.
 */
package com.weltavel.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM account's cached password and avatar path, in their own preferences file.
 */
public class SharePreferenceManager {
    private static SharedPreferences sp;
    private static final String KEY_CACHED_PSW = "cached_psw";
    private static final String KEY_CACHED_AVATAR_PATH = "cached_avatar_path";

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setCachedPsw(String psw) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // whether the write failed.
        sp.edit().putString(KEY_CACHED_PSW, psw).apply();
    }

    public static void setCachedAvatarPath(String path) {
        sp.edit().putString(KEY_CACHED_AVATAR_PATH, path).apply();
    }
}
