package com.weltavel.www.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdataManager {

    /** The versionCode of the installed app, compared with the server's version_code. */
    public static int getLocalVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
