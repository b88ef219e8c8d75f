/*
 * Exercises WebTypeOneActivity, the restaurant console started with an id, a login URL and a store
 * key, against the TestSupport server. Before each test the media and speech shadows are prepared
 * and the console is built; after the test it is destroyed. The page is reached through the
 * platform WebView inside the SDK WebView: its WebViewClient, its WebChromeClient and the JsBridge
 * registered as "Demo". Orders arrive as Config.action local broadcasts after the speech engine
 * reports success. The alert is then read from the activity's mediaPlayer field, the vibrator
 * pattern, the spoken-text list and the toasts. Settings pass through WebOtherSettingActivity and
 * the "long" preferences.
 */
package com.weltavel.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.tencent.smtt.sdk.CookieManager;
import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.jigoon.JsBridge;
import com.weltavel.www.utils.Config;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant console (job 1), its order alert (job 2) and its settings screen (job 4). */
@RunWith(RobolectricTestRunner.class)
public class WebTypeOneActivityTest {
    private ActivityController<WebTypeOneActivity> console;
    private WebTypeOneActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Every tone is 100 ms long and finishes preparing 50 ms after prepare. The timing steps
        // in orderToneLoopsUntilStopped rely on these numbers.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 50));
        // Makes Chinese an available language for the shadow speech engine, which the spoken-order
        // tests need.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        // As LoginActivity sends it after a restaurant sign-in.
        console = Robolectric.buildActivity(WebTypeOneActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebTypeOneActivity.class).putExtra("id", "201").putExtra("login_url", Constant.BaseUrl + "store/index")
                .putExtra("store_user_key", "sk-201")).setup();
        activity = console.get();
        // The layout holds the SDK WebView. getView returns the platform WebView that Robolectric
        // shadows, where loads, clients and JS interfaces are recorded.
        page = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
    }

    @After
    public void tearDown() {
        // Takes the console through pause, stop and destroy after each test.
        console.destroy();
    }

    @Test
    public void pageCookiesProgressCallsAndLogout() {
        assertEquals(Constant.BaseUrl + "store/index", shadowOf(page).getLastLoadedUrl());
        // The store_user_key and id extras become two cookies on the base URL.
        assertEquals("weltavel_homestore_user_key=sk-201; weltavel_homestore_user_id=201",
                CookieManager.getInstance().getCookie(Constant.BaseUrl));
        TestSupport.assertOneProgressBarPerLoad(page);
        // A link the page follows is loaded by the console into the same WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constant.BaseUrl + "store/orders");
        assertEquals(Constant.BaseUrl + "store/orders", shadowOf(page).getLastLoadedUrl());

        ((JsBridge) shadowOf(page).getJavascriptInterface("Demo")).call_phone("13800000000");
        Intent dial = TestSupport.waitForStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        // Holds the URIs handed back to the page. The file chooser starts as a chooser intent for
        // result, and a picked photo's data URI comes back as a one-element array.
        Uri[][] chosen = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, chosen[0]);

        // Drops intents started earlier, so waitForStarted can only return one started by the
        // logout.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("password", "dining123").commit();
        // Following this login URL acts as logout: LoginActivity starts, the console finishes and
        // the saved password becomes an empty string.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constant.BaseUrl + "index.php?s=/addon/Dg_store/Common/login");
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", activity.getSharedPreferences("login", Context.MODE_PRIVATE).getString("password", null));
    }

    @Test
    public void settingsScreenSetsTheLoopFlag() {
        // isChecked1 is stored false first, so the unchecked toggle shows that the settings screen
        // reads this flag.
        activity.getSharedPreferences("long", Context.MODE_PRIVATE).edit().putBoolean("isChecked1", false).commit();
        activity.findViewById(R.id.web_setting).performClick();
        // The settings screen is opened for result with request code 1 and type "1".
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebOtherSettingActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("1", opened.intent.getStringExtra("type"));
        assertEquals(1, opened.requestCode);
        ActivityController<WebOtherSettingActivity> settings = Robolectric.buildActivity(WebOtherSettingActivity.class, opened.intent).setup();
        android.widget.CheckBox toggle = settings.get().findViewById(R.id.toggleButton);
        assertFalse(toggle.isChecked());
        settings.get().findViewById(R.id.rl_back).performClick();
        assertTrue(settings.get().isFinishing());
        // Passes the settings screen's result back to the console, as the framework would when
        // that screen finishes.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
        // Loop off: one tone, no vibration.
        order(new Intent(Config.action));
        assertEquals(State.PREPARING, player());
        assertNull(vibrator().getPattern());

        // Turning it on again posts the flag to the console, stores it and says so.
        settings = Robolectric.buildActivity(WebOtherSettingActivity.class, opened.intent).setup();
        settings.get().findViewById(R.id.toggleButton).performClick();
        assertTrue(activity.getSharedPreferences("long", Context.MODE_PRIVATE).getBoolean("isChecked1", false));
        assertEquals("循环播报已开启！", ShadowToast.getTextOfLatestToast());
        // Back from the key also finishes with a result whose "check" extra holds the new flag.
        settings.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(settings.get()).getResultIntent().getBooleanExtra("check", false));
        // With the loop on again, an order sets the looping vibration pattern.
        order(new Intent(Config.action));
        assertArrayEquals(new long[]{1000, 3000, 3000, 3000}, vibrator().getPattern());
        // Toggling off while the loop runs shows the stop toast.
        settings.get().findViewById(R.id.toggleButton).performClick();
        assertTrue(ShadowToast.showedToast("停止语音播报"));
    }

    @Test
    public void orderToneLoopsUntilStopped() {
        order(new Intent(Config.action));
        assertArrayEquals(new long[]{1000, 3000, 3000, 3000}, vibrator().getPattern());
        // The loop's timer thread asks for the first tone.
        assertTrue(TestSupport.waitFor(() -> player() == State.PREPARING));
        // 60 ms of looper time passes the 50 ms preparation delay, so the player starts. The next
        // 300 ms passes the 100 ms tone, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(State.STARTED, player());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(State.PLAYBACK_COMPLETED, player());
        // The next round prepares the tone again.
        assertTrue(TestSupport.waitFor(() -> player() == State.PREPARING));
        ((JsBridge) shadowOf(page).getJavascriptInterface("Demo")).stop();
        assertEquals("停止语音播报", ShadowToast.getTextOfLatestToast());

        // An order screen's "stop" ends a new loop too.
        ShadowToast.reset();
        order(new Intent(Config.action));
        EventBus.getDefault().post(new MessageEvent("stop"));
        assertEquals("停止语音播报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spokenOrdersQueueBeforeTheTone() {
        // Three orders arrive while the first is being spoken.
        order(new Intent(Config.action).putExtra("payType", 2).putExtra("msg", "外卖订单"),
                new Intent(Config.action).putExtra("payType", 2).putExtra("msg", "堂食订单"), new Intent(Config.action));
        // Both payType 2 messages are spoken in arrival order, and the plain order leaves the tone
        // in PREPARING after them.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(Arrays.asList("外卖订单", "堂食订单"), tts.getSpokenTextList());
        assertEquals(State.PREPARING, player());
    }

    @Test
    public void aMessageTheEngineFailsOnStillLetsTheNextBeSpoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The console's own progress listener, read from its private field, so the wrapper below
        // can forward to it.
        UtteranceProgressListener console = ReflectionHelpers.getField(activity, "utteranceProgressListener");
        // The engine fails on each message: it reports onError where it would report onDone.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(String id) {
                console.onError(id);
            }

            @Override
            public void onError(String id) {
            }
        });
        for (String msg : new String[]{"外卖订单", "堂食订单"}) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Config.action).putExtra("payType", 2).putExtra("msg", msg));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both texts are spoken, so a failed utterance does not hold up the queue.
        assertEquals(Arrays.asList("外卖订单", "堂食订单"), shadowOf(tts).getSpokenTextList());
    }

    /** Sends an order broadcast once the speech engine is ready, as NotificationListener does. */
    private void order(Intent... intents) {
        // Marks the latest speech engine initialised before any broadcast, then idles once so
        // every delivered order is handled.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (Intent intent : intents) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private State player() {
        // Reads the activity's private mediaPlayer field; null means no player exists yet.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(activity, "mediaPlayer");
        return mediaPlayer == null ? null : shadowOf(mediaPlayer).getState();
    }

    /**
     * Shadow of the app-wide vibrator service, whose last pattern the tests read.
     */
    private org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }
}
