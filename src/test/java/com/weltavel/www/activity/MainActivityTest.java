/*
 * Drives MainActivity under Robolectric, with the TestSupport server started before each test. One
 * test clicks the three bottom-bar buttons in turn. It checks that each click shows its fragment,
 * hides the previous one and recolours the labels, and that fragments already added are reused.
 * Another test opens the conversation tab before and after an IM sign-in. The third counts
 * order-alert plays on Robolectric's media player to check looping, vibration, the stop event and
 * the setting that turns looping off. After each click or broadcast the main looper is idled,
 * because fragment transactions and local broadcasts are delivered through it.
 */
package com.weltavel.www.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.activity.fragment.ConversationListFragment;
import com.weltavel.www.home.HomeFragment;
import com.weltavel.www.mine.MineFragment;
import com.weltavel.www.utils.Config;
import com.weltavel.www.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntSupplier;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Runs the activity through create, start and resume with no extras.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads a bottom-bar label's current text colour; this is how the tests tell the highlighted
     * tab from the others.
     */
    private static int color(MainActivity main, int textId) {
        return ((TextView) main.findViewById(textId)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchHighlightAndKeepTheirFragments() {
        MainActivity main = open();
        // The highlight and dimmed colours are read from the app's resources, so they are compared
        // as values and not as literals.
        int on = main.getResources().getColor(R.color.baseclolor);
        int off = main.getResources().getColor(R.color.gray88);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Index 0 is the home fragment added at startup. Later indexes follow the order in which
        // tabs are first opened: mine (btn3) is 1 and talk (btn2) is 2.
        Fragment home = fragments.getFragments().get(0);
        assertTrue(home instanceof HomeFragment && home.isVisible());
        assertEquals(on, color(main, R.id.bottom_bar_btn1_text));

        main.findViewById(R.id.bottom_bar_btn3).performClick();
        // Lets the pending fragment transaction run before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = fragments.getFragments().get(1);
        assertTrue(mine instanceof MineFragment && mine.isVisible() && home.isHidden());
        assertEquals(on, color(main, R.id.bottom_bar_btn3_text));
        assertEquals(off, color(main, R.id.bottom_bar_btn1_text));

        main.findViewById(R.id.bottom_bar_btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment talk = fragments.getFragments().get(2);
        assertTrue(talk instanceof ConversationListFragment && talk.isVisible() && mine.isHidden());
        assertEquals(on, color(main, R.id.bottom_bar_btn2_text));
        assertEquals(off, color(main, R.id.bottom_bar_btn3_text));

        main.findViewById(R.id.bottom_bar_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the first tab adds no fragment. The manager still holds exactly the three
        // instances created so far, in the same order.
        assertEquals(Arrays.asList(home, mine, talk), fragments.getFragments());
        assertTrue(home.isVisible() && talk.isHidden());
        assertEquals(on, color(main, R.id.bottom_bar_btn1_text));
        assertEquals(off, color(main, R.id.bottom_bar_btn2_text));
    }

    @Test
    public void talkTabListsTheImConversations() {
        MainActivity main = open();
        main.findViewById(R.id.bottom_bar_btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.lv_conversation);
        // Before any IM sign-in the list has no rows and the empty-state text is visible.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_conversation_empty).getVisibility());

        // Signs in to the IM client with an empty password and ignores the callback. The test
        // judges the sign-in only by what the list shows afterwards.
        JMessageClient.login("jm101", "", new BasicCallback() {
            @Override
            public void gotResult(int code, String message) {
            }
        });
        // Leaving the talk tab and opening it again is how the test gets the list refreshed after
        // the sign-in.
        main.findViewById(R.id.bottom_bar_btn1).performClick();
        main.findViewById(R.id.bottom_bar_btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The two conversation titles, as TestSupport.screenText renders the list's rows.
        assertEquals("[客服小李] [后厨] ", TestSupport.screenText(list));
        assertEquals(View.GONE, main.findViewById(R.id.tv_conversation_empty).getVisibility());
    }

    @Test
    public void orderAlertLoopsWithVibrationByDefaultUntilStopOrPlaysOnceWhenOff() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        // Every source is 1000 ms long with a preparation delay of 0, so prepare completes at
        // once. The create listener keeps the latest player for the supplier below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        // Each play prepares the player again with a new listener that starts it (Robolectric's
        // player does not rewind on a replay, so its state cannot tell plays apart).
        Set<Object> plays = new HashSet<>();
        // Idles the main looper, then counts the distinct OnPreparedListener objects seen so far.
        // Calling it again with no new play leaves the count unchanged.
        IntSupplier played = () -> {
            shadowOf(Looper.getMainLooper()).idle();
            plays.add(shadowOf(player[0]).getOnPreparedListener());
            return plays.size();
        };
        MainActivity main = open();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);

        // A fresh install loops, as the mine tab's setting shows.
        broadcasts.sendBroadcast(new Intent(Config.action));
        // One broadcast gives one immediate play and the looping vibration pattern: 1000 ms off,
        // then 3000 on, 3000 off, 3000 on.
        assertEquals(1, played.getAsInt());
        assertEquals(State.STARTED, shadowOf(player[0]).getState());
        assertArrayEquals(new long[]{1000, 3000, 3000, 3000}, shadowOf(vibrator).getPattern());
        // Advancing two seconds takes the clock past the 1000 ms tone; waitFor then polls until
        // the second play is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestSupport.waitFor(() -> played.getAsInt() == 2));
        EventBus.getDefault().post(new MessageEvent("stop"));
        // After the stop event, 11 seconds of real time pass and the count is still 2, so no
        // further round started.
        Thread.sleep(11000);
        assertEquals(2, played.getAsInt());

        // Setting isChecked in the "long" preferences to false makes each order play once. The
        // current pattern array is kept so that sameness proves no new vibration was set.
        main.getSharedPreferences("long", Context.MODE_PRIVATE).edit().putBoolean("isChecked", false).commit();
        long[] looped = shadowOf(vibrator).getPattern();
        broadcasts.sendBroadcast(new Intent(Config.action));
        assertEquals(3, played.getAsInt());
        assertSame("no new vibration", looped, shadowOf(vibrator).getPattern());
        // Thirty seconds of looper time bring no replay while the flag is off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, played.getAsInt());
    }
}
