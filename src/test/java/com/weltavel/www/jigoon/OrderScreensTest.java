/*
 * Opens HWBridgeActivity from a notification intent URI and follows it into AcceptActivity or
 * AcceptTwoActivity, depending on the type in the URI's JSON. setUp registers the test on the
 * default EventBus, so events collects the message of every MessageEvent the screens post, and
 * fromNotification relies on this to see stop posted first. Each test then checks the loaded URL
 * and cookies, and calls the page's JavaScript interface named Demo directly. It also follows
 * links through the page's WebViewClient, ending with the screen finished and, after destroy,
 * unregistered from EventBus.
 */
package com.weltavel.www.jigoon;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.smtt.sdk.CookieManager;
import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.activity.LoginActivity;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A tapped Huawei notification (job 5) and the order screens it opens (job 6). */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void restaurantOrderPage() throws Exception {
        // The static user id ends up in the uid cookie of the restaurant page.
        MainActivity.userId = "101";
        ActivityController<AcceptActivity> opened = fromNotification("1", AcceptActivity.class);
        AcceptActivity screen = opened.get();
        WebView page = page(screen);
        assertEquals(Constant.localUrl + "order/5001", shadowOf(page).getLastLoadedUrl());
        // The cookie pairs the order id 5001, as token, with uid 101.
        assertEquals("weltavel_homeapp_global_token=5001; weltavel_homeapp_global_uid=101",
                CookieManager.getInstance().getCookie(Constant.BaseUrl));
        js(page).stop();
        assertEquals("stop", events.get(events.size() - 1));
        js(page).call_phone("13800000000");
        // call_phone starts an intent whose data is a tel URI of the number.
        assertEquals("tel:13800000000", TestSupport.waitForStarted().getDataString());
        // An ordinary link loads in the same page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constant.BaseUrl + "order/5002");
        assertEquals(Constant.BaseUrl + "order/5002", shadowOf(page).getLastLoadedUrl());
        // A plist link leaves for MainActivity and finishes the screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constant.BaseUrl + "Index/plist/public_id/1");
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        opened.destroy();
        // After destroy the screen must no longer be registered, or it would keep receiving
        // events.
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void salesOrderPage() throws Exception {
        ActivityController<AcceptTwoActivity> opened = fromNotification("3", AcceptTwoActivity.class);
        AcceptTwoActivity screen = opened.get();
        WebView page = page(screen);
        TestSupport.assertOneProgressBarPerLoad(page);
        assertEquals(Constant.localUrl + "order/5001", shadowOf(page).getLastLoadedUrl());
        // The sales page sets only a user id cookie, taken from the order id.
        assertEquals("weltavel_homemb_user_id=5001", CookieManager.getInstance().getCookie(Constant.BaseUrl));
        // appPrint passes the JSON unchanged to BtService, using the print-test action.
        js(page).appPrint("{\"order_sn\":\"5001\"}");
        Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action_print_test", print.getAction());
        assertEquals("{\"order_sn\":\"5001\"}", print.getStringExtra("print"));
        js(page).stop();
        assertEquals("stop", events.get(events.size() - 1));
        // The login path opens LoginActivity and finishes the screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constant.BaseUrl + "index.php?s=/addon/DgStore/Common/login");
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        opened.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    /** Opens HWBridgeActivity with the intent URI of a tapped notification, then the screen it starts. */
    private <T extends Activity> ActivityController<T> fromNotification(String type, Class<T> expected) throws Exception {
        // Type 1 leads to AcceptActivity and type 3 to AcceptTwoActivity. The id and type travel
        // on as the orderId and type extras.
        Intent tap = Intent.parseUri("intent://com.weltavel.www/order?{\"id\":\"5001\",\"type\":\"" + type
                + "\",\"path\":\"order/5001\"}#Intent;scheme=hwpush;component=com.weltavel.www/.activity.HWBridgeActivity;end",
                Intent.URI_INTENT_SCHEME);
        // The bridge finishes straight away, after posting stop.
        assertTrue(TestSupport.open(tap).isFinishing());
        // events is empty at the start of each test because JUnit builds a new instance per test,
        // so index 0 is the bridge's post.
        assertEquals("stop", events.get(0));
        Intent next = TestSupport.waitForStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("orderId"));
        assertEquals(type, next.getStringExtra("type"));
        return Robolectric.buildActivity(expected, next).setup();
    }

    private static WebView page(Activity screen) {
        // The webview id holds the wrapper view. Its getView gives the platform WebView, whose
        // shadow records loads and JavaScript interfaces.
        return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webview)).getView();
    }

    private static JsBridge js(WebView page) {
        // The shadow returns the object the page registered under Demo, so its methods can be
        // called as page JavaScript would call them.
        return (JsBridge) shadowOf(page).getJavascriptInterface("Demo");
    }
}
