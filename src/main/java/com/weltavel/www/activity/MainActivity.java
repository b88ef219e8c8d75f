/*
 * Hosts three bottom-bar tabs and plays a sound when a local broadcast with Config.action arrives.
 * MvpBaseActivity.onCreate drives setup: getView registers with EventBus and finds the bar,
 * setListener wires it, and setData builds the fragments and registers the receiver. The receiver
 * either plays once or starts a Timer whose ticks go through handler, which plays on every second
 * tick. All playback goes through speakText and one lazily created MediaPlayer. An EventBus "stop"
 * message or onDestroy cancels the Timer, and onDestroy also releases the player and clears
 * handler's queue.
 */
package com.weltavel.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.weltavel.www.R;
import com.weltavel.www.activity.fragment.ConversationListFragment;
import com.weltavel.www.application.JGApplication;
import com.weltavel.www.home.HomeFragment;
import android.support.v4.content.LocalBroadcastManager;
import com.weltavel.www.mine.MineFragment;
import com.weltavel.www.utils.Config;
import com.weltavel.www.utils.MessageEvent;
import com.weltavel.www.utils.ToastUtil;
import com.weltavel.www.view.BaseBottomBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MvpBaseActivity {

    /**
     * Static, so every instance shares the value last read from a launching intent's "userId"
     * extra; it is null when that extra is absent.
     */
    public static String userId;
    private BaseBottomBar bottomBar;
    private HomeFragment homeFragment;
    private ConversationListFragment talkFragment;
    private MineFragment mineFragment;
    /**
     * Null until the first changeFragment call; while it is null, changeFragment skips the hide
     * step.
     */
    private Fragment currentFragment;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long mExitTime;
    /**
     * Non-null only while looped playback runs; the receiver starts a loop only when this is null,
     * so repeated broadcasts never stack timers.
     */
    Timer timer ;

    private MediaPlayer mediaPlayer;//播放
    private MessageReceiver mMessageReceiver;

    @Override
    protected void getView() {
        EventBus.getDefault().register(this);
        bottomBar = findViewById(R.id.main_bottom_bar);
    }

    @Override
    protected void setListener() {
        userId = getIntent().getStringExtra("userId");
        bottomBar.setBtn1Listener(myListener);
    }

    @Override
    protected void setData(boolean isNetworkAvailable) {
        // Each tab is created once here; changeFragment then hides and shows these same instances,
        // so each keeps its state across tab switches.
        homeFragment = new HomeFragment();
        talkFragment = new ConversationListFragment();
        mineFragment = new MineFragment();

        bottomBar.changeColorBtn1();
        changeFragment(homeFragment, null, R.id.main_content);

        // Registered after the fragments exist; onDestroy unregisters it.
        registerMessageReceiver();
    }

    /**
     * 语音播放广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(Config.action);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Config.action.equals(intent.getAction())) {
                    //读取长期播报
                    SharedPreferences shareIsCheck = getSharedPreferences("long",
                            Context.MODE_PRIVATE);
                    // A missing key reads as true (默认开启), like the setting screen and the
                    // consoles, so the sound repeats.
                    isKeepSpeak = shareIsCheck.getBoolean(
                            "isChecked", true);
                    // While a loop is already running, later broadcasts do nothing until "stop" or
                    // onDestroy sets timer back to null.
                    if (isKeepSpeak){
                        if (timer == null){
                            timer = new Timer();
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(200);
                                }
                            };
                            // Calling run directly sends one 200 message now, and scheduling with
                            // zero delay sends another at once, then one every 5000 ms. With
                            // speakCount at 1 the counts go 2 (play), 3 (skip), 4 at 5 s (play), 5
                            // at 10 s (skip), 6 at 15 s (play), so the sound repeats every 10 s.
                            task.run();
                            timer.schedule(task, 0, 5000);
                            mVibrator = (Vibrator) getApplication().getSystemService(
                                    Context.VIBRATOR_SERVICE);
                            // The array alternates off and on times in ms, starting with a 1000 ms
                            // wait, and repeat index -1 plays the pattern once.
                            mVibrator.vibrate(new long[]{1000,3000,3000,3000},-1);
                        }
                    }else {
                        // Plays a single time when the loop setting is off.
                        speakText();
                    }
                }
            }catch (Exception e){
            }
        }
    }

    private boolean isKeepSpeak;
    /**
     * Never reset, so a restarted loop continues from the old parity, and which of its first two
     * immediate ticks plays depends on the leftover count.
     */
    private int speakCount = 1;

    /**
     * Plays once and reposts itself every 5000 ms for as long as isKeepSpeak is true when it runs.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                speakText();
                if (isKeepSpeak){
                    handler.postDelayed(this, 5000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * A cancelled TimerTask cannot be scheduled again, so the receiver builds a fresh one for each
     * loop it starts.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            handler.sendEmptyMessage(200);
        }
    };

    /**
     * 定时消息每收到两次播报一次
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler is bound to the main thread's looper, so speakText runs on the main
            // thread even though the ticks come from the Timer thread.
            if (msg.what == 200){
                speakCount++;
                if (speakCount % 2 == 0){
                    speakText();
                }
            }
        }
    };

    private Vibrator mVibrator;
    /**
     * Returns without restarting while a sound is still playing, so overlapping triggers never cut
     * it off.
     */
    public synchronized void speakText() {
        try {
            // The descriptor is only needed the first time, when the player is created.
            if (mediaPlayer == null) {
                AssetFileDescriptor fd = getAssets().openFd("new_order_tips.mp3");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                if (mediaPlayer.isPlaying()) {
                    return;
                }
                // After a finished playback the player is in the completed state, where
                // prepareAsync is not allowed; stop moves it to the stopped state so it can be
                // prepared again.
                mediaPlayer.stop();
            }
            mediaPlayer.prepareAsync();
            // Playback starts only from onPrepared, after the asynchronous preparation finishes.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MessageEvent messageEvent) {
        // Only "stop" is handled; it ends the loop but leaves a sound that is already playing, and
        // a later broadcast can start a new loop.
        if (messageEvent.getMessage().equals("stop")){
            if (timer != null){
                timer.cancel();
                task.cancel();
                timer = null;
                task = null;
            }
        }
    }

    /**
     * Hides the current fragment and shows fgt in one transaction, adding it to containerViewId on
     * its first use; choosing the fragment already shown does nothing.
     */
    private void changeFragment(Fragment fgt, Bundle arg, int containerViewId) {
        if (currentFragment != fgt) {
            FragmentManager fmg = this.getSupportFragmentManager();
            FragmentTransaction ft = fmg.beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            currentFragment = fgt;
            if (!fgt.isAdded()) {
                ft.add(containerViewId, fgt)
                        .show(fgt)
                        .commit();
            } else {
                ft.show(fgt).commit();
            }
        }
    }

    View.OnClickListener myListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Each case pairs the bar highlight with its tab fragment.
            switch (v.getId()) {
                case R.id.bottom_bar_btn1:
                    bottomBar.changeColorBtn1();
                    changeFragment(homeFragment, null, R.id.main_content);
                    break;
                case R.id.bottom_bar_btn2:
                    bottomBar.changeColorBtn2();
                    changeFragment(talkFragment, null, R.id.main_content);
                    break;
                case R.id.bottom_bar_btn3:
                    bottomBar.changeColorBtn3();
                    changeFragment(mineFragment, null, R.id.main_content);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key. Two presses within 2000 ms exit
        // the app, and returning true stops the default back action from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showShort(this, "再按一次您就退出应用了哦！");
                mExitTime = System.currentTimeMillis();
            } else {
                JGApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set true in onResume and false only in onDestroy, so it stays true while the activity is
     * paused or stopped.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // The timer is cancelled before the player is released, and the handler queue is cleared
        // below, so no pending 200 message can reach speakText after release.
        if (timer != null){
            timer.cancel();
            task.cancel();
            timer = null;
            task = null;
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);//清除消息队列的消息
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }
}
