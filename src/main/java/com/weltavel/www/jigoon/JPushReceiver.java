/*
 * Forwards JPush custom messages inside the app: each message becomes a local broadcast carrying
 * its text plus two fields parsed from the extras JSON.
 */
package com.weltavel.www.jigoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.weltavel.www.utils.Config;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands each JPush custom message (a pushed order) to the open screens as Config.action,
 * with "msg", and "payType" and "print" from the message's extras.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_MESSAGE_RECEIVED is handled; every other JPush broadcast is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent msgIntent = new Intent(Config.action);
            msgIntent.putExtra("msg", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    // optInt and optString return 0 and "" when a key is missing, so a receiver
                    // cannot tell a missing payType from 0.
                    msgIntent.putExtra("payType", extraJson.optInt("payType"));
                    msgIntent.putExtra("print", extraJson.optString("print"));
                } catch (Exception e) {
                    // Bad extras JSON is only logged, and the broadcast still goes out with msg
                    // alone.
                    Log.e("JPushReceiver", e.toString());
                }
            }
            // The message is sent through LocalBroadcastManager, so only receivers registered in
            // this process for Config.action get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
