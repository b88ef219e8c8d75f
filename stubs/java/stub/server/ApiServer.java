// Stand-in for the app's backend: answers the URLs in utils.Constant from stubs/resources/api-data.json.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weltavel.www.utils.Constant;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the Constant URLs get {"code":"1","data":...} or {"code":"0","info":"..."}; any
 * other POST gets 404. GET of the version's file gives its bytes; any other GET a small page.
 */
public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final int APK_SIZE = 40000;
    private final HttpServer server;
    private final JsonObject data;

    private ApiServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getClassLoader().getResourceAsStream("api-data.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the version code that the version check answers, e.g. a newer build on the server. */
    public void setVersionCode(String code) {
        version().addProperty("version_code", code);
    }

    public static void main(String[] args) throws IOException {
        start(URI.create(Constant.BaseUrl).getPort());
        System.out.println("API server for " + Constant.BaseUrl + " running; Ctrl-C stops it");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject reply = answer(path, form(exchange), host);
                if (reply == null) {
                    status = 404;
                    reply = fail("no such api: " + path);
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals(pathOf(version().get("version_url").getAsString()))) {
                type = "application/vnd.android.package-archive";
                // The file served is filler bytes counting up, not an installable package as a
                // real update would be.
                body = new byte[APK_SIZE];
                for (int i = 0; i < body.length; i++) {
                    body[i] = (byte) i;
                }
            } else {
                type = "text/html; charset=utf-8";
                body = ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> p, String host) {
        if (path.equals(pathOf(Constant.login))) {
            return login(p, host);
        } else if (path.equals(pathOf(Constant.loginOut))) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "1");
            reply.addProperty("info", "退出成功");
            return reply;
        } else if (path.equals(pathOf(Constant.DetectionVersion))) {
            JsonObject version = version().deepCopy();
            version.addProperty("version_url", host + version.get("version_url").getAsString());
            JsonObject reply = version.deepCopy();
            reply.add("dish_version", version);
            return ok(reply);
        } else if (!path.equals(pathOf(Constant.homelist)) && !path.equals(pathOf(Constant.homemenu))
                && !path.equals(pathOf(Constant.NoticeUrl)) && !path.equals(pathOf(Constant.ChangeNoticeUrl))) {
            return null;
        } else if (!isToken(p.get("token"))) {
            return fail("登录已失效，请重新登录");
        } else if (path.equals(pathOf(Constant.homelist))) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("programs")) {
                JsonObject program = e.getAsJsonObject().deepCopy();
                if (program.get("public_name").getAsString().contains(p.getOrDefault("public_name", ""))) {
                    program.remove("modules");
                    rows.add(program);
                }
            }
            return page(rows, p.get("page"));
        } else if (path.equals(pathOf(Constant.homemenu))) {
            JsonObject program = find("programs", "public_id", p.get("public_id"));
            if (program == null) {
                return fail("小程序不存在");
            }
            JsonArray modules = program.getAsJsonArray("modules");
            return modules.size() == 0 ? fail("该小程序还没有模块") : ok(modules);
        } else if (path.equals(pathOf(Constant.NoticeUrl))) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("notices")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(p.get("uid"))) {
                    rows.add(e);
                }
            }
            return page(rows, p.get("page"));
        } else {
            JsonObject notice = find("notices", "id", p.get("id"));
            if (notice == null) {
                return fail("通知不存在");
            }
            notice.addProperty("status", "1");
            return ok(notice);
        }
    }

    /** Matches user name and type, then the password; link addresses point at the asking host. */
    private JsonObject login(Map<String, String> p, String host) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("username").getAsString().equals(p.get("username"))
                    && account.get("type").getAsString().equals(p.get("type"))) {
                if (!account.get("password").getAsString().equals(p.get("password"))) {
                    return fail("密码错误");
                }
                JsonObject reply = account.getAsJsonObject("data").deepCopy();
                if (reply.has("login_url")) {
                    reply.addProperty("login_url", host + reply.get("login_url").getAsString());
                }
                return ok(reply);
            }
        }
        return fail("账号不存在");
    }

    private JsonObject page(JsonArray rows, String pageText) {
        int page = Integer.parseInt(pageText);
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            part.add(rows.get(i));
        }
        return part.size() == 0 && page > 1 ? fail("没有更多数据了") : ok(part);
    }

    private boolean isToken(String token) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonElement own = e.getAsJsonObject().getAsJsonObject("data").get("token");
            if (own != null && own.getAsString().equals(token)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject version() {
        return data.getAsJsonObject("version");
    }

    private static String pathOf(String url) {
        return url.startsWith("http") ? URI.create(url).getPath() : "/" + url;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("info", info);
        return reply;
    }
}
