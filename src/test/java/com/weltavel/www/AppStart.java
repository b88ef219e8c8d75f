package com.weltavel.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weltavel.www.activity.WelcomeDiningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test: starts the stand-in API server, runs the launcher activity as the
 * host would and prints each screen. -Dstart.user and -Dstart.pass type a sign-in into the login
 * screen. The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity screen = Robolectric.buildActivity(WelcomeDiningActivity.class).setup().get();
        show(screen);
        Intent next = TestSupport.waitForStarted();
        if (next == null) {
            System.out.println("no next screen");
            return;
        }
        screen = TestSupport.open(next);
        show(screen);
        String user = System.getProperty("start.user");
        if (user == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.et_name)).setText(user);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(System.getProperty("start.pass", ""));
        System.out.println("typed the user name and password, tapping submit");
        screen.findViewById(R.id.tv_submit).performClick();
        next = TestSupport.waitForStarted();
        if (next == null) {
            show(screen);
            return;
        }
        show(TestSupport.open(next));
    }

    private static void show(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + TestSupport.screenText(screen.getWindow().getDecorView())
                + (ShadowToast.getLatestToast() == null ? "" : " toast: " + ShadowToast.getTextOfLatestToast()));
    }
}
