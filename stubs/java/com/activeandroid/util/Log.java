// Stand-in for ActiveAndroid's logger (com.activeandroid.util): hands on to android.util.Log.
package com.activeandroid.util;

public final class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
