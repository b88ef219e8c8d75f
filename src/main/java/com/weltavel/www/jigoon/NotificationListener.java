/*
 * Sends a local broadcast when this app's own notification is posted on a Huawei EMUI system. The
 * system calls onNotificationPosted, which compares the notification's package with this app's
 * package and calls isEMUI. Only when both checks pass does processCustomMessage send an Intent
 * with Config.action, and only while one of three activities reports itself in the foreground. The
 * other lifecycle overrides only log or pass the call to the base service.
 */
package com.weltavel.www.jigoon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.activity.WebTypeOneActivity;
import com.weltavel.www.activity.WebTypeTwoActivity;
import com.weltavel.www.utils.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("NewApi")
public class NotificationListener extends NotificationListenerService {
    private ArrayList<String> brandList = new ArrayList<>();
    private String TAG = NotificationListener.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        brandList.add("HUAWEI");
        brandList.add("honor");
        brandList.add("HONOR");
    }

    @Override
    public void onListenerConnected() {
        Log.d(TAG, "ListenerConnect");
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        Log.d(TAG, "ListenerDisconnect");
        super.onListenerDisconnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d(TAG, "onNotificationPosted");
        Log.e("logzz","showzxczczczxczxcxz");
        // The outer handler keeps any failure while reading the notification from escaping into
        // the system callback; it only prints the stack trace.
        try {
            String packageName = sbn.getPackageName();
            //华为系统上本应用的通知，发送本地广播
            if (isEMUI() && Objects.equals(getPackageName(), packageName)) {
                Log.e("华为推送弹窗", "show");
                // The inner try logs a broadcast failure under its own tag, so it is reported
                // separately from failures in the package check.
                try {
                    processCustomMessage();
                } catch (Exception e) {
                    Log.e("华为推送弹窗", e.toString());
                }


            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //是否是华为旗下
    public boolean isEMUI() {
        // Starts at zero, so any failure below leaves the method returning false.
        int emui_api_level = 0;
        try {
            // SystemProperties is not public API, so it is reached by reflection; its static
            // get(String) is invoked and the returned text is parsed as an int. A missing class or
            // method, or a non-numeric value, throws and is caught. Example: a value of "14" gives
            // 14 > 0, so the method returns true.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getDeclaredMethod("get", String.class);
            emui_api_level = Integer.parseInt((String) get.invoke(systemPropertiesClass, "ro.build.hw_emui_api_level"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emui_api_level > 0;
    }

    private void processCustomMessage() {
        // Sends the same Config.action broadcast when any of the three foreground flags is set,
        // checked in the order MainActivity, WebTypeTwoActivity, WebTypeOneActivity, so at most
        // one broadcast goes out per call; with none set, nothing is sent.
        if (MainActivity.isForeground) {
            //前台 自定义通知
            Intent intent = new Intent(Config.action);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            if (WebTypeTwoActivity.isForeground) {
                Intent intent = new Intent(Config.action);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (WebTypeOneActivity.isForeground) {
                Intent intent = new Intent(Config.action);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }
}
