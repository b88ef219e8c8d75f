/*
 * Receives HMS push callbacks for the token, notification events, pass-through messages and
 * connection state. It turns each one into an Intent with action ACTION_TOKEN or ACTION_UPDATEUI
 * and passes it to every registered IPushCallback. The callback list is static, so all receiver
 * instances share it. Registering, unregistering and dispatch all hold CALLBACK_LOCK. A new token
 * is saved as "registrationID" in the "login" preferences. Notification events also open
 * WebTypeTwoActivity.
 */
package com.weltavel.www.jigoon;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.weltavel.www.activity.WebTypeTwoActivity;
import com.weltavel.www.application.JGApplication;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";
    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_TOKEN = "action.updateToken";
    /**
     * Callbacks stay here until unRegisterPushCallback removes them. A callback added twice is
     * called twice.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();
    private static final Object CALLBACK_LOCK = new Object();
    public SharedPreferences sharedPreferences;

    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(callback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }

    /**
     * Starts with the application's preferences; onToken then points the field at the "login"
     * file.
     */
    public HuaweiPushRevicer() {
        sharedPreferences = JGApplication.getInstance().getSharedPreferences();
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.e("logzz", "extras===" + extras.toString());
        String belongId = extras.getString("belongId");
        Log.d("huaweiid", token);
        Log.e("logzz",belongId+"华为id===" + token);
        // The token is stored in the "login" preferences file under "registrationID", whichever
        // preferences the constructor picked.
        sharedPreferences=context.getSharedPreferences("login",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("registrationID",token);
        // commit writes synchronously, so the read in the log just below already sees the new
        // token.
        editor.commit();
        Log.e("logzz",belongId+"取出xxxxxx华为id===" + token);
        Log.e("logzz",belongId+"取出华为id===" + sharedPreferences.getString("registrationID",""));
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        // The token is sent under the extra key ACTION_TOKEN. The second intent carries a readable
        // status line under "L".
        intent.putExtra(ACTION_TOKEN, token);
        callBack(intent);
        Intent intentUI = new Intent();
        intentUI.setAction(ACTION_UPDATEUI);
        intentUI.putExtra("L", "belongId is:" + belongId + " Token is:" + token);
        callBack(intentUI);
        // After a token arrives, normal messages are enabled; the result code is only logged.
        HMSAgent.Push.enableReceiveNormalMsg(true, new EnableReceiveNormalMsgHandler() {
            @Override
            public void onResult(int rst) {
                Log.e("logzz","enableReceiveNormalMsg"+rst);
            }
        });
    }

    // 当应用使用通知栏消息时，如果点击通知栏打开应用上报的数据，可以从onEvent方法中获取自定义消息内容。
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.e("logzz","onEvent"+extras.toString());
        Log.e("logzz","onEvent"+extras.getString("pushMsg"));
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        int notifyId = 0;
        // A notification is cancelled only for the open and button-click events, and only when
        // "pushNotifyId" is non-zero; 0 is the default when the id is absent.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        intent.putExtra("L", "Received event,notifyId:" + notifyId + " msg:" + extras.getString("pushMsg"));
        callBack(intent);
        super.onEvent(context, event, extras);
        Log.e("logzz","HWNotifyReceiver"+extras.toString());
        // Runs for every event type, not only taps.
        Intent consoleIntent = new Intent(context, WebTypeTwoActivity.class);
        consoleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(consoleIntent);
    }

    // 透传消息处理接口
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload is decoded as UTF-8 and passed on as text in the "L" extra.
            String content = new String(msg, "UTF-8");
            Log.e("logzz", "extras===" + content);
            Log.e("logzz", "pushMsg" + content);
            // 自定义消息的处理方式
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("L", "Receive a push pass message with the message:" + content);
            callBack(intent);
        } catch (Exception e) {
            // If decoding fails, the callbacks are still notified, with the exception message in
            // place of the content.
            Log.e("logzz", "透传消息error");
            Log.d(this.getClass().getName(), "pushMsg error");
            // UI的提示
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("L", "Receive push pass message, exception:" + e.getMessage());
            callBack(intent);
        }
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.e("logzz", "pushState" + pushState);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("L", "The Push connection status is:" + pushState);
        callBack(intent);
    }

    private static void callBack(Intent intent) {
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback callback : pushCallbacks) {
                // Null entries in the list are skipped rather than called.
                if (null != callback) {
                    callback.onReceive(intent);
                }
            }
        }
    }

    public interface IPushCallback {
        void onReceive(Intent intent);
    }
}
