/*
 * Tests WelcomeDiningActivity, the splash screen. With no account saved it opens
 * LoginDinnerActivity; otherwise it signs the saved account in and opens the screen for its type.
 * Accounts are written to the "login" preferences, and each test reads the next started intent
 * from TestSupport.waitForStarted. The update test raises the server's version code so that the
 * splash shows DialogUpdateApp. It then follows the update, cancel and failed-download paths and
 * restores the version code in finally.
 */
package com.weltavel.www.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.utils.dialog.DialogUpdateApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeDiningActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Writes phone, password and type to the "login" preferences. Types "1", "2" and "3" lead to
     * MainActivity, WebTypeOneActivity and WebTypeTwoActivity.
     */
    static void saveAccount(String phone, String password, String type) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("phone", phone).putString("password", password).putString("type", type).commit();
    }

    /**
     * Builds a new splash and returns the intent of the screen it starts.
     */
    private static Intent start() {
        Robolectric.buildActivity(WelcomeDiningActivity.class).setup();
        return TestSupport.waitForStarted();
    }

    @Test
    public void noSavedAccountOpensLoginAfterTwoSeconds() {
        long begin = System.currentTimeMillis();
        Intent next = start();
        // Without an account, the login screen starts no sooner than 2000 ms after the splash is
        // built.
        assertTrue(System.currentTimeMillis() - begin >= 2000);
        assertEquals(LoginDinnerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedAccountSignsInToItsScreen() {
        saveAccount("manager", "manager123", "1");
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The manager account signs in and passes the server's user id and IM id to MainActivity.
        assertEquals("101", next.getStringExtra("userId"));
        assertEquals("jm101", next.getStringExtra("jid"));

        saveAccount("dining", "dining123", "2");
        // The dining account gets the store id, the store key and a login URL ending in the store
        // index path.
        next = start();
        assertEquals(WebTypeOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("id"));
        assertEquals("sk-201", next.getStringExtra("store_user_key"));
        assertTrue(next.getStringExtra("login_url").endsWith("/store/index"));

        saveAccount("sale", "sale123", "3");
        next = start();
        assertEquals(WebTypeTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("id"));

        // A wrong password makes the sign-in fail, so the splash falls back to the login screen.
        saveAccount("sale", "wrong", "3");
        assertEquals(LoginDinnerActivity.class.getName(), start().getComponent().getClassName());
    }

    /** Waits for the update dialog that the version check shows, and returns it. */
    static DialogUpdateApp updateDialog(Dialog before) {
        // Polls until a showing DialogUpdateApp differs from the one passed in, so each splash in
        // a test is matched to its own dialog.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdateApp
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        DialogUpdateApp dialog = (DialogUpdateApp) ShadowDialog.getLatestDialog();
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // A server version code of "2" makes the splash show the update dialog.
        TestSupport.server.setVersionCode("2");
        // Granted, so that no permission request comes between the screens started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            Robolectric.buildActivity(WelcomeDiningActivity.class).setup();
            DialogUpdateApp dialog = updateDialog(null);
            // Update closes the dialog and opens a progress dialog. The finished download starts a
            // package-archive view intent through the app's FileProvider and leaves the progress
            // at 100 with the dialog closed.
            dialog.findViewById(R.id.tv_update).performClick();
            assertFalse(dialog.isShowing());
            ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(pd.isShowing());
            Intent install = TestSupport.waitForStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.weltavel.www.FileProvider", install.getData().getAuthority());
            assertTrue(install.getData().getPath().endsWith("/store.apk"));
            assertFalse(pd.isShowing());
            assertEquals(100, pd.getProgress());
            File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "store.apk");
            // The served file is 40000 bytes and is saved as store.apk in the app's external
            // Download directory.
            assertEquals(40000, Files.readAllBytes(apk.toPath()).length);

            saveAccount("sale", "sale123", "3");
            Robolectric.buildActivity(WelcomeDiningActivity.class).setup();
            DialogUpdateApp second = updateDialog(dialog);
            // Cancel skips the update and continues the normal start, so the saved sales account
            // opens WebTypeTwoActivity.
            second.findViewById(R.id.tv_cancel).performClick();
            assertEquals(WebTypeTwoActivity.class.getName(),
                    TestSupport.waitForStarted().getComponent().getClassName());

            // A download that fails (nothing listens on port 1) closes its progress and signs in too.
            WelcomeDiningActivity splash = Robolectric.buildActivity(WelcomeDiningActivity.class).setup().get();
            DialogUpdateApp third = updateDialog(second);
            // updateUrl is replaced before the click, so the download is started from that
            // address.
            ReflectionHelpers.setField(splash, "updateUrl", "http://127.0.0.1:1/store.apk");
            third.findViewById(R.id.tv_update).performClick();
            ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(WebTypeTwoActivity.class.getName(),
                    TestSupport.waitForStarted().getComponent().getClassName());
            assertFalse(failed.isShowing());
        } finally {
            // Restored even when an assertion fails, so other tests get no update offer.
            TestSupport.server.setVersionCode("1");
        }
    }
}
