/*
 * Checks the double-back exit of MainActivity: the first back press only shows a toast and leaves
 * the screen open. A second press right after finishes MainActivity and also the LoginActivity
 * opened before it.
 */
package com.weltavel.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.weltavel.www.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryActivity() throws Exception {
        TestSupport.startServer();
        // LoginActivity is built first so the test can show that the second back press also
        // finishes a screen other than the one that received the key.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity main = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("userId", "101"));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次您就退出应用了哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
    }
}
