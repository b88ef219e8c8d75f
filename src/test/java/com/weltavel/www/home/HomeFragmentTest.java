/*
 * Drives the home list of MainActivity against the TestSupport server after signing in as a
 * manager, and serves the avatar from a second local HTTP server started in signIn. names waits
 * until the adapter holds an exact count and then returns the entries' public names. drag scrolls
 * to one end and sends a touch sequence to the spring view: a positive dy pulls down to refresh, a
 * negative dy pulls up for the next page. search types a keyword and fires it either by the
 * keyboard action or by the search icon. The tests chain these calls, and each gesture waits on
 * names before the next one.
 */
package com.weltavel.www.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.home.activity.NoticeActivity;
import com.weltavel.www.home.activity.ShutteringActivity;
import com.weltavel.www.home.adapter.RecycleViewListAdapter;
import com.weltavel.www.home.bean.HomeEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HttpServer photos;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void signIn() throws Exception {
        TestSupport.startServer();
        TestSupport.signInAsManager();
        // A 30 x 20 photo as the stored avatar.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which the URL below reads back from getAddress.
        // Every path returns the same PNG.
        photos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        photos.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        photos.start();
        // Stored in the personal_info preferences before the activity is built, so the header
        // finds this URL when it loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("personal_info", 0).edit()
                .putString("headimgurl", "http://127.0.0.1:" + photos.getAddress().getPort() + "/head.png").commit();
        // setup runs the activity through create, start and resume, so the list and header exist
        // when findViewById is called.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.rv_list);
    }

    @After
    public void stopPhotos() {
        // Stopping with a delay of 0 frees the port at once.
        photos.stop(0);
    }

    private List<String> names(int count) {
        // Waiting on the exact count is what synchronises the test with each network load, and the
        // entries are read only after it holds.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count));
        List<String> names = new ArrayList<>();
        for (HomeEntity entity : ((RecycleViewListAdapter) list.getAdapter()).getData()) {
            names.add(entity.getPublic_name());
        }
        return names;
    }

    /** Scrolls the list to its top (dy > 0) or end, drags it by dy pixels and lets go. */
    private void drag(int dy) {
        // Positive dy scrolls to position 0 and otherwise to the last item, so the spring view
        // sees the list at the edge where the pull applies.
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        // Idling the main looper lets the scroll settle before the touches go out.
        shadowOf(Looper.getMainLooper()).idle();
        View spring = main.findViewById(R.id.springView);
        long t = SystemClock.uptimeMillis();
        int[] moves = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < moves.length; i++) {
            // The y values run 200, 200 + dy/2, 200 + dy, 200 + dy, because min(i, 2) holds the
            // last move and the release at the full distance. With dy -400 that is 200, 0, -200,
            // -200.
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i, moves[i], 100, 200 + dy * Math.min(i, 2) / 2, 0));
        }
    }

    private void search(String keyword, boolean keyboard) {
        EditText box = main.findViewById(R.id.et_search);
        box.setText(keyword);
        if (keyboard) {
            // The keyboard path goes through the editor action listener and the other through the
            // search icon's click, and both must filter the same way.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            main.findViewById(R.id.iv_search).performClick();
        }
    }

    @Test
    public void listSearchesPullsAndPages() {
        // The header text starts with the signed-in manager's name and role.
        assertTrue(TestSupport.screenText(main.getWindow().getDecorView()).startsWith("[王店长] [店长] "));
        ImageView head = main.findViewById(R.id.iv_user);
        assertTrue(TestSupport.waitFor(() -> head.getDrawable() != null));
        // Cut round from the photo's middle square, so no longer 3 : 2.
        assertEquals(head.getDrawable().getIntrinsicWidth(), head.getDrawable().getIntrinsicHeight());
        // The first page holds 10 entries, and a pull up appends an 11th, 扫码点餐.
        assertEquals("智慧点餐", names(10).get(0));
        drag(-400);
        assertEquals("扫码点餐", names(11).get(10));
        // A pull down refreshes back to the first page of 10.
        drag(400);
        names(10);

        drag(-400);
        names(11);
        search("点餐", false);
        // Three names contain 点餐. A further pull up finds nothing more, which the toast reports
        // while the list stays at 3.
        assertEquals(Arrays.asList("智慧点餐", "自助点餐", "扫码点餐"), names(3));
        drag(-400);
        assertTrue(TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        names(3);
        search("外卖", true);
        assertEquals(Arrays.asList("外卖配送"), names(1));
        // A keyword with no match empties the list, and the refresh that follows restores the full
        // first page.
        search("没有这个", false);
        names(0);
        drag(400);
        names(10);
        // The refresh cleared the keyword, so the next page is unfiltered too.
        drag(-400);
        assertEquals("扫码点餐", names(11).get(10));
    }

    @Test
    public void rowOpensModulesAndBellOpensNotices() {
        names(10);
        list.getChildAt(1).performClick();
        Intent next = TestSupport.waitForStarted();
        assertEquals(ShutteringActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("public_id"));
        main.findViewById(R.id.iv_notice).performClick();
        assertEquals(NoticeActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());
    }
}
