/*
 * Stand-in for the app's backend server (which can't be had): a small working replacement built
 * on the JDK's HTTP server and fastjson, speaking the app's protocol.
 *
 * Requests: POST to BASE_URL + "api/....do" with the form field requestInfo =
 * {"request":{"url":"api/...","params":{...}}}, url-encoded or multipart/form-data (uploads add a
 * "file" part). The session token (TOKEN_CODE of the login reply) is read from the TOKEN_CODE
 * header; api/stuUser/updatePassword.do needs it (it sends no USER_ID).
 * Replies: {"response":{"status":"00000000","message":"...","result":{"main_data":{"data":[...],
 * "page_count":"N"}},"data":{first row, or the upload's ICON_URL/AUTH_URL}}}, every value a string.
 * Other statuses: 1001 missing/bad field, 1002 wrong password, 1003 wrong SMS code, 1004 unknown
 * user, 1005 unknown id, 1006 passwords differ / order state, 1014 mobile registered, 1015 mobile
 * not registered, 404 unknown endpoint.
 * Files: GET images/NAME (stubs/server/images), upload/NAME (uploaded files), download/app.apk
 * (bytes made from the latest version string), shop/ID.html (a partner shop's page).
 * State: seeded from seed.json in the folder named by system property backend.dir, else
 * stubs/server under the working directory (or above the compiled classes).
 *
 * API for tests: Backend.start(port) (0 = a free port; binds 127.0.0.1), baseUrl()
 * ("http://127.0.0.1:PORT/"), stop(), smsCode(mobile) (last code sent to that number),
 * user(mobile), addresses(userId), orders(userId), contacts(userId), authPics(userId),
 * suggestions(), upload(path) (copies of the state), setOrderState(ordersNo, state) (what the
 * shop's staff would do: "send" ships it with a courier and waybill number), lastParams(path)
 * (the params of the last call to that path), setReply(path, json) (later calls to that path get
 * this reply text, e.g. a status or an empty list that a real server may send; null undoes it).
 * Command line: java -cp <classes>:<fastjson jar> backend.Backend [port]  (default 8080).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Backend {
    private final HttpServer http;
    private final File dir;
    private final Store store;
    private final Api api;
    private final Map<String, Map<String, String>> lastParams = new LinkedHashMap<>();
    private final Map<String, String> replies = new LinkedHashMap<>();

    private Backend(int port, File dir) throws IOException {
        this.dir = dir;
        this.store = new Store(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8));
        this.api = new Api(store, this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port, findDir());
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + b.baseUrl());
    }

    private static File findDir() {
        List<File> tries = new ArrayList<>();
        if (System.getProperty("backend.dir") != null) {
            tries.add(new File(System.getProperty("backend.dir")));
        }
        tries.add(new File("stubs/server"));
        try {
            File f = new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) {
                tries.add(new File(f, "stubs/server"));
            }
        } catch (Exception e) {
            // no code source: the tries above are all there is
        }
        for (File f : tries) {
            if (new File(f, "seed.json").isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("backend: no seed.json in " + tries);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- read access for tests (copies) ----

    /** The params of the last call to that api/ path, or null if none came. */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    /** Later calls to that api/ path get this reply text instead of the stand-in's own; null undoes it. */
    public synchronized void setReply(String path, String json) {
        replies.put(path, json);
    }

    public synchronized String smsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    public synchronized Map<String, String> user(String mobile) {
        Map<String, String> u = store.userByMobile(mobile);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    public synchronized List<Map<String, String>> addresses(String userId) {
        return copy(store.ofUser(store.addresses, userId));
    }

    public synchronized List<Map<String, String>> orders(String userId) {
        return copy(store.ofUser(store.orders, userId));
    }

    public synchronized List<Map<String, String>> contacts(String userId) {
        List<Map<String, String>> list = store.contacts.get(userId);
        return copy(list == null ? new ArrayList<Map<String, String>>() : list);
    }

    public synchronized List<Map<String, String>> authPics(String userId) {
        return copy(store.ofUser(store.authPics, userId));
    }

    public synchronized List<Map<String, String>> suggestions() {
        return copy(store.suggestions);
    }

    public synchronized byte[] upload(String path) {
        byte[] b = store.uploads.get(path);
        return b == null ? null : b.clone();
    }

    public synchronized void setOrderState(String ordersNo, String state) {
        Map<String, String> o = store.order(ordersNo);
        if (o == null) {
            throw new IllegalArgumentException("no order " + ordersNo);
        }
        api.setState(o, state);
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> rows) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : rows) {
            list.add(new LinkedHashMap<>(r));
        }
        return list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("api/")) {
                Api.Req r = read(ex, path);
                byte[] body;
                synchronized (this) {
                    lastParams.put(path, new LinkedHashMap<>(r.p));
                    body = reply(r);
                }
                send(ex, 200, "application/json;charset=UTF-8", body);
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private byte[] reply(Api.Req r) {
        if (replies.get(r.path) != null) {
            return replies.get(r.path).getBytes(StandardCharsets.UTF_8);
        }
        JSONObject response = new JSONObject(true);
        JSONObject result;
        try {
            result = api.call(r);
            response.put("status", Api.OK);
            response.put("message", "操作成功");
        } catch (Api.Fail f) {
            result = new JSONObject();
            response.put("status", f.status);
            response.put("message", f.getMessage());
        }
        response.put("result", result);
        JSONObject data = r.data;
        Object main = result.get("main_data");
        if (data == null && main instanceof Map && ((Map<?, ?>) main).get("data") instanceof List
                && !((List<?>) ((Map<?, ?>) main).get("data")).isEmpty()) {
            data = new JSONObject(true);
            data.putAll((Map<String, ?>) ((List<?>) ((Map<?, ?>) main).get("data")).get(0));
        }
        response.put("data", data == null ? new JSONObject() : data);
        return JSON.toJSONString(new JSONObject(true).fluentPut("response", response),
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    /** The call's params (the requestInfo form field, in a url-encoded or multipart body), file and TOKEN_CODE header. */
    private static Api.Req read(HttpExchange ex, String path) throws IOException {
        Api.Req r = new Api.Req();
        r.path = path;
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new LinkedHashMap<>();
        if (type.toLowerCase().startsWith("multipart/")) {
            for (Multipart.Part part : Multipart.parse(body, type).values()) {
                if (part.filename != null) {
                    r.file = part;
                } else {
                    form.put(part.name, part.text());
                }
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8).trim(), form);
        }
        JSONObject params = null;
        try {
            params = JSON.parseObject(form.get("requestInfo")).getJSONObject("request").getJSONObject("params");
        } catch (RuntimeException e) {
            // no or unreadable requestInfo: no params, so required ones are missing
        }
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null && !(e.getValue() instanceof Map)) {
                    r.p.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        r.token = ex.getRequestHeaders().getFirst("TOKEN_CODE");
        return r;
    }

    private static void decodeForm(String text, Map<String, String> form) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.startsWith("images/") && !path.contains("..")) {
            File f = new File(dir, path);
            body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } else if (path.startsWith("upload/")) {
            body = upload(path);
        } else if (path.equals("download/app.apk")) {
            String version;
            synchronized (this) {
                version = store.version.getString("UPVERSION");
            }
            StringBuilder sb = new StringBuilder();
            while (sb.length() < 4096) {
                sb.append("app package, version ").append(version).append('\n');
            }
            body = sb.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("shop/") && path.endsWith(".html")) {
            String id = path.substring(5, path.length() - 5);
            JSONObject shop;
            synchronized (this) {
                shop = Store.find(store.shops, "ID", id);
            }
            if (shop != null) {
                body = ("<html><head><meta charset=\"utf-8\"><title>" + shop.getString("NAME") + "</title></head><body><h1>"
                        + shop.getString("NAME") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith(".png")) {
            type = "image/png";
        } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            type = "image/jpeg";
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
