package com.weltavel.www;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltavel.www.bluetooth.print.PrintQueue;
import com.weltavel.www.bluetooth.print.PrintUtil;
import com.weltavel.www.view.ProgressView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start: the stand-in API server, a printer, and waiting on the main looper. */
public final class TestSupport {
    public static ApiServer server;

    private TestSupport() {
    }

    /** Starts the stand-in API server on Constant.BaseUrl's port (once a JVM; again after a stop). */
    public static void startServer() throws Exception {
        // a new process's library singletons: the support library's would outlive each test's app
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        if (server == null) {
            server = ApiServer.start(java.net.URI.create(com.weltavel.www.utils.Constant.BaseUrl).getPort());
        }
    }

    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Chooses the printer 00:00:00:00:00:05, whose RFCOMM socket writes into {@code written}. */
    public static void choosePrinter(ByteArrayOutputStream written) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrintQueue.getQueue(app).disconnect();
        PrintUtil.setDefaultBluetoothDeviceAddress(app, "00:00:00:00:00:05");
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:05")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                written.write(b, off, len);
            }
        });
    }

    /** Stores the profile that LoginActivity keeps after manager/manager123 signs in. */
    public static void signInAsManager() {
        RuntimeEnvironment.getApplication().getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit()
                .putString("token", "tk-manager-101").putString("uid", "101")
                .putString("login_name", "王店长").putString("shenfen", "店长").commit();
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    public static Intent waitForStarted() {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Two page loads, each reporting 50 first: one bar shows from the first report of 10 or less until 100. */
    public static void assertOneProgressBarPerLoad(android.webkit.WebView page) {
        for (int load = 0; load < 2; load++) {
            for (int progress : new int[]{50, 5, 10, 60, 100}) {
                shadowOf(page).getWebChromeClient().onProgressChanged(page, progress);
                int bars = 0;
                for (int i = 0; i < page.getChildCount(); i++) {
                    bars += page.getChildAt(i) instanceof ProgressView ? 1 : 0;
                }
                assertEquals("load " + load + " at " + progress, progress == 50 || progress == 100 ? 0 : 1, bars);
            }
        }
    }

    /** The texts of the visible views, as a user reads them. */
    public static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
