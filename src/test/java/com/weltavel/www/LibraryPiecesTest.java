/*
 * Robolectric tests of components that the screens build on: the emoji filter's spans, swipe-back
 * activities, the user and friend tables, GroupGridView measuring, AdapterHome binding and reusing
 * rows, FileType lookup by ordinal, and the Process loading dialog. Each test builds its views on
 * a plain activity made for its own test instance. The swipe helper sends a whole drag gesture
 * through an activity and then advances the looper clock, so that any work posted after the
 * gesture runs before the result is checked.
 */
package com.weltavel.www;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj.emoji.EmojiSpan;
import com.weltavel.www.database.FriendEntry;
import com.weltavel.www.database.UserEntry;
import com.weltavel.www.entity.FileType;
import com.weltavel.www.filter.EmojiFilter;
import com.weltavel.www.home.adapter.AdapterHome;
import com.weltavel.www.home.bean.HomeEntity;
import com.weltavel.www.utils.process.Process;
import com.weltavel.www.utils.swipeback.app.SwipeBackActivity;
import com.weltavel.www.utils.swipeback.app.SwipeBackPreferenceActivity;
import com.weltavel.www.view.GroupGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library pieces that the app's screens build on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity to
     * use as the views' Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A concrete subclass with a content view, so that Robolectric can build the swipe-back
     * activity and the gesture has a window to act on.
     */
    public static class Swipe extends SwipeBackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    /**
     * An empty subclass is enough, because the test only calls scrollToFinishActivity.
     */
    public static class SwipePreferences extends SwipeBackPreferenceActivity {
    }

    @Test
    public void emojiFilterPutsSpans() {
        EditText edit = new EditText(activity);
        edit.setText("a\uD83D\uDE00b\u2600\uFE0F");
        EmojiFilter filter = new EmojiFilter();
        // Running the filter twice over the same text checks that a second pass adds no spans; the
        // count must stay at 2.
        for (int i = 0; i < 2; i++) {
            filter.filter(edit, edit.getText(), 0, 0, edit.length());
        }
        EmojiSpan[] spans = edit.getText().getSpans(0, edit.length(), EmojiSpan.class);
        assertEquals(2, spans.length);
        // The first span covers indices 1 to 3, the two chars after "a"; the second starts at 4,
        // just after "b".
        assertEquals(1, edit.getText().getSpanStart(spans[0]));
        assertEquals(3, edit.getText().getSpanEnd(spans[0]));
        assertEquals(4, edit.getText().getSpanStart(spans[1]));
    }

    private static void swipe(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Half the height, so the drag runs across the middle; x goes from 2 to 2 + 10 × width /
        // 16, for example from 2 to 202 when the width is 320.
        float y = decor.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            // Eleven events, 16 ms apart: a DOWN, nine MOVEs and an UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 2 + i * decor.getWidth() / 16f, y, 0));
        }
        // Two seconds on the looper clock let any delayed work from the gesture run before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipeBackFinishesUnlessDisabled() {
        Swipe screen = Robolectric.buildActivity(Swipe.class).setup().get();
        // Disabled first, so the same gesture shows both outcomes on one screen.
        screen.setSwipeBackEnable(false);
        swipe(screen);
        assertFalse(screen.isFinishing());
        screen.setSwipeBackEnable(true);
        swipe(screen);
        assertTrue(screen.isFinishing());
        SwipePreferences preferences = Robolectric.buildActivity(SwipePreferences.class).setup().get();
        preferences.scrollToFinishActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(preferences.isFinishing());
    }

    @Test
    public void userEntryStoresUsersAndFriends() {
        UserEntry user = new UserEntry("jm101", "app-key");
        user.save();
        FriendEntry friend = new FriendEntry();
        friend.user = user;
        friend.save();
        assertEquals(user.getId(), UserEntry.getUser("jm101", "app-key").getId());
        // The lookup matches on both the name and the app key; the same name with a different key
        // finds nothing.
        assertNull(UserEntry.getUser("jm101", "other-key"));
        // getFriends returns the saved friend, whose user field points at this entry.
        assertEquals(friend.getId(), user.getFriends().get(0).getId());
        assertEquals(1, user.getFriends().size());
    }

    @Test
    public void groupGridViewShowsAllRows() {
        GroupGridView grid = new GroupGridView(activity);
        grid.setNumColumns(2);
        // Ten items in two columns make five rows of 40 px, 200 px in all, which is taller than
        // the 100 px ScrollView. The assertion shows the grid takes its full height inside a
        // scroll view.
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, Collections.nCopies(10, "")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(activity);
                row.setHeight(40);
                return row;
            }
        });
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(grid);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(200, grid.getMeasuredHeight());
    }

    @Test
    public void adapterHomeBindsRows() {
        // Gson's lenient parsing takes the unquoted keys and single quotes; the second row has no
        // logo.
        List<HomeEntity> rows = new Gson().fromJson("[{public_name:'智慧点餐',description:'桌边扫码下单',logo:'http://127.0.0.1:1/a.png'},"
                + "{public_name:'会员卡',description:'储值'}]", new TypeToken<List<HomeEntity>>() { }.getType());
        AdapterHome adapter = new AdapterHome(activity, rows);
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        assertEquals("[智慧点餐] [桌边扫码下单] ", TestSupport.screenText(row));
        ImageView logo = row.findViewById(R.id.iv_user);
        // Gives the view a drawable, so the rebind below can show that it is cleared.
        logo.setImageDrawable(new ColorDrawable(Color.RED)); // as Glide shows the loaded logo
        // Passing the old row as convertView checks reuse: the same view comes back with new texts
        // and no logo.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals("[会员卡] [储值] ", TestSupport.screenText(row));
        assertNull(logo.getDrawable()); // a row without a logo shows none
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void fileTypeByOrdinal() {
        assertEquals(FileType.document, FileType.getFileTypeByOrdinal(3));
        assertEquals(FileType.image, FileType.getFileTypeByOrdinal(7));
    }

    @Test
    public void processShowsAndHidesTheLoadingDialog() {
        Process.showProcessDialog(activity);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // A second show hides the first dialog instead of stacking another on top of it.
        Process.showProcessDialog(activity);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Process.isShow());
        Process.dismissProcessDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Process.isShow());
    }
}
