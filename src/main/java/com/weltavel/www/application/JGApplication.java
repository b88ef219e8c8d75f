package com.weltavel.www.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;
import com.lzy.okgo.OkGo;
import com.weltavel.www.utils.SharePreferenceManager;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

/**
 * The application: sets up the network client, the local database, the IM preferences and the
 * push and IM services, and keeps the opened activities so that exit() can close them all.
 */
public class JGApplication extends Application {
    private static JGApplication instance;
    private List<Activity> activities = new ArrayList<>();

    public JGApplication() {
        // Set here, not in onCreate: manifest receivers (HuaweiPushRevicer) may be made before it.
        instance = this;
    }

    public static JGApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this);
        ActiveAndroid.initialize(this);
        SharePreferenceManager.init(this, "JChat_configs");
        JPushInterface.init(this);
        JMessageClient.init(this);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("login", MODE_PRIVATE);
    }
}
