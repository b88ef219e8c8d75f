package com.weltavel.www.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        submit("", "x");
        assertEquals(screen.getString(R.string.username), ShadowToast.getTextOfLatestToast());
        submit("sale", "");
        assertEquals(screen.getString(R.string.userpass), ShadowToast.getTextOfLatestToast());
        submit("sale", "wrong");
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
        assertEquals("sale", login.getString("phone", null));
        assertEquals("sale123", login.getString("password", null));
        assertEquals("3", login.getString("type", null));
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        TestSupport.server.setVersionCode("2");
        try {
            Robolectric.buildActivity(LoginDinnerActivity.class).setup();
            WelcomeDiningActivityTest.updateDialog(null);
        } finally {
            TestSupport.server.setVersionCode("1");
        }
    }
}
