// Stand-in for the app's backend (the hosts in ApiService's @ApiHosts and in ApiConfig), which cannot
// be reached here. Test code: listens on loopback only and answers every path ApiService calls with
// the envelope {code, msg, data, ext} that JsonObjectHolder reads, computed from the request. A login
// issues a user, a token and a signing key; every later call must carry "x-token: Bearer <token>" and,
// when signed, an x-sign matching HeaderInterceptor's scheme under that key. Files given to putFile
// (the APKs the app downloads) are served as they are at their paths.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, String> skeyByToken = new HashMap<>();
    private final Map<String, JsonObject> configs = new HashMap<>();
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final Map<String, List<String>> appActions = new HashMap<>();
    /** Every accepted report, as "path body", in arrival order. */
    public final List<String> reports = new ArrayList<>();
    /** Every waterfall result sent with an ad request, as "path body", in arrival order. */
    public final List<String> adRequests = new ArrayList<>();
    /** Server switches returned by the status call. */
    public final JsonObject status = new JsonObject();
    /** Directives attached to the next reply, then cleared. */
    public JsonObject pendingExt;
    public int latestVersionCode;
    /** While set, every call answers HTTP 503 with no body. */
    public volatile boolean down;
    public int minVersionCode;
    /** The request headers of every login, in arrival order. */
    public final List<com.sun.net.httpserver.Headers> logins = new ArrayList<>();
    /** The API hosts listed at /domains.json, the domain-list URL the app checks when its host fails. */
    public final List<String> apiDomains = new ArrayList<>();
    /** While set, the account check asks users without a real name to give one. */
    public boolean requireRealName;
    /** Risk action ("captcha" or "notice") the account check asks of users who have not passed a captcha. */
    public String riskAction;
    /** Notices the account check passes on while set: an app notice, and a rest reminder. */
    public String appNotice;
    public String playNotice;
    /** The new app an app notice offers while set: its apk URL, package, name and app id. */
    public JsonObject newApp;
    /** The invite code of every invite bind asked for, in arrival order. */
    public final List<String> inviteBinds = new ArrayList<>();
    /** Files served as they are at their paths (APK downloads), outside the API. */
    private final Map<String, byte[]> files = new HashMap<>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void putConfig(String code, JsonObject value) {
        configs.put(code, value);
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public void addApp(JsonObject app) {
        apps.put(app.get("aid").getAsString(), app);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8);
        if ("/api/status".equals(path)) {
            send(ex, 200, "{}");
            return;
        }
        if ("/domains.json".equals(path)) {
            JsonObject data = new JsonObject();
            data.add("api_domains", gson.toJsonTree(apiDomains));
            send(ex, 200, gson.toJson(ok(data)));
            return;
        }
        if (!down && files.containsKey(path)) {
            byte[] file = files.get(path);
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        if (down || !path.startsWith("/api/")) {
            send(ex, down ? 503 : 404, null);
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        JsonObject body = multipart || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject reply;
        synchronized (this) {
            reply = route(ex, path, body, multipart ? text : null);
            if (reply != null && pendingExt != null) {
                reply.add("ext", pendingExt);
                pendingExt = null;
            }
        }
        if (reply == null) {
            send(ex, 404, null);
        } else {
            send(ex, 200, gson.toJson(reply));
        }
    }

    private JsonObject route(HttpExchange ex, String path, JsonObject body, String multipart) {
        if ("/api/v1/user/login".equals(path)) {
            logins.add(ex.getRequestHeaders());
            return ok(login(ex));
        }
        // App configs are public: the app asks for them while its login is still on the way.
        if ("/api/config/get".equals(path)) {
            JsonObject value = configs.get(str(body, "code"));
            return value == null ? fail(404, "no config " + str(body, "code")) : ok(value);
        }
        String token = header(ex, "x-token");
        token = token != null && token.startsWith("Bearer ") ? token.substring(7) : "";
        JsonObject user = usersByToken.get(token);
        if (user == null) {
            return fail(401, "not logged in");
        }
        String sign = header(ex, "x-sign");
        if (sign != null && !sign.equals(md5(signString(body, header(ex, "x-timestamp"), skeyByToken.get(token))))) {
            return fail(403, "bad sign");
        }
        if (sign == null && multipart == null) {
            return fail(403, "unsigned request");
        }
        String uid = user.get("uid").getAsString();
        switch (path) {
            case "/api/wechat/appauth":
                if (str(body, "code").isEmpty()) return fail(400, "code required");
                user.addProperty("wx_openid", "wx-" + str(body, "wx_app_id") + "-" + str(body, "code"));
                return ok(user);
            case "/api/v3/user/chk": {
                JsonObject data = new JsonObject();
                data.addProperty("uid", uid);
                data.addProperty("timestamp", System.currentTimeMillis() / 1000);
                if (appNotice != null) data.addProperty("app_notice", appNotice);
                if (appNotice != null && newApp != null) data.add("new_app", newApp);
                if (playNotice != null) data.addProperty("play_notice", playNotice);
                if (status.has("wf")) data.add("wf", status.get("wf"));
                if (requireRealName && !user.has("real_name")) data.addProperty("check_real_name", "1");
                if (riskAction != null && !user.has("captcha_passed")) {
                    data.addProperty("r_a", riskAction);
                    data.addProperty("r_l", 2);
                    JsonObject detail = new JsonObject();
                    detail.addProperty("title", "Risk " + riskAction);
                    detail.addProperty("content", "User " + uid + " must " + riskAction);
                    data.add("r_a_d", detail);
                }
                return ok(data);
            }
            case "/api/v1/user/profile":
                return ok(user);
            case "/api/v3/invite/myinfo": {
                JsonObject data = user.deepCopy();
                data.addProperty("invite_qrcode", "invite:" + user.get("invite_code").getAsString());
                return ok(data);
            }
            case "/api/v3/invite/bind": {
                String code = str(body, "invite_code");
                inviteBinds.add(code);
                if (user.has("inviter")) return fail(409, "already bound");
                for (JsonObject other : usersByToken.values()) {
                    if (other != user && code.equals(other.get("invite_code").getAsString())) {
                        user.addProperty("inviter", other.get("uid").getAsString());
                        JsonObject data = new JsonObject();
                        data.addProperty("inviter", other.get("uid").getAsString());
                        return ok(data);
                    }
                }
                return fail(404, "no such invite code");
            }
            case "/api/v1/user/status": {
                JsonObject data = status.deepCopy();
                data.addProperty("need_wx_login", user.has("wx_openid") ? 0 : 1);
                return ok(data);
            }
            case "/api/pkg/version/check": {
                int current = Integer.parseInt(header(ex, "x-pkg"));
                JsonObject data = new JsonObject();
                data.addProperty("update_mode", current >= latestVersionCode ? 0 : current < minVersionCode ? 2 : 1);
                if (current < latestVersionCode) {
                    data.addProperty("title", "Version " + latestVersionCode);
                    data.addProperty("description", "From " + current + " to " + latestVersionCode);
                    data.addProperty("pkg_url", url() + "/pkg/" + latestVersionCode + ".apk");
                }
                return ok(data);
            }
            case "/api/v3/user/checkrealname": {
                String name = str(body, "real_name");
                String idNo = str(body, "id_no");
                if (name.isEmpty()) return fail(400, "real name required");
                if (!idNo.matches("\\d{17}[\\dXx]")) return fail(400, "bad id number");
                user.addProperty("real_name", name);
                JsonObject data = new JsonObject();
                data.addProperty("adult", 2026 - Integer.parseInt(idNo.substring(6, 10)) >= 18);
                return ok(data);
            }
            case "/api/v3/recommend/ownapp/app":
                for (JsonObject app : apps.values()) {
                    if (!actions(uid, app).contains("reject") && !actions(uid, app).contains("download")) return ok(app);
                }
                return ok(null);
            case "/api/v3/recommend/ownapp/track": {
                JsonObject app = apps.get(str(body, "aid"));
                if (app == null) return fail(404, "no such app");
                actions(uid, app).add(str(body, "action"));
                reports.add(path + " " + body);
                return ok(null);
            }
            case "/api/v3/recommend/ownapp/reward": {
                double reward = 0;
                for (JsonObject app : apps.values()) {
                    List<String> done = actions(uid, app);
                    if (done.contains("download") && !done.contains("rewarded")) {
                        reward += app.get("max_reward_yuan").getAsDouble();
                        done.add("rewarded");
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("reward_yuan", reward);
                return ok(data);
            }
            case "/api/v3/td/captcha/verify": {
                if (str(body, "validate_token").isEmpty()) return fail(400, "captcha token required");
                user.addProperty("captcha_passed", str(body, "scene"));
                JsonObject data = new JsonObject();
                data.addProperty("scene", str(body, "scene"));
                data.addProperty("passed", true);
                return ok(data);
            }
            case "/api/v3/device/sync/blackbox":
            case "/api/v5/device/sync/token": {
                String expected = sha256(str(body, "black_box") + str(body, "timestamp") + uid + str(body, "version"));
                if (!expected.equals(str(body, "sign"))) return fail(400, "bad blackbox sign");
                reports.add(path + " " + body);
                JsonObject data = new JsonObject();
                data.addProperty("token_type", str(body, "token_type"));
                data.addProperty("event_type", str(body, "event_type"));
                return ok(data);
            }
            case "/api/v3/ad/req": {
                adRequests.add(path + " " + body);
                JsonObject data = new JsonObject();
                String sid = str(body, "wf_sid");
                data.addProperty("wf_sid", sid.isEmpty() ? UUID.randomUUID().toString() : sid);
                data.addProperty("plc_id", str(body, "plc_id"));
                data.addProperty("ad_type", str(body, "ad_type"));
                JsonArray list = body.has("list") && body.get("list").isJsonArray() ? body.getAsJsonArray("list") : new JsonArray();
                data.addProperty("ad_own", list.size() > 0 ? 1 : 0);
                data.add("unit_list", list);
                return ok(data);
            }
            case "/api/v1/ad/done": {
                reports.add(path + " " + body);
                JsonObject data = new JsonObject();
                data.addProperty("ad_scene", str(body, "ad_scene"));
                data.addProperty("done_count", count(path));
                return ok(data);
            }
            case "/api/v1/track/ad":
            case "/api/v3/track/err":
                reports.add(path + " " + body);
                return ok(null);
            case "/api/v1/track/report": {
                reports.add(path + " " + body);
                JsonObject data = new JsonObject();
                data.addProperty("code", 200);
                data.addProperty("msg", str(body, "event"));
                return ok(data);
            }
            case "/api/file/upload": {
                Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(multipart == null ? "" : multipart);
                if (!m.find()) return fail(400, "no file");
                JsonObject data = new JsonObject();
                data.addProperty("url", url() + "/files/" + uid + "/" + m.group(1));
                return ok(data);
            }
            default:
                return null;
        }
    }

    private JsonObject login(HttpExchange ex) {
        JsonObject user = new JsonObject();
        String uid = String.valueOf(ids.incrementAndGet());
        String token = UUID.randomUUID().toString();
        String skey = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("uid", uid);
        user.addProperty("token", token);
        user.addProperty("skey", skey);
        user.addProperty("timestamp", System.currentTimeMillis() / 1000);
        user.addProperty("nickname", "user" + uid);
        user.addProperty("source", header(ex, "x-sc"));
        user.addProperty("reg_sc2", header(ex, "x-sc2"));
        user.addProperty("risk_level", 0);
        user.addProperty("invite_code", Integer.toString(Integer.parseInt(uid), 36).toUpperCase());
        usersByToken.put(token, user);
        skeyByToken.put(token, skey);
        return user;
    }

    private List<String> actions(String uid, JsonObject app) {
        return appActions.computeIfAbsent(uid + "/" + app.get("aid").getAsString(), k -> new ArrayList<>());
    }

    private int count(String path) {
        int n = 0;
        for (String r : reports) if (r.startsWith(path + " ")) n++;
        return n;
    }

    /** HeaderInterceptor's scheme: sorted non-empty top-level primitives, then timestamp and key. */
    static String signString(JsonObject body, String timestamp, String skey) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonPrimitive()) sorted.put(e.getKey(), e.getValue().getAsString());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getValue().isEmpty()) sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
        }
        return sb.append(timestamp).append("&").append(skey).toString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    private JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String md5(String s) {
        return digest("MD5", s);
    }

    private static String sha256(String s) {
        return digest("SHA-256", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
