/*
 * Covers the module grid and the web page it opens, and the notice list and its web page, each
 * against a freshly started TestSupport server with a manager signed in. tapLink and pressBack act
 * for the user inside the WebView wrapper. settled polls OkGo's dispatcher until no calls are
 * running or queued, dot reads a row's unread marker, and drag sends a vertical swipe to the
 * refresh layout. The notice test depends on step order, because what the markers and the list
 * show after each tap, refresh, revisit and page depends on the step before.
 */
package com.weltavel.www.home.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.tencent.smtt.sdk.WebView;
import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.home.bean.NoticeEntity;
import com.weltavel.www.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Before
    public void freshServerAndSignIn() throws Exception {
        // The server field is static, so a server started by an earlier test in the same run is
        // still up here and is stopped before a new one starts.
        if (TestSupport.server != null) {
            TestSupport.stopServer();
        }
        TestSupport.startServer();
        TestSupport.signInAsManager();
    }

    /** Follows a link in the page as a tap would; the engine keeps each page shown in its history. */
    private static void tapLink(WebView web, String url) {
        // getView gives the platform WebView under the wrapper, whose Robolectric shadow keeps the
        // history that back navigation reads.
        android.webkit.WebView engine = (android.webkit.WebView) web.getView();
        // An empty history first gets the current page, so after the tap there are two entries and
        // back has somewhere to return to.
        if (engine.copyBackForwardList().getSize() == 0) {
            shadowOf(engine).pushEntryToHistory(engine.getUrl());
        }
        // The link goes to the page's client as a real tap would, and the client decides whether
        // to load it in place or leave the screen.
        web.getWebViewClient().shouldOverrideUrlLoading(web, url);
        // The URL now loaded is recorded as well.
        shadowOf(engine).pushEntryToHistory(engine.getUrl());
    }

    private static void pressBack(android.app.Activity page) {
        // Only the key-down is sent, and that alone must be enough for the activity to go back.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void moduleGridOpensItsPageWhichStepsBackAndReturnsHome() throws Exception {
        ShutteringActivity modules = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                ShutteringActivity.class).putExtra("public_id", "1"));
        RecyclerView grid = modules.findViewById(R.id.shuttering_recyler);
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() == 2));
        // The grid has two columns and one item decoration, and its second cell shows the module
        // name and an expiry date from the server.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getItemDecorationCount());
        assertEquals("[菜品管理] [有效期至2026-12-31] ", TestSupport.screenText(grid.getChildAt(1)));
        grid.getChildAt(1).performClick();

        WebViewSecond page = TestSupport.open(TestSupport.waitForStarted());
        WebView web = page.findViewById(R.id.webview);
        // The page URL carries token 1, user id 101 of the signed-in manager and the module's
        // addon name.
        String first = Constant.infourl + "/token/1/uid/101/addon_name/Dg_dish";
        assertEquals(first, web.getUrl());
        TestSupport.assertOneProgressBarPerLoad((android.webkit.WebView) web.getView());
        tapLink(web, Constant.BaseUrl + "addons/dish/list");
        assertEquals(Constant.BaseUrl + "addons/dish/list", web.getUrl());
        pressBack(page);
        assertEquals(first, web.getUrl());
        // A link to the manage index leaves the page: MainActivity starts and this page finishes.
        tapLink(web, Constant.BaseUrl + "addon/Weltavel_app_manage/Index");
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    private static boolean settled() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Zero running and zero queued calls means the request sent by a tap has completed.
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    private static int dot(ListView list, int row) {
        // A ListView's children are only its visible rows, so the adapter position is offset by
        // the first visible position. For example, row 10 with row 8 first visible is child 2.
        return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.notice_point).getVisibility();
    }

    private static void drag(View view, int from, int to) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves cover the distance in equal quarters, so a drag from 100 to 500 passes
            // 200, 300, 400 and 500.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 100, to, 0));
        // Idling one second of main-looper time lets the release animation, and any request it
        // starts, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (to > from) {
            // Robolectric runs the spinner's animation, but does not tell the spinner it ended.
            Method ended = View.class.getDeclaredMethod("onAnimationEnd");
            ended.setAccessible(true);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ended.invoke(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void noticesShowDotRefreshAppendPagesAndMarkReadOnTap() throws Exception {
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        NoticeActivity notices = controller.get();
        ListView list = notices.findViewById(R.id.notice_list);
        View swipe = notices.findViewById(R.id.notice_swiperefresh);
        // More than two children must exist before dot can read row 2.
        assertTrue(TestSupport.waitFor(() -> list.getCount() == 10 && list.getChildCount() > 2));
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.GONE, dot(list, 1));
        assertEquals(View.VISIBLE, dot(list, 2));

        // Tapping row 2 starts no activity. The wait on settled makes sure its request has
        // finished before the refresh reloads the list.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(TestSupport.waitFor(HomeScreensTest::settled));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A drag down from 100 to 500 refreshes the list, after which row 2 has lost its marker.
        drag(swipe, 100, 500);
        assertTrue(TestSupport.waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) swipe).isRefreshing()
                && dot(list, 2) == View.GONE));

        // Row 0 does open a page, with token 1 and the path of notice 9001.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = TestSupport.waitForStarted();
        assertEquals("1", next.getStringExtra("token"));
        assertEquals("order/detail/id/9001", next.getStringExtra("path"));
        assertTrue(TestSupport.waitFor(HomeScreensTest::settled));
        // Taking the activity through stop, restart and resume makes it reload, which clears row
        // 0's marker.
        controller.pause().stop().restart().start().resume();
        assertTrue(TestSupport.waitFor(() -> dot(list, 0) == View.GONE));

        // Selecting the last row puts the list at its end, so an upward drag loads one more
        // notice, giving ids 9001 to 9011 in order.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(swipe, 300, 100);
        assertTrue(TestSupport.waitFor(() -> list.getCount() == 11));
        for (int i = 0; i < 11; i++) {
            assertEquals(String.valueOf(9001 + i), ((NoticeEntity) list.getItemAtPosition(i)).getId());
        }
        // From row 10 a further page is empty, so the toast reports no more data and the count
        // stays at 11.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        drag(swipe, 300, 100);
        assertTrue(TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(11, list.getCount());
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A refresh from the top goes back to a first page of 10.
        drag(swipe, 100, 500);
        assertTrue(TestSupport.waitFor(() -> list.getCount() == 10));

        // The intent saved from the row-0 tap opens the notice page. It behaves like the module
        // page: links load in place, back returns, and the manage index goes home.
        WebViewNotice page = TestSupport.open(next);
        WebView web = page.findViewById(R.id.webview);
        String first = Constant.infourl + "/token/1/uid/101/path/b3JkZXIvZGV0YWlsL2lkLzkwMDE=";
        assertEquals(first, web.getUrl());
        TestSupport.assertOneProgressBarPerLoad((android.webkit.WebView) web.getView());
        tapLink(web, Constant.BaseUrl + "order/list");
        assertEquals(Constant.BaseUrl + "order/list", web.getUrl());
        pressBack(page);
        assertEquals(first, web.getUrl());
        tapLink(web, Constant.BaseUrl + "addon/Weltavel_app_manage/Index");
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
