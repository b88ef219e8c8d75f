/*
 * Robolectric tests for the app's push handling, run with TestSupport's server up. The first test
 * drives NotificationListener directly: it changes the EMUI system property and the static
 * isForeground flags of three screens between posts, and counts the intents that reach a
 * LocalBroadcastManager receiver for Config.action. The second test registers a HuaweiPushRevicer
 * callback, opens WelcomeDiningActivity so the token gets stored, then sends the push click
 * broadcasts. It checks that the console screen is what gets started. Both tests collect what they
 * hear in the shared heard list.
 */
package com.weltavel.www.jigoon;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.hms.support.api.push.PushReceiver;
import com.weltavel.www.TestSupport;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.activity.WebTypeOneActivity;
import com.weltavel.www.activity.WebTypeTwoActivity;
import com.weltavel.www.activity.WelcomeDiningActivity;
import com.weltavel.www.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** NotificationListener (job 7), the Huawei push receivers (job 8) and NotifyUtils (job 9). */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    /**
     * System property read as the EMUI API level; the tests set it to "21" for an EMUI device and
     * to "" for none.
     */
    private static final String EMUI = "ro.build.hw_emui_api_level";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the local broadcast receiver in one test and by the push callback in the other;
     * JUnit makes a new instance for each test, so it always starts empty.
     */
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The foreground flags are static and outlive a test, so they are cleared to keep a screen
        // from seeming to be in front in later tests.
        MainActivity.isForeground = WebTypeOneActivity.isForeground = WebTypeTwoActivity.isForeground = false;
    }

    @Test
    public void emuiNotificationBecomesOrderBroadcastForTheScreenInFront() {
        // Registered before any post so no broadcast is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(Config.action));
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering notifications.
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        ShadowSystemProperties.override(EMUI, "21");
        MainActivity.isForeground = true;
        post(listener, app.getPackageName());
        post(listener, "com.other.app");
        MainActivity.isForeground = false;
        WebTypeOneActivity.isForeground = true;
        post(listener, app.getPackageName());
        WebTypeOneActivity.isForeground = false;
        post(listener, app.getPackageName());
        WebTypeTwoActivity.isForeground = true;
        post(listener, app.getPackageName());
        ShadowSystemProperties.override(EMUI, "");
        post(listener, app.getPackageName());
        // Of the six posts, three are expected. The second comes from another package, the fourth
        // has no screen in front, and the sixth has an empty EMUI level. The first, third and
        // fifth each come from this app with one of the three screens in front.
        assertEquals(3, heard.size());
    }

    @Test
    public void huaweiTokenIsStoredAndNotificationsOpenTheSalesConsole() {
        // The callback list is static, so the finally block unregisters it; otherwise later tests
        // would still feed this list.
        HuaweiPushRevicer.IPushCallback callback = heard::add;
        HuaweiPushRevicer.registerPushCallback(callback);
        try {
            // The start screen connects to the push service and asks for the token.
            Robolectric.buildActivity(WelcomeDiningActivity.class).setup();
            // Runs the work the start screen posted to the main looper, so the token is delivered
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            String token = app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("registrationID", null);
            assertNotNull(token);
            // The first intent the callback heard carries the same token that was saved under
            // registrationID in the login preferences.
            assertEquals(token, heard.get(0).getStringExtra(HuaweiPushRevicer.ACTION_TOKEN));

            // Drops activities started by the welcome screen, so waitForStarted returns the one
            // the click broadcast starts.
            shadowOf(app).clearNextStartedActivities();
            // setPackage limits the broadcast to this app's receivers; the message and notify id 7
            // come back in the callback's "L" extra, checked below.
            app.sendBroadcast(new Intent(PushReceiver.ACTION_CLICK).setPackage(app.getPackageName())
                    .putExtra("pushMsg", "新订单").putExtra("pushNotifyId", 7));
            assertConsoleToFront(TestSupport.waitForStarted());
            assertTrue(heard.get(heard.size() - 1).getStringExtra("L").contains("notifyId:7 msg:新订单"));
            // The button click carries no extras, yet it is expected to bring up the same console.
            app.sendBroadcast(new Intent(PushReceiver.ACTION_CLICK_BTN).setPackage(app.getPackageName()));
            assertConsoleToFront(TestSupport.waitForStarted());
        } finally {
            HuaweiPushRevicer.unRegisterPushCallback(callback);
        }
    }

    /** The running shop console, with its page, is brought to the front rather than opened again. */
    private void assertConsoleToFront(Intent started) {
        // The launch mode comes from the manifest entry the intent resolves to, not from the
        // intent itself.
        ActivityInfo console = app.getPackageManager().resolveActivity(started, 0).activityInfo;
        assertEquals(WebTypeTwoActivity.class.getName(), console.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, console.launchMode);
    }

    private void post(NotificationListener listener, String packageName) {
        // Package used as both package and op package, id 1, no tag, this process's uid and user.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis()));
        // LocalBroadcastManager delivers through a main-looper handler, so the looper is idled
        // after each post before anything is counted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
