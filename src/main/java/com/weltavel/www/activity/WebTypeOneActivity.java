/*
 * Hosts the store's main web page in a WebView, forwards calls from the page's scripts to native
 * code, and announces order broadcasts with a bundled chime or text-to-speech. setListener reads
 * the launch extras and starts the speech engine, and setData then configures the WebView, sets
 * the cookies and loads the URL. Each broadcast adds an item to pushList, a queue that speakText,
 * speakTTS and playNext play one item at a time. openCirculate and stopCirculate start and cancel
 * a repeating chime, which a Timer drives by posting messages to handler. isChecked chooses
 * between that repeating chime and a single play; it is read from preferences and then updated by
 * events and by the settings screen.
 */
package com.weltavel.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltavel.www.R;
import com.weltavel.www.bean.PushModel;
import com.weltavel.www.jigoon.JsBridge;
import com.weltavel.www.jigoon.JsInterface;
import android.support.v4.content.LocalBroadcastManager;
import com.weltavel.www.okhttp.OkHttpStringCallBack;
import com.weltavel.www.utils.Config;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.MessageEvent;
import com.weltavel.www.utils.MyWebChromeClient;
import com.weltavel.www.utils.MyWebViewClient;
import com.weltavel.www.utils.SystemUtils;
import com.weltavel.www.utils.ToastUtil;
import com.weltavel.www.utils.interfaces.WebChomeClientInterface;
import com.weltavel.www.utils.interfaces.WebViewInterface;
import com.weltavel.www.utils.process.ProcessDialog;
import com.weltavel.www.view.ProgressView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面 WebView
 */
public class WebTypeOneActivity extends MvpBaseActivity implements WebViewInterface, WebChomeClientInterface, JsInterface, View.OnClickListener, TextToSpeech.OnInitListener {

    private String url;
    private String id;
    private WebView mWebView;
    /**
     * File-chooser callbacks are held here until onActivityResult returns the picked image, and
     * are then cleared so that each callback is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes for the two file choosers; onActivityResult also uses code 1 for the settings
     * screen.
     */
    private final int fileResultFiveVersion = 2;
    private final int fileResult = 3;
    private ProgressView progressView;
    /**
     * Time in milliseconds of the last back press that showed the exit toast, used for the
     * two-second double-press exit.
     */
    private long currentTime;
    private Button web_setting;
    private RelativeLayout rl_back;

    /**
     * Set in onResume and cleared in onDestroy.
     */
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;
    private TextToSpeech textToSpeech = null;
    /**
     * Counts handler ticks across every loop, so the chime plays on every second tick.
     */
    private int speakCount;
    private ProcessDialog mProgressDialog;
    /**
     * Announcement queue; the head is the item playing now. Type 1 carries a message to speak,
     * type 0 a chime with an empty message.
     */
    private ArrayList<PushModel> pushList;
    /**
     * True while a chime or utterance from the queue is playing, so that a new broadcast queues
     * its item instead of interrupting.
     */
    private boolean isPlaying;
    private String store_user_key;
    private boolean isChecked;
    private MediaPlayer mediaPlayer;
    private Timer timer;
    private TimerTask task;
    /**
     * Becomes true only when the speech engine reports success in onInit. Until then broadcasts
     * use the chime paths and skip the queue.
     */
    private boolean initialize;
    private HashMap<String, String> hashMap = null;
    private Bundle bundle = null;
    private SharedPreferences.Editor mEditor;

    @Override
    protected int getLayoutResId() {
        return R.layout.webset;
    }

    @Override
    protected void getView() {
        mWebView = findViewById(R.id.webview);
        web_setting = findViewById(R.id.web_setting);
        rl_back = findViewById(R.id.rl_back);
        // Registered here and unregistered in onDestroy.
        registerMessageReceiver();
    }


    @Override
    protected void setListener() {
        EventBus.getDefault().register(this);
        pushList = new ArrayList<>();
        hashMap = new HashMap<String, String>();
        bundle = new Bundle();
        // The same utterance id is stored in both forms because speakTTS uses the Bundle overload
        // from API 21 and the HashMap overload below that.
        bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test");
        hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test");
        // Engine setup is asynchronous; onInit reports back later with this activity as the
        // listener.
        textToSpeech = new TextToSpeech(this, this);
        SharedPreferences sp = getSharedPreferences("long", Context.MODE_PRIVATE);
        url = getIntent().getStringExtra("login_url");
        id = getIntent().getStringExtra("id");
        store_user_key = getIntent().getStringExtra("store_user_key");
        // Defaults to true, the repeating-chime mode, when the key has never been saved.
        isChecked = sp.getBoolean("isChecked1", true);
        mEditor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        mProgressDialog = new ProcessDialog(this);
    }

    @Override
    protected void setData(boolean isRecreate) {
        // The bridge and cookies are set up before loadUrl, so the first request already carries
        // the cookies.
        setWebViewSetting();
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new MyWebViewClient(this));
        mWebView.setWebChromeClient(new MyWebChromeClient(this));
        rl_back.setOnClickListener(this);
        web_setting.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        // Releases the speech engine, the receiver, the EventBus registration, any running timer,
        // pending handler messages and the media player.
        textToSpeech.shutdown();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        EventBus.getDefault().unregister(this);
        stopCirculate();
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * 设置网页属性和 Js交互的参数
     */
    private void setWebViewSetting() {
        JsBridge jsBridge = new JsBridge();
        jsBridge.setJsInterface(this);
        // JsBridge gets this activity as its JsInterface, so calls that the page makes on the
        // object named Demo reach this class.
        mWebView.addJavascriptInterface(jsBridge, "Demo");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Writes the two login cookies for Constant.BaseUrl from the store_user_key and id extras.
        setCookie(Constant.cookie, store_user_key, "store_user_key", "store_user_id", id);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }


    @Override
    public void printInfo(String info) {

    }

    /**
     * 监听停止播报消息
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MessageEvent messageEvent) {
        // A MessageEvent whose text is "stop" cancels the repeating chime; other texts are ignored
        // here.
        if (messageEvent.getMessage().equals("stop")) {
            stopCirculate();
        }
    }

    /**
     * 监听设置播报方式的消息
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(Boolean isChecked) {
        // Switching mode also cancels any loop that is running, so a loop started under the old
        // mode does not keep going.
        this.isChecked = isChecked;
        stopCirculate();
    }

    /**
     * 设置广播接受者
     **/
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority has no ordering effect through LocalBroadcastManager, which delivers only
        // within this app.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(Config.action);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * WebView重加载
     **/
    @Override
    public void loadingUrl(WebView view, String url) {
        // Navigating to the login path logs out through the server and opens the native login
        // screen instead of loading the page.
        if (url != null && url.contains("Dg_store/Common/login")) {
            loginOut();
        } else {
            view.loadUrl(url);
        }

    }

    /**
     * progressBar设置
     **/
    @Override
    public void progressNumber(WebView view, int newProgress) {
        // Progress of 10 or less creates a 4 dp blue bar, but only if none exists yet. Progress of
        // 100 removes it and drops the reference, and values in between only update a bar that
        // already exists.
        if (newProgress <= 10) {
            if (progressView == null) {
                progressView = new ProgressView(this);
                progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(this, 4)));
                progressView.setColor(Color.BLUE);
                view.addView(progressView);
            }
        } else if (newProgress == 100) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
                view.removeView(progressView);
                progressView = null;
            }
        } else if (progressView != null) {
            progressView.setProgress(newProgress);
        }

    }

    /**
     * Android版本为5.0以下的，调用系统的图片选择
     **/
    @Override
    public void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType) {
        // acceptType is ignored; the chooser always asks for images.
        openFileChooserImpl(uploadMsg);
    }

    /**
     * Android版本大于5.0的，调用系统的图片选择
     **/
    @Override
    public void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The chooser params are ignored; the private overload always requests images.
        onenFileChooseImpleForAndroid(filePathCallback);
    }

    /**
     * stop语音播报
     **/
    @Override
    public void stop() {
        stopCirculate();
    }

    /**
     * 拨打电话
     **/
    @Override
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_setting:
                Intent intent = new Intent(this, WebOtherSettingActivity.class);
                intent.putExtra("type", "1");
                // The settings screen returns its choice as the "check" extra under request code
                // 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_back:
                if (mWebView.canGoBack()) mWebView.goBack();
                else {
                    // With no web history left, a second tap within 2000 ms of the toast falls
                    // through to onBackPressed, which applies its own two-second check against the
                    // updated timestamp.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - this.currentTime > 2000) {
                        ToastUtil.showShort(this, "再按一次您就退出应用了哦！");
                        this.currentTime = currentTime;
                    } else {
                        this.onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            initialize = true;
            // The engine is marked initialized even if Chinese is unsupported; the toast is the
            // only sign of that.
            int result = textToSpeech.setLanguage(Locale.CHINESE);
            textToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
            if (result != TextToSpeech.LANG_AVAILABLE
                    && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                Toast.makeText(this, "不支持当前语言", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the playing flag and then advances the queue; the speech listener runs it on the main
     * thread.
     */
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            isPlaying = false;
            playNext();
        }
    };

    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String utteranceId) {
            // The engine reports on its own thread; the queue is only touched on the main thread.
            runOnUiThread(next);
        }

        @Override
        public void onError(String utteranceId) {
            runOnUiThread(next);
        }

        @Override
        public void onStart(String utteranceId) {
        }
    };

    /**
     * Plays the bundled chime for the queue head. The player is created once from the asset and
     * reused; on later calls a player that is not playing is stopped and prepared again, while one
     * still playing returns early. Playback starts when asynchronous preparation completes.
     */
    public synchronized void speakText() {
        try {
            AssetFileDescriptor file;
            isPlaying = true;
            if (mediaPlayer == null) {
                file = getAssets().openFd("new_order_tips.mp3");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
            } else {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                } else {
                    return;
                }
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    // A lone chime item in repeating mode stays at the head, because the timer
                    // loop keeps replaying it. In every other case the finished item is removed
                    // and the next one plays.
                    if (!(isChecked && pushList.size() == 1 && pushList.get(0).getType() == 0)) {
                        playNext();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Plays the chime once without touching isPlaying or the queue, for broadcasts that arrive
     * before the speech engine is ready in single-play mode.
     */
    public synchronized void speakNotice() {
        try {
            AssetFileDescriptor file;
            if (mediaPlayer == null) {
                file = getAssets().openFd("new_order_tips.mp3");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
            } else {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                } else {
                    return;
                }
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns each matching broadcast into sound. Before the engine is ready it only chimes, either
     * in a loop or once. After that it queues the item and decides whether to loop, play the head
     * or wait for the current item to finish. Exceptions are swallowed.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Config.action.equals(intent.getAction())) {
                    if (!initialize) {
                        if (isChecked) {
                            if (timer == null) {
                                timer = new Timer();
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(300);
                                    }
                                };
                                // Calling run directly sends a message at once, and the schedule
                                // with zero delay sends another right away, so two ticks arrive
                                // together and the even-count rule plays one chime. For example,
                                // from speakCount 0 the counts are 1, silent, then 2, which plays.
                                task.run();
                                timer.schedule(task, 0, 5000);
                            }
                        } else {
                            speakNotice();
                        }
                    } else {
                        // payType 2 carries a message to speak and always queues a type 1 item.
                        if (intent.getIntExtra("payType", 0) == 2) {
                            pushList.add(new PushModel(1, intent.getStringExtra("msg")));
                        } else {
                            // A chime item is added only if the last item is not already a chime,
                            // so a burst of plain orders such as chime, chime, chime collapses to
                            // one chime.
                            if (pushList.size() != 0) {
                                if (pushList.get(pushList.size() - 1).getType() != 0) {
                                    pushList.add(new PushModel(0, ""));
                                }
                            } else {
                                pushList.add(new PushModel(0, ""));
                            }
                        }
                        // Once a second item is queued, the repeating loop for a lone chime is
                        // cancelled and the queue plays item by item. The head starts only if
                        // nothing is playing now; otherwise the completion callbacks reach it
                        // through playNext.
                        if (pushList.size() > 1) {
                            stopCirculate();
                            if (!isPlaying) {
                                if (pushList.get(0).getType() == 0) {
                                    speakText();
                                } else {
                                    speakTTS(pushList.get(0).getMessage());
                                }
                            }
                        } else if (pushList.size() == 1 && pushList.get(0).getType() == 0) {
                            openCirculate();
                        } else if (pushList.size() == 1 && pushList.get(0).getType() == 1) {
                            speakTTS(pushList.get(0).getMessage());
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a missing intent both yield a null result.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        switch (requestCode) {
            case fileResultFiveVersion:
                if (mUploadMessageForAndroid5 == null)
                    return;
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    // An empty array, rather than nothing, answers the callback so that the page's
                    // file input can be used again after a cancel.
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
                break;
            case fileResult:
                try {
                    if (mUploadMessage == null)
                        return;
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } catch (Exception e) {
                }
                break;
            case 1:
                // Keeps the current mode if the settings screen returns without the extra.
                if (intent != null) isChecked = intent.getBooleanExtra("check", isChecked);
                break;
        }
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, fileResultFiveVersion);
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), fileResult);
    }

    private void setCookie(String cookie, String st_userKey, String userKey, String uid, String id) {
        // Each cookie has the form prefix + "_home" + name + "=" + value, for example
        // prefix_homestore_user_key=<key>, with the prefix taken from Constant.cookie.
        String cookieKey = cookie + "_home" + userKey + "=" + st_userKey;
        String store_user_id = cookie + "_home" + uid + "=" + id;
        // **************************设置cookie**********************
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Old session cookies are cleared with the API that matches the Android version before the
        // new pair is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constant.BaseUrl, cookieKey);
        cookieManager.setCookie(Constant.BaseUrl, store_user_id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听back键按下事件，如果有上一页，就回退到上一页，否则交给默认处理
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. A press at 10000 ms shows the toast and is
        // stored; a press at 11500 ms is 1500 ms later and exits, while one at 12500 ms only shows
        // the toast again.
        if (currentTime - this.currentTime > 2000) {
            ToastUtil.showShort(this, "再按一次您就退出应用了哦！");
            this.currentTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Does nothing unless a timer loop is running. When one is, it cancels the loop and removes a
     * lone chime item so that the queue empties.
     */
    private void stopCirculate() {
        if (task != null) {
            Toast.makeText(this, "停止语音播报", Toast.LENGTH_SHORT).show();
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
            // Only a single chime item belongs to the loop; a longer queue is left for playNext.
            if (pushList.size() == 1 && pushList.get(0).getType() == 0) {
                pushList.remove(0);
            }
        }
    }

    private void openCirculate() {
        // Posts "post" to EventBus subscribers before starting the chime.
        EventBus.getDefault().post(new MessageEvent("post"));
        if (isChecked) {
            if (timer == null) {
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(200);
                    }
                };
                task.run();
                // A 3000 ms period with a chime on every second tick gives one chime about every 6
                // seconds. The receiver's 5000 ms loop gives one about every 10 seconds.
                timer.schedule(task, 0, 3000);
                Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {1000, 3000, 3000, 3000};
                // The pattern waits 1000 ms, vibrates 3000 ms, pauses 3000 ms and vibrates 3000
                // ms; a repeat index of -1 plays it once.
                vibrator.vibrate(pattern, -1);
            }
        } else {
            speakText();
        }
    }

    /**
     * Messages 200 and 300 come from the two timer loops and are handled the same way, chiming on
     * even counts only. They arrive on the main thread, where the player and the queue are used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    speakCount++;
                    if (speakCount % 2 == 0) {
                        speakText();
                    }
                    break;
                case 300:
                    speakCount++;
                    if (speakCount % 2 == 0) {
                        speakText();
                    }
                    break;
            }
        }
    };

    /**
     * QUEUE_FLUSH drops any pending speech. Completion or error then runs next through the
     * listener, which advances the queue.
     */
    private void speakTTS(String content) {
        isPlaying = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH,
                    bundle, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
        } else {
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH,
                    hashMap);
        }

    }

    /**
     * Removes the item that just finished. With one item the queue simply empties; with more, the
     * new head plays as speech for type 1 or as a chime for type 0.
     */
    private void playNext() {
        switch (pushList.size()) {
            case 0:
                break;
            case 1:
                pushList.remove(0);
                break;
            default:
                pushList.remove(0);
                if (pushList.get(0).getType() == 1) {
                    speakTTS(pushList.get(0).getMessage());
                } else {
                    speakText();
                }
                break;
        }
    }

    private void loginOut() {
        // The dialog is shown only if it is not already up, so repeated logout triggers do not
        // stack dialogs.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("uid", id);
        // Sends type 2 with the user id. On success the saved password is cleared, the login
        // screen opens and this activity finishes; on failure the dialog closes and a
        // network-error toast is shown.
        OkGo.<String>post(Constant.loginOut)
                .params(params)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mEditor.putString("password", "");
                        mEditor.apply();
                        Intent intent = new Intent(WebTypeOneActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtil.showShort(WebTypeOneActivity.this, "网络请求失败");
                    }
                });
    }
}
