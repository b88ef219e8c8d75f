/*
 * Broadcasts custom push messages into the app while different screens are open, and checks what
 * each screen does with them. setUp starts the TestSupport server, gives every fake media source a
 * duration, makes Chinese available to text-to-speech and points printing at the written buffer.
 * tearDown clears the static AppInfo.btAddress. push builds the message-received broadcast for
 * this package, with an extras JSON when one is given, and idles the main looper so receivers run
 * before the caller asserts. order builds the extras for a pushed order with two goods items named
 * from one word, so each receipt can be matched to its push.
 */
package com.weltavel.www.jigoon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.weltavel.www.TestSupport;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.activity.WebTypeOneActivity;
import com.weltavel.www.activity.WebTypeTwoActivity;
import com.weltavel.www.bluetooth.util.AppInfo;
import com.weltavel.www.bluetooth.util.BtService;
import com.weltavel.www.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** JPushReceiver: the orders that the server pushes reach the open screens. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Each data source reports a duration of 100 and no preparation delay, so players the
        // screens create can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        TestSupport.choosePrinter(written);
    }

    @After
    public void tearDown() {
        AppInfo.btAddress = null;
    }

    /** A custom message, as the JPush service sends it to the app. */
    private void push(String message, String extras) {
        // Category and package are both this app's, so the broadcast goes only to its receivers.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, message);
        app.sendBroadcast(extras == null ? intent : intent.putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String order(String number, String goods) {
        String item = "{\"goods_name\":\"%s\",\"jiacai_time\":\"0\",\"discount_count\":\"0\",\"goods_price\":\"10\","
                + "\"goods_number\":\"1\",\"goods_amount\":\"10\"}";
        return "{\"print\":{\"dish_name\":\"小馆\",\"order_haoma\":\"" + number + "\",\"order_type\":\"1\",\"is_ziqu\":\"0\","
                + "\"table_name\":\"A1\",\"shipping_fee\":\"0\",\"dabao_fee\":\"0\",\"huodong_shou_jiner\":\"0\","
                + "\"yongcan_renshu\":\"1\",\"huodong_quan_jiner\":\"0\",\"huodong_manjin_jiner\":\"0\",\"order_amount\":\"20\","
                + "\"pay_name\":\"微信\",\"order_sn\":\"SN" + number + "\",\"order_status\":1,\"add_time\":\""
                + System.currentTimeMillis() / 1000 + "\",\"goods_info\":[" + String.format(item, goods + "甲") + ","
                + String.format(item, goods + "乙") + "]}}";
    }

    @Test
    public void pushedOrdersArePrintedSpokenAndSounded() {
        ActivityController<WebTypeTwoActivity> shop = Robolectric.buildActivity(WebTypeTwoActivity.class,
                new Intent(app, WebTypeTwoActivity.class).putExtra("id", "301")
                        .putExtra("login_url", Constant.BaseUrl + "sale/index")).setup();
        // Drops the activities the screen started while it was being set up.
        shadowOf(app).clearNextStartedActivities();
        for (String[] pushed : new String[][]{{"A101", "牛肉面"}, {"A102", "炒饭"}}) {
            push("新订单", order(pushed[0], pushed[1]));
            // The shop screen answers each order by starting BtService. The test then runs that
            // exact intent by hand, since Robolectric does not run a started service on its own.
            Intent print = shadowOf(app).getNextStartedService();
            assertEquals(BtService.class.getName(), print.getComponent().getClassName());
            // Reset for each order, so the match below is against this order's receipt only.
            written.reset();
            Robolectric.buildService(BtService.class, print).create().startCommand(0, 1);
            // Each receipt must hold the order number and both goods names: A101 with 牛肉面甲 and
            // 牛肉面乙, then A102 with 炒饭甲 and 炒饭乙.
            assertTrue(TestSupport.waitFor(() -> {
                String receipt = new String(written.toByteArray(), Charset.forName("GBK"));
                return receipt.contains(pushed[0]) && receipt.contains(pushed[1] + "甲") && receipt.contains(pushed[1] + "乙");
            }));
        }
        // Orders also vibrate the device with this pattern, in milliseconds.
        assertArrayEquals(new long[]{1000, 3000, 3000, 3000},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        shop.destroy();

        ActivityController<WebTypeOneActivity> dining = Robolectric.buildActivity(WebTypeOneActivity.class,
                new Intent(app, WebTypeOneActivity.class).putExtra("id", "201")
                        .putExtra("login_url", Constant.BaseUrl + "store/index").putExtra("store_user_key", "sk-201")).setup();
        // Reports a successful init to the screen's listener before anything is pushed.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        push("外卖订单", "{\"payType\":2}");
        push("堂食订单", "{\"payType\":2}");
        // The dining screen speaks the message text of each push, in arrival order.
        assertEquals(Arrays.asList("外卖订单", "堂食订单"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        dining.destroy();

        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the player the main screen creates, because the test has no
        // other way to reach it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        push("新订单", null);
        // A new-order message with no extras starts that player.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
        main.destroy();
    }
}
