/*
 * Process-wide registry of open activities. getInstance builds the one shared instance on first
 * call, under a lock so that two threads cannot each create one. addActivity pushes an activity
 * and removeActivity drops it.
 */
package com.weltavel.www.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that are open, in the order they were created.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove drops only the first matching entry, so an activity added twice stays
        // listed once.
        activityStack.remove(activity);
    }
}
