/*
 * Receives push events and, after the base handling, opens WebTypeTwoActivity.
 */
package com.weltavel.www.jigoon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.weltavel.www.activity.WebTypeTwoActivity;
import com.huawei.hms.support.api.push.PushReceiver;

public class HWNotifyReceiver extends PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Intent intent = new Intent(context, WebTypeTwoActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.e("logzz","HWNotifyReceiver"+extras.toString());
    }

}
