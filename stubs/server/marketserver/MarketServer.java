/*
 * Requests go through handle, which routes by path to api, to apk, or to the one shared
 * placeholder PNG. api is synchronized, so the in-memory comment list and the lastCommentId
 * counter stay consistent across the pool's threads. Comments and feedback posted by clients exist
 * only for the life of the process and are never written back to the data file. Because base
 * depends on the bound port, every URL handed to clients points back at this one running instance.
 */
package marketserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app market's server, which can't be had here. It listens on a loopback port
 * and computes every answer from the data file stubs/server/market-data.json (the system
 * property market.data overrides the path) and from what clients post while it runs:
 * <ul>
 * <li>/api.php?s=Down/&lt;action&gt;&amp;k=v (query or form-encoded POST): the client's API.
 * App lists follow the data file's "lists" rules (kind, tag, sort field), cut by page (from 1)
 * and pageSize (default 10); "pages" answers several lists at once.</li>
 * <li>/apk/&lt;appId&gt;.apk and /apk/market.apk: bytes from a PRNG seeded by the name, "size"
 * x 1000 KB long (as the client reads "size"), with Range support.</li>
 * <li>/img/&lt;name&gt;.png: one solid-colour placeholder PNG.</li>
 * </ul>
 */
public class MarketServer {

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "market-server");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final List<JSONObject> apps;
    private final List<JSONObject> comments;
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, String> cateName = new HashMap<>();
    private final Map<String, String> cateParent = new HashMap<>();
    private final byte[] png = png(48, 0x8FA8C8);
    private int lastCommentId;

    private MarketServer(int port) throws IOException, JSONException {
        String file = System.getProperty("market.data", "stubs/server/market-data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), UTF_8));
        apps = objects(data.getJSONArray("apps"));
        comments = objects(data.getJSONArray("comments"));
        for (JSONObject c : comments) lastCommentId = Math.max(lastCommentId, c.getInt("commentId"));
        for (JSONObject p : objects(data.getJSONArray("categories"))) {
            cateName.put(p.getString("cateId"), p.getString("name"));
            for (JSONObject c : objects(p.getJSONArray("child"))) {
                cateName.put(c.getString("cateId"), c.getString("name"));
                cateParent.put(c.getString("cateId"), p.getString("cateId"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        base = "http://127.0.0.1:" + getPort() + "/";
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static MarketServer start(int port) {
        try {
            return new MarketServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("market server did not start", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The API address in the form of the client's DdzsHttpClient.HOST_NAME. */
    public String getHostName() {
        return base + "api.php?";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getHostName());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher apk = Pattern.compile("/apk/(\\w+)\\.apk").matcher(path);
            if (path.equals("/api.php")) {
                send(ex, 200, "application/json; charset=utf-8", api(params(ex)).toString().getBytes(UTF_8));
            } else if (apk.matches()) {
                apk(ex, apk.group(1));
            } else if (path.matches("/img/[\\w.-]+\\.png")) {
                send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query parameters, plus the form-encoded body of a POST. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String raw : new String[] {ex.getRequestURI().getRawQuery(), body}) {
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private synchronized JSONObject api(Map<String, String> p) throws JSONException {
        String s = p.getOrDefault("s", "");
        if (!s.startsWith("Down/")) return envelope("404", "unknown call " + s);
        // "Down/getVersion/type/1" carries type=1 inside the value.
        String[] path = s.substring(5).split("/");
        for (int i = 1; i + 1 < path.length; i += 2) p.put(path[i], path[i + 1]);
        String action = path[0];
        int page = number(p.get("page"), 1), size = number(p.get("pageSize"), 10);
        JSONObject r = envelope("200", "ok"), lists = data.getJSONObject("lists");
        List<JSONObject> l = new ArrayList<>();
        switch (action) {
            case "getSearchKeyList": {
                JSONArray hot = data.getJSONArray("hotKeys");
                List<Object> keys = new ArrayList<>();
                for (int i = 0; i < hot.length(); i++) keys.add(hot.get(i));
                return r.put("keys", new JSONArray(page(keys, page, size)));
            }
            case "getCategory": {
                JSONArray out = new JSONArray();
                for (JSONObject c : objects(data.getJSONArray("categories"))) {
                    if (c.getInt("type") != number(p.get("type"), 1)) continue;
                    JSONArray child = new JSONArray();
                    for (JSONObject k : objects(c.getJSONArray("child"))) {
                        child.put(category(k).put("parentId", c.getString("cateId")));
                    }
                    out.put(category(c).put("child", child));
                }
                return r.put("category", out);
            }
            case "getAppForCategory": {
                String id = p.get("Category");
                for (JSONObject a : select(lists.getJSONObject(action))) {
                    String c = a.getString("category");
                    if (c.equals(id) || cateParent.getOrDefault(c, "").equals(id)) l.add(a);
                }
                return r.put("apps", appArray(page(l, page, size)));
            }
            case "getSearchKeyContentList": {
                String k = p.getOrDefault("searchKey", "").toLowerCase(Locale.ROOT);
                for (JSONObject a : select(lists.getJSONObject(action))) {
                    if (a.getString("name").toLowerCase(Locale.ROOT).contains(k)) l.add(a);
                }
                return r.put("apps", appArray(page(l, page, size)));
            }
            case "updateApp": {
                Map<String, String> installed = new HashMap<>();
                for (int i = 0; i < number(p.get("size"), 0); i++) installed.put(p.get("pkg" + i), p.get("vName" + i));
                for (JSONObject a : apps) {
                    String v = installed.get(a.getString("pkgName"));
                    if (v != null && newer(a.getString("versionName"), v)) l.add(a);
                }
                return r.put("apps", appArray(l));
            }
            case "getAppDetailInfo": {
                JSONObject a = app(p.get("appId"));
                if (a == null) return envelope("404", "no such app");
                JSONArray imgs = new JSONArray();
                for (int i = 0; i < a.optInt("imgs", 3); i++) imgs.put(base + "img/shot" + a.get("appId") + "_" + i + ".png");
                return r.put("detailInfo", a.getString("detailInfo")).put("imgs", imgs);
            }
            case "getAppCommentList": {
                double sum = 0;
                int scored = 0;
                for (JSONObject c : comments) {
                    if (!c.getString("appId").equals(p.get("appId"))) continue;
                    l.add(c);
                    sum += c.optDouble("score", 0);
                    scored += c.has("score") ? 1 : 0;
                }
                l.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("time")).reversed());
                JSONArray out = new JSONArray();
                for (JSONObject c : page(l, page, size)) {
                    out.put(new JSONObject().put("userId", c.getString("userId")).putOpt("userNname", c.opt("userName"))
                            .put("userIcon", base + "img/user" + c.getString("userId") + ".png")
                            .put("commentId", c.getString("commentId")).put("commentContent", c.getString("content"))
                            .put("commentTime", c.getString("time")));
                }
                String score = scored == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / scored);
                return r.put("commentNum", "" + l.size()).put("commentScore", score).put("commentList", out);
            }
            case "addAppComment": {
                if (app(p.get("appId")) == null) return envelope("404", "no such app");
                String id = "" + ++lastCommentId;
                comments.add(new JSONObject().put("commentId", id).put("appId", p.get("appId")).put("userId", "0")
                        .put("content", p.getOrDefault("message", "")).put("time", System.currentTimeMillis()));
                return r.put("commentId", id);
            }
            case "addComment":
                feedback.add(p.getOrDefault("message", ""));
                return r;
            case "getVersion": {
                JSONObject v = data.getJSONObject("version");
                return r.put("code", v.getString("code")).put("title", v.getString("title"))
                        .put("content", v.getString("content")).put("url", base + "apk/market.apk")
                        .put("iconUrl", base + "img/market.png");
            }
            default:
                String key = p.containsKey("sortType") ? action + "/" + p.get("sortType") : action;
                if (lists.has(key)) return r.put("apps", appArray(page(select(lists.getJSONObject(key)), page, size)));
                JSONObject parts = data.getJSONObject("pages").optJSONObject(action);
                if (parts == null) return envelope("404", "unknown action " + action);
                // Several lists in one answer, e.g. HomeDataList: apps, indexApps and gameApps.
                for (Iterator<String> it = parts.keys(); it.hasNext(); ) {
                    String name = it.next();
                    r.put(name, appArray(page(select(lists.getJSONObject(parts.getString(name))), page, size)));
                }
                return r;
        }
    }

    /** The apps a "lists" rule picks: by kind and tag when given, sorted by a numeric field, highest first. */
    private List<JSONObject> select(JSONObject rule) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : apps) {
            boolean tagged = !rule.has("tag");
            for (int i = 0; i < a.getJSONArray("tags").length(); i++) {
                tagged |= a.getJSONArray("tags").getString(i).equals(rule.optString("tag"));
            }
            if (tagged && (!rule.has("kind") || rule.getString("kind").equals(a.getString("kind")))) l.add(a);
        }
        if (rule.has("sort")) l.sort(Comparator.comparingLong((JSONObject a) -> a.optLong(rule.optString("sort"))).reversed());
        return l;
    }

    /** Apps as the client reads them, with their URLs pointing back at this server. */
    private JSONArray appArray(List<JSONObject> l) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : l) {
            JSONObject o = new JSONObject();
            for (String k : new String[] {"appId", "name", "category", "downloadNum", "size", "pkgName",
                    "versionName", "author", "intro", "createTime"}) {
                o.put(k, a.getString(k));
            }
            for (String k : new String[] {"virusState", "adState", "protectState"}) o.put(k, a.getInt(k));
            String id = a.getString("appId");
            out.put(o.put("categoryName", cateName.get(a.getString("category")))
                    .put("icon", base + "img/icon" + id + ".png").put("bigIcon", base + "img/big" + id + ".png")
                    .put("downloadUrl", base + "apk/" + id + ".apk"));
        }
        return out;
    }

    private JSONObject category(JSONObject c) throws JSONException {
        return new JSONObject().put("cateId", c.getString("cateId")).put("name", c.getString("name"))
                .put("icon", base + "img/cate" + c.getString("cateId") + ".png");
    }

    private JSONObject app(String id) throws JSONException {
        for (JSONObject a : apps) if (a.getString("appId").equals(id)) return a;
        return null;
    }

    private static JSONObject envelope(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** One page, counted from 1; a page past the end is empty. */
    private static <T> List<T> page(List<T> l, int page, int size) {
        int from = (page - 1) * size;
        return from < 0 || size <= 0 || from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(from + size, l.size()));
    }

    private static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Whether version name a is above b, compared number by number ("1.10" > "1.9"). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? number(x[i].replaceAll("\\D", ""), 0) : 0;
            int v = i < y.length ? number(y[i].replaceAll("\\D", ""), 0) : 0;
            if (u != v) return u > v;
        }
        return false;
    }

    /** An APK's bytes, whole or from a "bytes=N-" or "bytes=N-M" range. */
    private void apk(HttpExchange ex, String name) throws IOException, JSONException {
        JSONObject owner = name.equals("market") ? data.getJSONObject("version") : app(name);
        if (owner == null) {
            send(ex, 404, "text/plain", "no such apk".getBytes(UTF_8));
            return;
        }
        byte[] bytes = new byte[(int) Math.round(Double.parseDouble(owner.getString("size")) * 1000) * 1024];
        // These bytes are seeded noise and not a ZIP archive, which every real APK is. A client
        // can download and resume them, and a repeat request gives the same bytes, but Android
        // cannot open or install the file as a package.
        new Random(name.hashCode()).nextBytes(bytes);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (!m.matches()) {
            send(ex, 200, "application/vnd.android.package-archive", bytes);
            return;
        }
        int from = (int) Math.min(Long.parseLong(m.group(1)), bytes.length);
        int to = m.group(2).isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        boolean ok = from <= to;
        ex.getResponseHeaders().set("Content-Range", "bytes " + (ok ? from + "-" + to : "*") + "/" + bytes.length);
        byte[] part = new byte[ok ? to - from + 1 : 0];
        System.arraycopy(bytes, from, part, 0, part.length);
        send(ex, ok ? 206 : 416, "application/vnd.android.package-archive", part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A side x side PNG of one RGB colour. */
    private static byte[] png(int side, int rgb) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < side; y++) {
                z.write(0);
                for (int x = 0; x < side; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(type.getBytes(UTF_8));
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
