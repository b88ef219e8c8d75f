/*
 * Static helpers over an Android Context or a Date. None of them keeps state between calls.
 */
package com.weltavel.www.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Hides the soft keyboard of the activity's window. */
    public static void closekeyWord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** True when the date falls on today. */
    public static boolean dataCompare(Date date) {
        // Formatting both dates as yyyy-MM-dd drops the time of day, so any moment on the current
        // local date matches.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date).equals(format.format(new Date()));
    }

    public static String getTime(Date date) {
        // HH gives a 24-hour clock, and the format includes seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
