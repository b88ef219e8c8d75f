/*
 * Base class whose onCreate fixes the setup order: portrait lock, registration with
 * ActivityManager, the layout from getLayoutResId, then getView, setListener and setData with the
 * result of a network check, then registration with JGApplication. Subclasses find their views in
 * getView before setListener and setData use them. It also offers progress-dialog, navigation and
 * device-check helpers.
 */
package com.weltavel.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weltavel.www.application.JGApplication;
import com.weltavel.www.utils.ActivityManager;
import com.weltavel.www.utils.NetworkConnections;
import com.weltavel.www.utils.process.Process;

import java.lang.reflect.Method;

public abstract class MvpBaseActivity extends FragmentActivity {

    private ActivityManager activityManager;
    private JGApplication myApp;
    private SharedPreferences sharedPreferences;

    protected abstract void setData(boolean isNetworkAvailable);

    protected abstract void getView();

    protected abstract void setListener();

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activityManager = ActivityManager.getInstance();
        activityManager.addActivity(this);

        // getView runs after this, so findViewById calls in it find the layout's views.
        setContentView(getLayoutResId());

        getView();
        setListener();
        // Checked once at creation; setData gets this snapshot and is not called again here when
        // connectivity changes.
        boolean isNetworkAvailable = NetworkConnections.checkNetWork(getApplication());
        setData(isNetworkAvailable);
        myApp = myApp == null ? (JGApplication) getApplication() : myApp;
        JGApplication.getInstance().addActivity(this);
    }

    /* 显示加载进度框 */
    protected void showProcessDialog() {
        Process.showProcessDialog(MvpBaseActivity.this);
    }

    /*去除加载进度框 */
    protected void dismissProcessDialog() {
        Process.dismissProcessDialog();
    }

    protected ActivityManager getActivityManager() {

        return activityManager;
    }

    protected void jumpToActivity(Class<? extends Activity> toClass) {
        Intent intent = new Intent(this, toClass);
        startActivity(intent);
    }

    /**
     * Starts toClass and then finishes this activity, so going back does not return here.
     */
    protected void jumpToActivityAndFinish(Class<? extends Activity> toClass) {
        jumpToActivity(toClass);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.removeActivity(this);
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * 判断是否为小米设备
     **/
    public boolean shouldInit() {
        // True only when Build.MANUFACTURER equals "xiaomi", ignoring case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isEMUI() {

        int sdkInt = 0;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // Reads the system property through the hidden SystemProperties.get by reflection. If
            // the call fails or the value does not parse as an integer, the stack trace is printed
            // and sdkInt stays 0, so the method returns false.
            String ro = (String) get.invoke(c, "ro.build.hw_emui_api_level");
            sdkInt = Integer.parseInt(ro);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdkInt > 0;
    }
}
