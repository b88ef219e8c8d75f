package com.weltavel.www.utils.swipeback;

import android.app.Activity;
import android.os.Build;

public class Utils {

    /**
     * Makes the activity's window translucent so the activity below shows through.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
