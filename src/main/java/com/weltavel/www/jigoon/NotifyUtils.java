/*
 * Static helpers for the overlay permission and for notification-listener access, each taking a
 * Context and, where needed, the listener class. checkNotificationListenerRight is the entry
 * point: it asks isNotificationListenersEnabled, which requires both NotificationManagerCompat and
 * the raw secure setting to list this package. If access is granted, it cycles the listener
 * component off and on; otherwise it opens the system notification-access screen.
 * closeNotification only disables the component, and the only shared state is the two constants.
 */
package com.weltavel.www.jigoon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Set;

public class NotifyUtils {
    private final static String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static String TAG = "NotifyUtils";


    /**
     * 检测 悬浮框权限
     *
     * @param context
     */
    public static void checkNotifyOverplayRight(Context context) {
        // Overlay permission can only be queried from Android M on; on older versions nothing is
        // checked or opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                Toast.makeText(context,"需要取得权限以使用悬浮窗",Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
            }
        }
    }


    /**
     * 是否已经注册 通知权限
     *
     * @param context
     * @return
     */
    public static boolean isNotificationListenersEnabled(Context context) {
        // Both sources must agree: the package must be in the enabled-listener set and also be
        // found by isEnabled in the raw secure setting; if either is missing, the result is false.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        String mPackageName = context.getPackageName();
        return packageNames.contains(mPackageName) && isEnabled(context);
    }

    /**
     * 判断 监控权限
     * 未注册则前往注册
     *
     * @param context
     */
    public static void checkNotificationListenerRight(Context context, Class listenerClass) {
        // Any exception from the check, the toggle or the settings launch is caught and dropped,
        // so the caller gets no sign of failure.
        try {
            if (NotifyUtils.isNotificationListenersEnabled(context)) {//可监听，再次注册一下
                Log.e(TAG, "notification enable");
                NotifyUtils.toggleNotificationListenerService(context, listenerClass);
            } else {//不可监听，跳转开启
                Log.e(TAG, "notification enable setting");
                NotifyUtils.gotoNotificationAccessSetting(context);
            }
        } catch (Exception e) {

        }
    }

    private static boolean isEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The setting is a ':'-separated list of flattened component names such as
        // "com.example/.Listener"; each entry is parsed and matched by package only, so any
        // listener in this package counts. An absent or empty value, or no match, returns false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        Log.e("已注册的通知er", flat);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 跳转监控设置界面
     *
     * @param context
     */
    public static void gotoNotificationAccessSetting(Context context) {
        // When the standard listener-settings action cannot be started, a second attempt targets
        // the Settings app's notification access activity by explicit component with a fragment
        // extra; if that also throws, a toast is shown instead.
        try {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings" +
                        "$NotificationAccessSettingsActivity");
                intent.setComponent(comp);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(context,"对不起，您的手机暂不支持",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 关闭service监听
     */
    public static void closeNotification(Context context, Class listenerClass) {
        try {
            ComponentName thisComponent = new ComponentName(context, listenerClass);
            PackageManager pm = context.getPackageManager();
            // DONT_KILL_APP keeps the app process running while the component is disabled.
            pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * 组件管理器 先关后开 通知监控
     */
    public static void toggleNotificationListenerService(Context context, Class listenerClass) {
        Log.e(TAG, "toggleNotificationListenerService");
        // Disabling and then re-enabling the listener component makes the system register a
        // component change, so it can bind the listener service again. The order matters, since
        // enabling and then disabling would leave it off.
        PackageManager pm = context.getPackageManager();
        /*** 先 关后 开 ***/
        //关
        pm.setComponentEnabledSetting(new ComponentName(context, listenerClass),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        //开
        pm.setComponentEnabledSetting(new ComponentName(context, listenerClass),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
