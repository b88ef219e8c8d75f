/*
 * Robolectric tests for the third bottom tab of MainActivity, opened after signing in as the
 * manager against TestSupport's server. They check the profile text, the version check with the
 * update download and install intent, and the loop-play setting and the preference it writes. They
 * also cover logout: it clears the stored password and the IM user, then starts the login screen.
 * Results that arrive after a click are awaited with TestSupport's waitFor and waitForStarted.
 */
package com.weltavel.www.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.activity.LoginActivity;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.activity.WebOtherSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Built afresh for each test by openMineTab.
     */
    private MainActivity main;

    @Before
    public void openMineTab() throws Exception {
        TestSupport.startServer();
        TestSupport.signInAsManager();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third bottom bar button switches to this tab; idling the main looper runs the work
        // the click posted before views are looked up.
        main.findViewById(R.id.bottom_bar_btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Class name of the next activity TestSupport saw started, waiting for it if needed.
     */
    private static String started() {
        return TestSupport.waitForStarted().getComponent().getClassName();
    }

    @Test
    public void showsProfileAndOffersNewerVersionForDownload() throws Exception {
        // The name and role shown next to tv_mine_name, in screenText's bracketed form.
        assertEquals("[王店长] [店长] ", TestSupport.screenText((View) main.findViewById(R.id.tv_mine_name).getParent()));
        main.findViewById(R.id.rl_check_version).performClick();
        // The answer comes after the click returns, so the toast is polled for.
        assertTrue(TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

        // A server version above the app's makes the check offer an update; the finally block puts
        // back "1" so other tests see the app as current.
        TestSupport.server.setVersionCode("2");
        try {
            main.findViewById(R.id.rl_check_version).performClick();
            assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            TestSupport.server.setVersionCode("1");
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.screenText(update.getWindow().getDecorView()).contains("[1.0]"));
        // The update button downloads the package and then starts the installer intent checked
        // below.
        update.findViewById(R.id.tv_update).performClick();
        Intent install = TestSupport.waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(main.getExternalFilesDir("Download"), "store.apk");
        // The downloaded store.apk in the app's external Download folder is expected to hold 40000
        // bytes.
        assertEquals(40000, apk.length());
        assertTrue(install.getData().toString().endsWith("/store.apk"));
    }

    @Test
    public void loopSettingWritesTheFlagMainReads() throws Exception {
        main.findViewById(R.id.rl_loop_play).performClick();
        Intent setting = TestSupport.waitForStarted();
        assertEquals(WebOtherSettingActivity.class.getName(), setting.getComponent().getClassName());
        // The loop-play entry opens the settings screen with an empty type extra.
        assertEquals("", setting.getStringExtra("type"));
        Activity screen = TestSupport.open(setting);
        CheckBox loop = screen.findViewById(R.id.toggleButton);
        // The box starts checked, matching the true default that main reads.
        assertTrue(loop.isChecked());
        loop.performClick();
        // The default of true means this only passes if the click wrote false under isChecked in
        // the long preferences.
        assertFalse(main.getSharedPreferences("long", Context.MODE_PRIVATE).getBoolean("isChecked", true));
    }

    @Test
    public void logoutClearsPasswordAndImAndOpensLogin() {
        // A password is stored first so its clearing can be seen; commit writes it before the
        // click.
        main.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("password", "manager123").commit();
        JMessageClient.login("jm101", "", new BasicCallback() {
            @Override
            public void gotResult(int code, String message) {
            }
        });
        main.findViewById(R.id.tv_login_out).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        // The password is expected as "" rather than removed, since a removed key would give the
        // null default.
        assertEquals("", main.getSharedPreferences("login", Context.MODE_PRIVATE).getString("password", null));
        assertNull(JMessageClient.getMyInfo());
        assertTrue(main.isFinishing());
    }
}
