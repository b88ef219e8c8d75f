/*
 * Exercises WebTypeTwoActivity, the sales console started with an id and a login URL, with a
 * default Bluetooth printer address stored before each test. A print shows up as a started
 * BtService intent carrying the order JSON; the alert shows up in the vibrator pattern and toasts.
 * Orders arrive as Config.action local broadcasts whose "print" extra is order JSON. Whether an
 * order is printed depends on its order_status, its add_time in seconds and whether a printer
 * address is stored. The settings test goes through WebSettingActivity and the isPrint and
 * isChecked2 flags in the "long" preferences.
 */
package com.weltavel.www.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.tencent.smtt.sdk.CookieManager;
import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.bluetooth.print.PrintUtil;
import com.weltavel.www.bluetooth.util.BtService;
import com.weltavel.www.jigoon.JsBridge;
import com.weltavel.www.utils.Config;
import com.weltavel.www.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sales console (job 3) and its settings screen (job 4). */
@RunWith(RobolectricTestRunner.class)
public class WebTypeTwoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebTypeTwoActivity> console;
    private WebTypeTwoActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // A stored printer address is what lets orders reach BtService; the tests remove it by
        // storing an empty string.
        PrintUtil.setDefaultBluetoothDeviceAddress(app, "00:11:22:33:44:55");
        // As LoginActivity sends it after a sales sign-in.
        console = Robolectric.buildActivity(WebTypeTwoActivity.class, new Intent(app, WebTypeTwoActivity.class)
                .putExtra("id", "301").putExtra("login_url", Constant.BaseUrl + "sale/index")).setup();
        activity = console.get();
        page = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
        // Building the console starts a location permission request. Clearing it leaves only
        // intents started by the tests.
        shadowOf(app).clearNextStartedActivities(); // the location permission request
    }

    @After
    public void tearDown() {
        console.destroy();
    }

    @Test
    public void pagePrintAndLogout() {
        assertEquals(Constant.BaseUrl + "sale/index", shadowOf(page).getLastLoadedUrl());
        // Only the user id cookie is set; the sales console is given no store key.
        assertEquals("weltavel_homemb_user_id=301", CookieManager.getInstance().getCookie(Constant.BaseUrl));
        TestSupport.assertOneProgressBarPerLoad(page);
        ((JsBridge) shadowOf(page).getJavascriptInterface("Demo")).appPrint("{\"order_sn\":\"A1\"}");
        assertPrinted("{\"order_sn\":\"A1\"}");

        activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("password", "sale123").commit();
        // Following the sales login URL logs out: LoginActivity starts, the console finishes and
        // the saved password becomes an empty string.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constant.BaseUrl + "index.php?s=/Weltavel_dish/Mb_common/login");
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", activity.getSharedPreferences("login", Context.MODE_PRIVATE).getString("password", null));
    }

    @Test
    public void orderPrintedOnlyWhenTodaysNewAndAPrinterIsSet() {
        // add_time is in Unix seconds, so the current milliseconds divided by 1000 fall on today.
        long now = System.currentTimeMillis() / 1000;
        String today = "{\"order_status\":1,\"add_time\":\"" + now + "\"}";
        // A status 1 order from today is printed and starts the looping vibration.
        order(today);
        assertPrinted(today);
        assertArrayEquals(new long[]{1000, 3000, 3000, 3000},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        ((JsBridge) shadowOf(page).getJavascriptInterface("Demo")).stop();
        assertEquals("停止语音播报", ShadowToast.getTextOfLatestToast());

        // Not printed: status 2, status 3, and status 1 from two days (172800 seconds) ago. The
        // one assertNull below covers all of these and the today's order sent with no printer set.
        order("{\"order_status\":2,\"add_time\":\"" + now + "\"}");
        order("{\"order_status\":3,\"add_time\":\"" + now + "\"}");
        order("{\"order_status\":1,\"add_time\":\"" + (now - 86400 * 2) + "\"}");
        PrintUtil.setDefaultBluetoothDeviceAddress(app, "");
        order(today);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void settingsScreenSwitchesPrintingAndLoop() {
        activity.findViewById(R.id.web_setting).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebSettingActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The settings screen opens with type "2".
        assertEquals("2", opened.intent.getStringExtra("type"));
        WebSettingActivity settings = Robolectric.buildActivity(WebSettingActivity.class, opened.intent).setup().get();
        // With a printer set, the print button starts BtService with its own test-print action,
        // and the Bluetooth button opens BluetoothSettingActivity.
        settings.findViewById(R.id.tv_print).performClick();
        assertEquals("action_print_test_two", shadowOf(app).getNextStartedService().getAction());
        settings.findViewById(R.id.tv_bluetooth).performClick();
        assertEquals(BluetoothSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The print checkbox and the loop toggle each show a toast and store false under isPrint
        // and isChecked2.
        settings.findViewById(R.id.cb_bluetooth_print).performClick();
        assertEquals("蓝牙打印已关闭", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.toggleButton).performClick();
        assertEquals("循环播报已关闭！", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("long", Context.MODE_PRIVATE).getBoolean("isPrint", true));
        assertFalse(app.getSharedPreferences("long", Context.MODE_PRIVATE).getBoolean("isChecked2", true));
        // The console heard both: no print, no loop.
        order("{\"order_status\":1,\"add_time\":\"" + System.currentTimeMillis() / 1000 + "\"}");
        assertNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        // Back returns both flags as false extras, "check" and "isPrint".
        settings.findViewById(R.id.rl_back).performClick();
        Intent result = shadowOf(settings).getResultIntent();
        assertFalse(result.getBooleanExtra("check", true));
        assertFalse(result.getBooleanExtra("isPrint", true));

        // With no printer address, the print button opens Bluetooth settings and starts no
        // service. This null also shows that the order sent above started no print.
        PrintUtil.setDefaultBluetoothDeviceAddress(app, "");
        settings.findViewById(R.id.tv_print).performClick();
        assertEquals(BluetoothSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Sends one order whose print extra is the given JSON, then idles so the receiver runs.
     */
    private void order(String print) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Config.action).putExtra("print", print));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started service and checks that it is a BtService print carrying the JSON
     * unchanged.
     */
    private void assertPrinted(String json) {
        Intent print = shadowOf(app).getNextStartedService();
        assertEquals(BtService.class.getName(), print.getComponent().getClassName());
        assertEquals("action_print_test", print.getAction());
        assertEquals(json, print.getStringExtra("print"));
    }
}
