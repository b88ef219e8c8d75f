/*
 * Tests LoginActivity's three account-type radio buttons, sign-in for each type against the API
 * server that setUp starts, and the notifications prompt that LoginDinnerActivity shares. submit
 * builds a fresh screen, picks a type, types the credentials, taps submit and returns the intent
 * of the next activity started. The text and markers helpers read whichever screen the test last
 * stored.
 */
package com.weltavel.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.database.UserEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Whether each type's radio button (1, 2, 3) carries the marker below it. */
    private String markers() {
        // For example, "-x-" means only the second button shows the marker.
        String marks = "";
        for (int id : new int[]{R.id.rb_controller_table, R.id.rb_store_system, R.id.rb_wisdom_dining_room}) {
            // Compound drawables come as left, top, right, bottom, so index 3 is the drawable
            // below the button.
            marks += ((RadioButton) screen.findViewById(id)).getCompoundDrawables()[3] != null ? "x" : "-";
        }
        return marks;
    }

    private Intent submit(int typeButton, String name, String password) {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(typeButton).performClick();
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        screen.findViewById(R.id.tv_submit).performClick();
        // Returns null if no activity starts within ten seconds.
        return TestSupport.waitForStarted();
    }

    @Test
    public void typesMoveMarkerAndSavedAccountFillsItsType() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With nothing saved, the first type is selected and the name field is empty.
        assertEquals("x--", markers());
        assertEquals("", text(R.id.et_name));

        // A saved type-2 account makes a new screen select that type and fill in its name and
        // password.
        WelcomeDiningActivityTest.saveAccount("dining", "dining123", "2");
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_store_system)).isChecked());
        assertEquals("-x-", markers());
        assertEquals("dining", text(R.id.et_name));
        assertEquals("dining123", text(R.id.et_pwd));
        // The saved account belongs to its type: another type clears the fields, and going back
        // fills them again.
        screen.findViewById(R.id.rb_wisdom_dining_room).performClick();
        assertEquals("--x", markers());
        assertEquals("", text(R.id.et_name));
        screen.findViewById(R.id.rb_store_system).performClick();
        assertEquals("dining", text(R.id.et_name));
    }

    @Test
    public void typeOneSavesProfileSignsInToImAndOpensMain() {
        // The user id, token and name checked below are the ones the API server returns for this
        // account.
        Intent next = submit(R.id.rb_controller_table, "manager", "manager123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("userId"));
        SharedPreferences info = screen.getSharedPreferences("personal_info", 0);
        assertEquals("tk-manager-101", info.getString("token", null));
        assertEquals("101", info.getString("uid", null));
        assertEquals("王店长", info.getString("login_name", null));
        assertEquals("1", screen.getSharedPreferences("login", 0).getString("type", null));
        // The IM sign-in has stored a UserEntry under "jm101" and the app's package name.
        assertNotNull(UserEntry.getUser("jm101", screen.getPackageName()));
    }

    @Test
    public void typesTwoAndThreeOpenTheirWebScreens() {
        Intent next = submit(R.id.rb_store_system, "dining", "dining123");
        assertEquals(WebTypeOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("id"));
        assertEquals("sk-201", next.getStringExtra("store_user_key"));
        // Only the path's end is checked, since the host comes from Constant.BaseUrl.
        assertTrue(next.getStringExtra("login_url").endsWith("/store/index"));

        next = submit(R.id.rb_wisdom_dining_room, "sale", "sale123");
        assertEquals(WebTypeTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("id"));
        assertTrue(next.getStringExtra("login_url").endsWith("/sale/index"));
    }

    @Test
    public void notificationPromptOnBothLoginScreensOpensSettings() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Before notifications are turned off, no prompt appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        for (Class<? extends Activity> type : new Class[]{LoginActivity.class, LoginDinnerActivity.class}) {
            // Resetting makes the latest dialog the one this screen shows.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(type).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("友情提示", shadowOf(dialog).getTitle().toString());
            assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent settings = TestSupport.waitForStarted();
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
            // The settings screen opens on this app's own details.
            assertEquals("package:com.weltavel.www", settings.getDataString());
        }
    }
}
