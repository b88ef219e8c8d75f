/*
 * Tests LoginDinnerActivity: the toasts for empty fields and a wrong password, a sign-in that
 * saves the account as type 3 and opens WebTypeTwoActivity, the dialog about notification-listener
 * access, and the update dialog when the server reports a newer version. setUp starts the API
 * server, and each test builds its own screen.
 */
package com.weltavel.www.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.EditText;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.jigoon.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginDinnerActivityTest {
    private LoginDinnerActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private void submit(String name, String password) {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        screen.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowToasts() {
        screen = Robolectric.buildActivity(LoginDinnerActivity.class).setup().get();
        // The name is checked before the password. These toasts are asserted without waiting, so
        // they appear as soon as submit is tapped.
        submit("", "x");
        assertEquals(screen.getString(R.string.username), ShadowToast.getTextOfLatestToast());
        submit("sale", "");
        assertEquals(screen.getString(R.string.userpass), ShadowToast.getTextOfLatestToast());
        submit("sale", "wrong");
        // The wrong password is only known from the server's reply, so the test polls for the
        // toast.
        assertTrue(TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void signInSavesAccountAndOpensSale() {
        screen = Robolectric.buildActivity(LoginDinnerActivity.class).setup().get();
        submit("sale", "sale123");
        Intent next = TestSupport.waitForStarted();
        assertEquals(WebTypeTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("id"));
        assertTrue(next.getStringExtra("login_url").endsWith("/sale/index"));
        SharedPreferences login = screen.getSharedPreferences("login", 0);
        // The account is saved as entered, password included, under the "login" preferences.
        assertEquals("sale", login.getString("phone", null));
        assertEquals("sale123", login.getString("password", null));
        assertEquals("3", login.getString("type", null));
    }

    @Test
    public void listenerAccessPromptOpensSettingsOrRebindsTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reached through the welcome screen, which starts this one; without listener access the
        // dialog shows at once.
        Robolectric.buildActivity(WelcomeDiningActivity.class).setup();
        screen = TestSupport.open(TestSupport.waitForStarted());
        // The dialog is a private field, read here by reflection.
        Dialog dialog = ReflectionHelpers.getField(screen, "mPermissionDialog");
        assertTrue(dialog.isShowing());
        // Cancelling only closes the dialog; sign-in still works afterwards.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        submit("sale", "sale123");
        assertEquals(WebTypeTwoActivity.class.getName(), TestSupport.waitForStarted().getComponent().getClassName());

        screen = Robolectric.buildActivity(LoginDinnerActivity.class).setup().get();
        dialog = ReflectionHelpers.getField(screen, "mPermissionDialog");
        // Without access, the right button opens the notification-listener settings and starts
        // NotificationListener.
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(NotificationListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ComponentName listener = new ComponentName(app, NotificationListener.class);
        // Access is granted by writing the listener's flattened component name into the secure
        // setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        screen = Robolectric.buildActivity(LoginDinnerActivity.class).setup().get();
        dialog = ReflectionHelpers.getField(screen, "mPermissionDialog");
        // With access granted the dialog stays hidden; it is shown by hand to check that the right
        // button then only enables the listener component, with no settings screen.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.tv_right).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(listener));
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        // The server is shared across tests in the JVM, so the finally block sets the version back
        // to "1" even if the check fails.
        TestSupport.server.setVersionCode("2");
        try {
            Robolectric.buildActivity(LoginDinnerActivity.class).setup();
            WelcomeDiningActivityTest.updateDialog(null);
        } finally {
            TestSupport.server.setVersionCode("1");
        }
    }
}
