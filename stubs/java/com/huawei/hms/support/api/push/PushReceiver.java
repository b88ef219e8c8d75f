// Stand-in for the Huawei push receiver (com.huawei.hms.support.api.push): turns the push service's broadcasts into callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    /** extras: device_token (String), belongId (String) -> onToken */
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    /** extras: msg_data (byte[]) -> onPushMsg, while pass-through messages are enabled */
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    /** extras: pushMsg (String), pushNotifyId (int) -> onEvent NOTIFICATION_OPENED */
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    /** same extras -> onEvent NOTIFICATION_CLICK_BTN */
    public static final String ACTION_CLICK_BTN = "com.huawei.android.push.intent.CLICK_BTN";
    /** extras: push_state (boolean) -> onPushState */
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_BELONG_ID = "belongId";
    public static final String EXTRA_MSG = "msg_data";
    public static final String EXTRA_PUSH_STATE = "push_state";
    public static final String KEY_RECEIVE_NORMAL_MSG = "receive_normal_msg";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            if (prefs(context).getBoolean(KEY_RECEIVE_NORMAL_MSG, true)) {
                onPushMsg(context, extras.getByteArray(EXTRA_MSG), extras);
            }
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_CLICK_BTN.equals(action)) {
            onEvent(context, Event.NOTIFICATION_CLICK_BTN, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_PUSH_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
