// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent): connects to a plain stand-in push service on this device.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public final class HMSAgent {
    private static Context appContext;

    public static void connect(Activity activity, ConnectHandler handler) {
        appContext = activity.getApplicationContext();
        handler.onConnect(0);
    }

    public static final class Push {

        /** Sends the device's token (made once, then kept) to the app's PushReceiver, as the service does. */
        public static void getToken(GetTokenHandler handler) {
            SharedPreferences sp = PushReceiver.prefs(appContext);
            String token = sp.getString(PushReceiver.EXTRA_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(PushReceiver.EXTRA_TOKEN, token).commit();
            }
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
            intent.setPackage(appContext.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            intent.putExtra(PushReceiver.EXTRA_BELONG_ID, appContext.getPackageName());
            appContext.sendBroadcast(intent);
            handler.onResult(0);
        }

        /** Turns the delivery of pass-through messages (onPushMsg) on or off. */
        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            PushReceiver.prefs(appContext).edit().putBoolean(PushReceiver.KEY_RECEIVE_NORMAL_MSG, enable).commit();
            handler.onResult(0);
        }
    }
}
