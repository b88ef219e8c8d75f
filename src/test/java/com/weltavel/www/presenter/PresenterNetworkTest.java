/*
 * Robolectric tests that send presenter requests through OkGo to TestSupport's HTTP server and
 * check what reaches a hand-written DataContract view. The view records each HttpModel passed to
 * showDataInfo and counts dismissLoading calls. The reply helper runs one request, waits until
 * both have grown, and parses the shown result as JSON. The failure test stops the server to get a
 * connection error, then listens on the same port with one that answers 500. It expects the
 * loading to be hidden, nothing new shown, and a failure toast each time.
 */
package com.weltavel.www.presenter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.weltavel.www.TestSupport;
import com.weltavel.www.contract.DataContract;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The presenters' requests through OkGo to the stand-in server, and their replies in the view. */
@RunWith(RobolectricTestRunner.class)
public class PresenterNetworkTest {
    private final List<HttpModel> shown = new ArrayList<>();
    /**
     * Counts every dismissLoading call, whether the request succeeded or failed.
     */
    private int dismissed;
    private final DataContract.View<HttpModel> view = new DataContract.View<HttpModel>() {
        public void showLoading() {
        }

        public void dismissLoading() {
            dismissed++;
        }

        public void showDataInfo(HttpModel data) {
            shown.add(data);
        }

        public String loadSessionToken() {
            return null;
        }

        public String loadUserToken() {
            return null;
        }

        public void setPresenter(DataContract.Presenter presenter) {
        }
    };
    /**
     * Used for the version check; each login makes its own LoginPresenter on the same view.
     */
    private final WelcomePresenter presenter = new WelcomePresenter(RuntimeEnvironment.getApplication(), view);

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
    }

    private JsonObject reply(int type, Runnable request) {
        int n = shown.size();
        request.run();
        // Waiting on dismissed > n relies on each earlier request having both shown one reply and
        // hidden the loading once. On the first login n is 0, so it waits for one shown model and
        // one dismissal.
        assertTrue(TestSupport.waitFor(() -> shown.size() > n && dismissed > n));
        // The presenter is expected to tag the reply with the request's type: 1, 2 or 3 for the
        // logins, 0 for the version check.
        assertEquals(type, shown.get(n).getType());
        return JsonParser.parseString(shown.get(n).getResult()).getAsJsonObject();
    }

    private JsonObject login(String user, String password, int type) {
        return reply(type, () -> new LoginPresenter(RuntimeEnvironment.getApplication(), view)
                .login(user, password, "reg-1", "1", type));
    }

    @Test
    public void loginOfEachTypeAndVersionReachTheView() {
        assertEquals("tk-manager-101", login("manager", "manager123", 1).getAsJsonObject("data").get("token").getAsString());
        assertEquals("sk-201", login("dining", "dining123", 2).getAsJsonObject("data").get("store_user_key").getAsString());
        assertTrue(login("sale", "sale123", 3).getAsJsonObject("data").get("login_url").getAsString().endsWith("sale/index"));
        assertEquals("1", reply(0, presenter::clickVersion).getAsJsonObject("data").get("version_code").getAsString());
    }

    @Test
    public void failuresReachTheView() throws Exception {
        // A wrong password is still a normal reply, code "0" with the reason in info, so it
        // reaches showDataInfo rather than the error path.
        JsonObject wrong = login("manager", "wrong", 1);
        assertEquals("0", wrong.get("code").getAsString());
        assertEquals("密码错误", wrong.get("info").getAsString());
        // Port of the app's base URL, so the 500 server gets the requests the app sends.
        int port = URI.create(Constant.BaseUrl).getPort();
        TestSupport.stopServer();
        HttpServer broken = null;
        try {
            // With no server, the connection fails; this is the first toast of the test, since the
            // wrong-password reply shows none.
            versionFails(1);
            broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            broken.createContext("/", exchange -> {
                // A length of -1 sends the 500 status with no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            broken.start();
            versionFails(2);
        } finally {
            if (broken != null) {
                // The 500 server is stopped before the normal one is restarted, freeing the port
                // they share.
                broken.stop(0);
            }
            TestSupport.startServer();
        }
    }

    /** onError: loading hidden, nothing shown, the failure toast. */
    private void versionFails(int toasts) {
        int before = dismissed;
        presenter.clickVersion();
        assertTrue(TestSupport.waitFor(() -> dismissed > before));
        // Only the wrong-password reply was ever shown, so failures must not add to the list.
        assertEquals(1, shown.size());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("网络请求失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
