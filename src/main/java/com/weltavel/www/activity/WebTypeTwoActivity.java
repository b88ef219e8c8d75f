/*
 * Shows a web page in a WebView, loading the URL passed in the intent, and exposes a JavaScript
 * bridge named "Demo" so the page can ask for printing, dialing or stopping the alert sound. Local
 * broadcasts with Config.action carry new-order JSON. The receiver decides whether to hand that
 * JSON to BtService for Bluetooth printing, and it starts either a looping alert or a single alert
 * sound. The print and speak flags start from SharedPreferences, then change through EventBus
 * PrintPlayModel events and through the result of WebSettingActivity. Navigating to the login path
 * sends a logout request, clears the stored password and returns to LoginActivity. The receiver,
 * EventBus subscription, timer and media player are torn down in onDestroy.
 */
package com.weltavel.www.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltavel.www.R;
import com.weltavel.www.base.BaseActivity;
import com.weltavel.www.bluetooth.print.PrintMsgEvent;
import com.weltavel.www.bluetooth.print.PrintUtil;
import com.weltavel.www.bluetooth.util.AppInfo;
import com.weltavel.www.bluetooth.util.BtService;
import com.weltavel.www.jigoon.JsBridge;
import com.weltavel.www.jigoon.JsInterface;
import android.support.v4.content.LocalBroadcastManager;
import com.weltavel.www.model.PrintPlayModel;
import com.weltavel.www.okhttp.OkHttpStringCallBack;
import com.weltavel.www.utils.Config;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.MessageEvent;
import com.weltavel.www.utils.MyWebChromeClient;
import com.weltavel.www.utils.MyWebViewClient;
import com.weltavel.www.utils.StatusBarUtils;
import com.weltavel.www.utils.SystemUtils;
import com.weltavel.www.utils.ToastUtil;
import com.weltavel.www.utils.dialog.BlueToothConfirmDialog;
import com.weltavel.www.utils.interfaces.ViewClickListener;
import com.weltavel.www.utils.interfaces.WebChomeClientInterface;
import com.weltavel.www.utils.interfaces.WebViewInterface;
import com.weltavel.www.utils.process.ProcessDialog;
import com.weltavel.www.view.ProgressView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the bridge, WebView client and chrome client callbacks, so the helper objects created
 * in loadUrl send their events back into this activity.
 */
public class WebTypeTwoActivity extends BaseActivity implements JsInterface, WebViewInterface, WebChomeClientInterface, View.OnClickListener, ViewClickListener {
    private WebView webView;
    private RelativeLayout rl_back;
    private Button web_setting;
        private ProgressView progressView;//进度条
    /**
     * Pending file-upload callbacks are held between opening the chooser and onActivityResult.
     * Each is set to null after it gets a value, so it is answered at most once.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private String url = "";
    private String id = "";
    /**
     * These request codes are matched in onActivityResult, where code 1 is the settings page.
     */
    public final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    private final int FILE_CHOOSER_RESULT_CODE = 3;
    private MediaPlayer mediaPlayer;
    private BluetoothAdapter mAdapter;
    private MessageReceiver mMessageReceiver;
    /**
     * Gates whether the receiver starts BtService for a new order. The stored default is true.
     */
    private boolean isBlueToothPrint;
    private boolean isFirst;
    private BlueToothConfirmDialog mBlueToothConfirmDialog;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms leaves
     * the page.
     */
    private long currentTime;
    /**
     * The timer and task are non-null only while the looping alert runs. cancelPlay uses the task
     * being non-null as its signal that a loop is running.
     */
    Timer timer;
    TimerTask task;
    /**
     * Set true in onResume and false in onDestroy. Nothing here resets it on pause.
     */
    public static boolean isForeground;
    /**
     * Incremented on each timer tick, and sound plays only on even values, so every other tick
     * plays. cancelPlay never resets it, so the even/odd pattern carries over into the next loop.
     */
    private int speakCount = 1;
    private Vibrator mVibrator;
    private SharedPreferences.Editor editor;
    private ProcessDialog mProgressDialog;//加载框
    /**
     * True selects the looping alert in the receiver and false selects a single play. The stored
     * default is true.
     */
    private boolean isChecked;
    private int PERMISSION_REQUEST_COARSE_LOCATION = 2;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.webset);
        registerMessageReceiver();
        EventBus.getDefault().register(this);
        StatusBarUtils.setTranslucent(this);
        webView = findViewById(R.id.webview);
        rl_back = findViewById(R.id.rl_back);
        web_setting = findViewById(R.id.web_setting);
        // Assigns the inherited field to the "login" preferences. Its editor is kept for clearing
        // the password at logout.
        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        url = getIntent().getStringExtra("login_url");
        id = getIntent().getStringExtra("id");
        // This local variable shadows the field and reads the separate "long" file, which holds
        // the print and speak flags.
        SharedPreferences sharedPreferences = getSharedPreferences("long", Context.MODE_PRIVATE);
        isBlueToothPrint = sharedPreferences.getBoolean("isPrint", true);
        isChecked = sharedPreferences.getBoolean("isChecked2", true);//默认开启语音播报
        //Android6.0获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_COARSE_LOCATION);
        }
        mProgressDialog = new ProcessDialog(this);
        mBlueToothConfirmDialog = new BlueToothConfirmDialog(this);
        mBlueToothConfirmDialog.setListener(this);
        // Runs after the dialogs exist, so the Bluetooth check is the last step of setup.
        initBlueTooth();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects initView to have already set webView and url.
        loadUrl(url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isFirst) {
            isFirst = true;
        }
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void initListener() {
        rl_back.setOnClickListener(this);
        web_setting.setOnClickListener(this);
    }

    private void loadUrl(String url) {
        // The bridge is attached before the page loads, so page scripts can call "Demo" from their
        // first run.
        JsBridge jsBridge = new JsBridge();
        jsBridge.setJsInterface(this);
        webView.addJavascriptInterface(jsBridge, "Demo");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The user-id cookie is written before loadUrl, so the first request already carries it.
        setCookie(Constant.cookie, id);
        //加载需要显示的网页
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient(this));
    }

    //重写onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back through the page history first. When there is no history, it sends the
        // user to the home screen instead of finishing, so this activity and its receiver stay
        // alive.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroy();
        }
        isForeground = false;
        cancelPlay();
        // Drops any queued tick messages, so speakText is not called while the activity is being
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * 停止播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MessageEvent event) {
        // An EventBus "stop" message ends the looping alert, the same way the bridge's stop does.
        if (event.getMessage().equals("stop")) {
            cancelPlay();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(PrintPlayModel model) {
        // Turning speech off also stops any loop already running. The print flag is only stored
        // and takes effect on the next broadcast.
        isChecked=model.isSpeak();
        if (!isChecked){
            cancelPlay();
        }
        isBlueToothPrint=model.isPrint();
        Log.e("logzz","蓝牙打印"+isBlueToothPrint+"----是否循环播放"+isChecked);
    }


    /**
     * 设置广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(Config.action);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }


    @Override
    public void stop() {
        cancelPlay();
    }

    @Override
    public void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void printInfo(String orderInfo) {
        // Any exception is swallowed here, so a failing print never throws back into the page's
        // script.
        try {
            printOrder(orderInfo);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadingUrl(WebView webView, String url) {
        // Loading the login path is treated as logging out. It calls the server and switches to
        // LoginActivity instead of showing the page.
        if (url != null && url.contains("Weltavel_dish/Mb_common/login")) {
            loginOut();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void progressNumber(WebView webView, int newProgress) {
        // A value of 10 or less creates a 4 dp bar once. Later values update it, and 100 removes
        // it and clears the field so the next load makes a new one. For example, 5 creates the
        // bar, 60 sets it to 60, and 100 removes it. If the first value reported is above 10,
        // there is no bar, so that load shows none.
        if (newProgress <= 10) {
            if (progressView == null) {
                progressView = new ProgressView(this);
                progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(this, 4)));
                progressView.setColor(Color.BLUE);
                webView.addView(progressView);
            }
        } else if (progressView == null) {
            // 进度条尚未创建时忽略
        } else if (newProgress == 100) {
            progressView.setVisibility(View.GONE);
            webView.removeView(progressView);
            progressView = null;
        } else {
            progressView.setProgress(newProgress);
        }
    }

    @Override
    public void openFileChooserImpl(ValueCallback<Uri> mUploadMessage, String acceptType) {
        dealOpenFileChooserImpl(mUploadMessage);
    }

    @Override
    public void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        onenFileChooseImpleForAndroid(valueCallback);
    }
    @Override
    public void clickViewListener(View view) {

    }
    @Override
    public void onClick(View v) {
        // When there is no page history, the first tap shows a toast and records the time. A tap
        // at 1500 ms calls onBackPressed, which sees the same stored time, finds 1500 within 2000,
        // and leaves the page.
        switch (v.getId()) {
            case R.id.rl_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    long now = System.currentTimeMillis();
                    if (now - currentTime > 2000) {
                        ToastUtil.showShort(this, "再按一次您就退出应用了哦！");
                        currentTime = now;
                    } else {
                        onBackPressed();
                    }
                }
                break;
            case R.id.web_setting:
                Intent intent = new Intent(this, WebSettingActivity.class);
                // Sends type "2" and the current print flag. The new flags come back in
                // onActivityResult under request code 1.
                intent.putExtra("type", "2");
                intent.putExtra("isPrint", isBlueToothPrint);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 打印小票
     */
    private void printOrder(String info) {
        // An empty or null payload is ignored. Otherwise BtService receives the text under the
        // "print" extra with the same action the receiver uses.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), BtService.class);
        intent.setAction("action_print_test");
        intent.putExtra("print", info);
        startService(intent);
    }

    /**
     * 循环语音播报
     */
    public synchronized void speakText() {
        // The first call builds the player from the bundled asset. Later calls on an idle player
        // stop it before preparing it again. Calls made while it is playing return at once, so
        // overlapping ticks never restart the sound.
        try {
            if (mediaPlayer == null) {
                AssetFileDescriptor afd = getAssets().openFd("new_order_tips.mp3");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                return;
            }
            // Playback starts only once asynchronous preparation finishes, through the listener
            // set below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收图片选择结果及设置页返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is null when the user cancels or no data comes back. Both chooser branches
        // below use this value.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        switch (requestCode) {
            //Android 5.0及以上的图片选择回调
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                if (null == mUploadMessageForAndroid5)
                    break;
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    // A cancel still answers the callback, with an empty array, so the page's
                    // pending request is completed.
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
                break;
            //Android 5.0以下的图片选择回调
            case FILE_CHOOSER_RESULT_CODE:
                try {
                    if (null == mUploadMessage)
                        break;
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } catch (Exception ignored) {
                }
                break;
            //从设置页返回
            case 1:
                if (data != null) {
                    // Missing extras keep the current values, so a settings result without flags
                    // changes nothing.
                    isChecked = data.getBooleanExtra("check",isChecked);
                    isBlueToothPrint = data.getBooleanExtra("isPrint", isBlueToothPrint);
                }
                break;
        }
    }
    /**
     * 向cookie中添加key-value
     */
    private void setCookie(String url, String id) {
        // The cookie text is Constant.cookie followed by "_homemb_user_id=" and the id. It is
        // stored against Constant.BaseUrl after session cookies are cleared, so a previous user's
        // session cookie does not remain.
        String cookie = Constant.cookie + "_homemb_user_id=" + id;
        // createInstance must be called before CookieSyncManager.getInstance in the pre-Lollipop
        // branch.
        CookieSyncManager.createInstance(WebTypeTwoActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constant.BaseUrl, cookie);
    }
    private void dealOpenFileChooserImpl(ValueCallback<Uri> valueCallback) {
        this.mUploadMessage = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The chooser is limited to images, and its result arrives under FILE_CHOOSER_RESULT_CODE.
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Android 5.0及以上的图片选取处理
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> file) {
        mUploadMessageForAndroid5 = file;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Wraps the image picker in an explicit chooser intent. Its result returns under
        // FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5.
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    @Override
    public void onBackPressed() {
        // Needs two presses within 2000 ms. The first press only shows the toast and records the
        // time.
        long now = System.currentTimeMillis();
        if (now - currentTime <= 2000) {
            super.onBackPressed();
        } else {
            ToastUtil.showShort(this, "再按一次您就退出应用了哦！");
            currentTime = now;
        }
    }

    @Subscribe
    public void onEventMainThread(PrintMsgEvent event) {
        // Only type 2 events, which are print results, are shown to the user as a toast.
        if (event.type == 2) { // 打印结果
            ToastUtil.showShort(this, event.msg);
        }
    }

    private void initBlueTooth() {
        // A null adapter means the device has no Bluetooth, so setup stops.
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mAdapter == null) {
            return;
        }
        if (!mAdapter.isEnabled()) {
            // When the adapter is turning on or off, setup stops. It enables Bluetooth only when
            // the adapter is fully off.
            if (mAdapter.getState() != BluetoothAdapter.STATE_OFF) {
                return;
            }
            mAdapter.enable();
        }
        String address = PrintUtil.getDefaultBluethoothDeviceAddress(getApplicationContext());
        if (TextUtils.isEmpty(address)) {
            return;
        }
        PrintUtil.getDefaultBluetoothDeviceName(getApplicationContext());
    }
    /**
     * 取消语音播报
     */
    private void cancelPlay() {
        // The toast appears only when a loop was running. A sound that is already playing is left
        // to finish.
        if (task != null) {
            Toast.makeText(this, "停止语音播报", Toast.LENGTH_SHORT).show();
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
        }
    }
    /**
     * 退出登录
     */
    private void loginOut() {
        // The spinner is shown only if it is not already showing. Both callbacks dismiss it.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("uid", id);
        OkGo.<String>post(Constant.loginOut)
                .params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Clearing the saved password before opening LoginActivity keeps the login
                        // page from reusing it.
                        editor.putString("password", "");
                        editor.apply();
                        Intent intent = new Intent(WebTypeTwoActivity.this, LoginActivity.class);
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
                        ToastUtil.showShort(WebTypeTwoActivity.this, "请求出错");
                    }
                });
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                // The print decision runs on the UI thread. The sound and timer are started
                // directly in onReceive.
                if (Config.action.equals(intent.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String print = intent.getStringExtra("print");
                            boolean isPrint;
                            int orderStatus = 0;
                            try {
                                JSONObject js = new JSONObject(print);
                                orderStatus = js.optInt("order_status", 0);
                                // add_time is read in seconds and multiplied by 1000 for Date. If
                                // parsing or the JSON fails, printing is allowed by default.
                                long addTime = Long.parseLong(js.optString("add_time"));
                                Date d = new Date(addTime * 1000);
                                isPrint = SystemUtils.dataCompare(d);
                            } catch (Exception e) {
                                isPrint = true;
                            }
                            // 不是今天的订单、已点菜的订单不打印
                            if (orderStatus == 2 || orderStatus == 3) {
                                isPrint = false;
                            }
                            // If no printer address is stored, nothing is printed.
                            if (TextUtils.isEmpty(AppInfo.btAddress)) {
                                isPrint = false;
                            }
                            // Needed for a missing payload. new JSONObject(null) throws and sets
                            // isPrint to true, and this line sets it back to false.
                            isPrint = !TextUtils.isEmpty(print) && isPrint;
                            if (isPrint && isBlueToothPrint) {
                                Intent intent = new Intent(getApplicationContext(), BtService.class);
                                intent.setAction("action_print_test");
                                intent.putExtra("print", print);
                                startService(intent);
                            }
                        }
                    });
                    // A loop starts only when no timer exists. Orders that arrive during a loop
                    // therefore neither add timers nor vibrate again.
                    if (isChecked) {//默认循环播放
                        if (timer == null) {
                            timer = new Timer();
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(200);
                                }
                            };

                            // The direct run plus the timer's zero-delay first run queue two ticks
                            // at once. With speakCount starting at 1, they move it to 2, which
                            // plays, and 3, which does not. Later ticks reach 4 at 5 s and 6 at 15
                            // s, so the sound plays at 0, 5, 15, 25 seconds and so on.
                            task.run();
                            timer.schedule(task, 0, 5000);
                            mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                            // The pattern waits 1000 ms, vibrates 3000 ms, pauses 3000 ms, then
                            // vibrates 3000 ms. A repeat index of -1 plays it once.
                            long[] pattern = {1000, 3000, 3000, 3000};        // 停止 开启 停止 开启
                            mVibrator.vibrate(pattern, -1);
                        }
                    } else {
                        // With looping off, each broadcast plays the alert once, unless it is
                        // already playing.
                        speakText();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created with the activity on the main thread, so messages sent from the Timer thread run
     * speakText on the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                speakCount += 1;
                if (speakCount % 2 == 0) {
                    speakText();
                }
            }
        }
    };
}
