/*
 * Answers the app's HTTP calls from an in-memory data map on a loopback HttpServer: start builds
 * the map from data.json and puts it, with a busy counter, in the system properties, so a later
 * start from another class loader wraps that same map instead of opening the port again. Each
 * exchange goes through serve, which counts it as busy, then answer, which trims the host's port,
 * collapses slashes in the path, parses query and form, logs the request and, holding the state
 * lock, either replies 503 for a URL containing text given to fail or hands over to route, with
 * 500 on any exception. route picks the handler by host, method and path pattern; apart from the
 * file downloads and the login and version calls, every route needs a Bearer token whose HMAC
 * signature matches one made by jwt at login, and the token's sub claim names the user. Handlers
 * read and change the lists in the shared map, and list replies are ordered by sorted and cut by
 * page.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's servers (www.reading-service.example, app.reading-service.example,
 * books.example, reading.example), which can't be had here. The JVM's proxy setting sends every
 * request of the app to it on loopback, as a proxy request with the absolute URL. It keeps its data
 * in memory, seeded from data.json beside it: lists are filtered, ordered and paged from that data by
 * the request's own parameters, and the calls that change data change it. The calls after the login
 * need the "Bearer" token that the login hands out. Images are plain solid PNGs made here; the APK and
 * the attachments are small byte arrays.
 */
public class StandInServer {

    /** The data lives in the system properties, so that every class loader of the JVM (Robolectric makes one per sandbox) sees the same. */
    private static final String STATE = "standin.state";
    private static final String BUSY = "standin.busy";
    private static final String CIPHER_KEY = "YOUR_CIPHER_KEY";
    private static final byte[] JWT_SECRET = "stand-in jwt secret".getBytes(StandardCharsets.UTF_8);
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD};
    private static StandInServer running;

    private final Map<String, Object> state;
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    private StandInServer(Map<String, Object> state) {
        this.state = state;
    }

    /** Starts the server once per JVM on the port in system property standin.port (18089 by default). */
    @SuppressWarnings("unchecked")
    public static synchronized StandInServer start() {
        if (running != null) {
            return running;
        }
        Map<String, Object> shared = (Map<String, Object>) System.getProperties().get(STATE);
        if (shared != null) {
            return running = new StandInServer(shared);
        }
        StandInServer server = new StandInServer(new LinkedHashMap<String, Object>());
        server.reset();
        System.getProperties().put(BUSY, new AtomicInteger());
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("standin.port", 18089)), 0);
            http.createContext("/", server::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.getProperties().put(STATE, server.state);
        return running = server;
    }

    /** Reloads the seed data and empties the request log. */
    public void reset() {
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> seed = gson.fromJson(in, Map.class);
            synchronized (state) {
                state.clear();
                state.putAll(seed);
                state.put("requests", new ArrayList<String>());
                state.put("failing", new ArrayList<String>());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live data (users, books, shelf, progress, comments, shares, likes, version, ...) as maps and lists; lock it while reading. */
    public Map<String, Object> data() {
        return state;
    }

    /** Each request so far: "METHOD absolute-URL", then " Bearer ..." when it carried a token. */
    @SuppressWarnings("unchecked")
    public List<String> requests() {
        synchronized (state) {
            return new ArrayList<String>((List<String>) state.get("requests"));
        }
    }

    /** Until reset, requests whose URL contains this text are answered 503, as when the service can't be reached. */
    @SuppressWarnings("unchecked")
    public void fail(String urlPart) {
        synchronized (state) {
            ((List<String>) state.get("failing")).add(urlPart);
        }
    }

    /** Lets the requests that {@link #fail} named through again. */
    @SuppressWarnings("unchecked")
    public void heal() {
        synchronized (state) {
            ((List<String>) state.get("failing")).clear();
        }
    }

    /** Whether a request is being answered. */
    public boolean busy() {
        return ((AtomicInteger) System.getProperties().get(BUSY)).get() > 0;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final byte[] bytes;
        final String type;

        Reply(int status, byte[] bytes, String type) {
            this.status = status;
            this.bytes = bytes;
            this.type = type;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        AtomicInteger busy = (AtomicInteger) System.getProperties().get(BUSY);
        busy.incrementAndGet();
        try {
            answer(ex);
        } finally {
            busy.decrementAndGet();
        }
    }

    @SuppressWarnings("unchecked")
    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = params(uri.getRawQuery());
            Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (state) {
                ((List<String>) state.get("requests")).add(ex.getRequestMethod() + " " + uri + (auth == null ? "" : " " + auth));
                boolean failing = ((List<String>) state.get("failing")).stream().anyMatch(uri.toString()::contains);
                reply = failing ? json(503, error("unavailable")) : route(ex.getRequestMethod(), host, path, query, form, auth);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, error("server_error"));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.bytes == null) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.bytes);
            }
        }
        ex.close();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Returns the '*' parts of the path when it has the pattern's form, else null. */
    private static String[] at(String path, String pattern) {
        String[] p = path.split("/"), q = pattern.split("/");
        if (p.length != q.length) {
            return null;
        }
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < p.length; i++) {
            if (q[i].equals("*")) {
                args.add(p[i]);
            } else if (!q[i].equals(p[i])) {
                return null;
            }
        }
        return args.toArray(new String[0]);
    }

    private Reply route(String method, String host, String path, Map<String, String> q, Map<String, String> form, String auth)
            throws Exception {
        boolean get = method.equals("GET"), post = method.equals("POST"), delete = method.equals("DELETE");
        String[] a;
        if (path.startsWith("/files/") && get) {
            return file(path);
        }
        if (host.equals("www.reading-service.example") && get) {
            if ((a = at(path, "/services/lexin/login/*")) != null) {
                return login(a[0]);
            }
            if (path.matches("/services/lexin/config/android-ygydapp(-changyan)?-version")) {
                return json(200, state.get("version"));
            }
            return json(404, error("not_found"));
        }
        Map<String, Object> me = userOf(auth);
        if (me == null) {
            return json(401, error("unauthorized"));
        }
        if (host.equals("app.reading-service.example") && get && path.equals("/api/profile")) {
            return json(200, obj("avatar", avatar(me), "name", s(me, "name"), "book_count", String.valueOf(doneBooks(me).size())));
        }
        if (host.equals("reading.example")) {
            if (get && path.equals("/api/tree")) {
                return json(200, tree(me));
            }
            if (get && path.equals("/api/sturank")) {
                return json(200, obj("data", rank(me)));
            }
            if (get && path.equals("/api/forest")) {
                return json(200, forest(me, q.get("class_id")));
            }
            if (get && (a = at(path, "/api/like/*")) != null) {
                return json(200, likers(me, a[0]));
            }
            if (post && (a = at(path, "/api/like/*")) != null) {
                return like(me, a[0]);
            }
        }
        if (host.equals("books.example")) {
            if (get && path.equals("/api/bookshelf")) {
                return json(200, obj("data", page(shelf(me, twice(q.get("search"))), q)));
            }
            if (delete && path.equals("/api/bookshelf")) {
                return unshelve(me, q.get("bookshelf_ids"));
            }
            if (post && (a = at(path, "/api/bookshelf/*")) != null) {
                return shelve(me, a[0]);
            }
            if (get && path.equals("/api/books")) {
                return json(200, obj("data", page(library(me, q), q)));
            }
            if (get && path.equals("/api/books/sort")) {
                return json(200, categories());
            }
            if (get && (a = at(path, "/api/books/offline/*")) != null) {
                return offline(a[0]);
            }
            if (delete && (a = at(path, "/api/books/comments/*")) != null) {
                return uncomment(me, a[0]);
            }
            if ((a = at(path, "/api/books/*")) != null || (a = at(path, "/api/books/*/*")) != null) {
                Map<String, Object> book = find("books", "id", a[0]);
                if (book == null) {
                    return json(404, error("not_found"));
                }
                return book(method, a.length > 1 ? a[1] : "", me, book, q, form);
            }
            if (get && path.equals("/api/reading/recommend")) {
                return json(200, obj("data", page(teacherRecommends(me, q), q)));
            }
            if (get && path.equals("/api/reading/share")) {
                return json(200, obj("data", page(studentShares(me, q), q)));
            }
            if (get && path.equals("/api/reading/shares")) {
                return json(200, obj("data", page(shareFeed(), q)));
            }
            if (get && path.equals("/api/reading/recommend_book")) {
                return json(200, obj("data", page(libraryRecommends(me, q), q)));
            }
            if (get && path.equals("/api/comments")) {
                return json(200, obj("data", page(commentFeed(), q)));
            }
            if (get && (a = at(path, "/api/comments/*")) != null) {
                return json(200, obj("data", page(comments(a[0], q.get("commentedId")), q)));
            }
            if (get && path.equals("/api/impressions")) {
                return json(200, obj("data", page(impressions(), q)));
            }
            if (get && path.equals("/api/booklist")) {
                return json(200, obj("data", experience(me, q)));
            }
        }
        return json(404, error("not_found"));
    }

    private Reply book(String method, String what, Map<String, Object> me, Map<String, Object> book,
                       Map<String, String> q, Map<String, String> form) {
        String key = method + " " + what;
        switch (key) {
            case "GET ":
                return json(200, bookJson(book, me));
            case "GET directories":
                return json(200, directories(book));
            case "GET related":
                return json(200, related(me, book));
            case "GET info":
                return readInfo(me, book);
            case "GET txt":
                return txt(book, integer(q, "start", 1), integer(q, "end", 0));
            case "POST share":
                return share(me, book, form);
            case "POST reading":
                return reading(me, book, integer(form, "history", 0), integer(form, "maxCount", 0));
            case "POST done":
                return done(me, book);
            case "POST comments":
                return comment(me, book, form.get("replyToWhoId"), form.get("content"));
            default:
                return json(404, error("not_found"));
        }
    }

    private Reply json(int status, Object body) {
        return new Reply(status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Map<String, Object> error(String code) {
        return obj("errors", obj("code", code));
    }

    // ---------------------------------------------------------------- login and token

    private Reply login(String key) {
        Map<?, ?> account = null;
        try {
            byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(CIPHER_KEY.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            account = gson.fromJson(new String(cipher.doFinal(HexFormat.of().parseHex(key)), StandardCharsets.UTF_8), Map.class);
        } catch (Exception e) {
            // a key that does not decode is a failed login
        }
        Map<String, Object> user = account == null ? null : find("users", "username", account.get("username"));
        if (user == null || !s(user, "password").equals(account.get("password"))) {
            return json(200, obj("success", false, "message", "用户名或密码错误"));
        }
        String id = s(user, "id");
        return json(200, obj("success", true, "userId", id, "username", s(user, "username"), "name", s(user, "name"),
                "role", s(user, "role"), "schoolId", s(user, "school_id"), "schoolName", s(user, "school_name"),
                "classIds", s(user, "class_id"), "configs", obj("jwt_token", jwt(id))));
    }

    private String jwt(String userId) {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(gson.toJson(obj("sub", userId, "iat", now())));
        return head + "." + sign(head);
    }

    private Map<String, Object> userOf(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        String[] t = auth.substring(7).split("\\.");
        if (t.length != 3 || !sign(t[0] + "." + t[1]).equals(t[2])) {
            return null;
        }
        Map<?, ?> claims = gson.fromJson(new String(Base64.getUrlDecoder().decode(t[1]), StandardCharsets.UTF_8), Map.class);
        return find("users", "id", claims.get("sub"));
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(JWT_SECRET, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- files

    private Reply file(String path) throws IOException {
        String[] a;
        if (path.endsWith(".png")) {
            if ((a = at(path, "/files/pages/*/*")) != null) {
                Map<String, Object> book = find("books", "id", a[0]);
                int page = integer(Map.of("p", a[1].replace(".png", "")), "p", -1);
                if (book == null || page < 0 || page >= n(book, "pages")) {
                    return json(404, error("not_found"));
                }
                return new Reply(200, png(480, 640, 0xFFF8E1 - (page % 4) * 0x000A0A), "image/png");
            }
            boolean avatar = path.startsWith("/files/avatar/");
            int colour = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
            return new Reply(200, avatar ? png(64, 64, colour) : png(120, 160, colour), "image/png");
        }
        if (path.endsWith(".apk")) {
            return new Reply(200, bytes((int) n(map(state, "version"), "size"), 7), "application/vnd.android.package-archive");
        }
        if ((a = at(path, "/files/attach/*")) != null) {
            Map<String, Object> book = find("books", "id", a[0].replaceFirst("\\..*", ""));
            Map<String, Object> attach = book == null ? null : map(book, "attach");
            if (attach != null && a[0].equals(s(book, "id") + "." + s(attach, "ext"))) {
                return new Reply(200, bytes((int) n(attach, "size"), a[0].hashCode()), "application/octet-stream");
            }
        }
        return json(404, error("not_found"));
    }

    private static byte[] bytes(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    /** A solid-colour RGB PNG, written by hand. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeAndData = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeAndData);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- books

    private Map<String, Object> bookJson(Map<String, Object> book, Map<String, Object> me) {
        String id = s(book, "id");
        int type = (int) n(book, "type");
        Map<String, Object> o = obj("id", id, "book_id", id, "name", s(book, "name"), "author", s(book, "author"),
                "press", s(book, "press"), "classay", s(book, "classay"), "isbn", s(book, "isbn"),
                "description", s(book, "description"), "cover", cover(book), "book_type", type,
                "isoffline", type != 0, "book_level", n(book, "level"), "word_count", words(book),
                "granted", b(book, "granted"), "chapter_count", list(book, "chapters").size(),
                "shared", count("shares", "book", id), "recommended", count("recommends", "book", id),
                "readed", readers(id, true), "onreading", readers(id, false));
        if ("png".equals(s(book, "format"))) {
            o.put("resource_prefix", pagePrefix(book));
            o.put("resource_suffix", "png");
            o.put("total_page_count", n(book, "pages"));
        } else if (type == 0) {
            o.put("resource_suffix", "txt");
        } else {
            Map<String, Object> attach = map(book, "attach");
            o.put("attaches", obj("name", s(attach, "name"), "download_url", attachUrl(book), "preivew_url", cover(book)));
        }
        Map<String, Object> shelved = shelfEntry(me, id);
        o.put("self_collected", shelved != null);
        if (shelved != null) {
            o.put("bookshelf_id", s(shelved, "id"));
        }
        Map<String, Object> p = progress(me, id);
        o.put("maxCount", p == null ? 0 : b(p, "done") ? total(book) : n(p, "maxCount"));
        o.put("totalCount", total(book));
        return o;
    }

    private static String cover(Map<String, Object> book) {
        return "http://books.example/files/cover/" + s(book, "id") + ".png";
    }

    private static String pagePrefix(Map<String, Object> book) {
        return "http://books.example/files/pages/" + s(book, "id") + "/";
    }

    private static String attachUrl(Map<String, Object> book) {
        return "http://books.example/files/attach/" + s(book, "id") + "." + s(map(book, "attach"), "ext");
    }

    private static String avatar(Map<String, Object> user) {
        return "http://app.reading-service.example/files/avatar/" + s(user, "id") + ".png";
    }

    private static String text(Map<String, Object> book) {
        List<String> paragraphs = new ArrayList<String>();
        for (Object p : list(book, "paragraphs")) {
            paragraphs.add(String.valueOf(p));
        }
        return String.join("\n", paragraphs);
    }

    private static long words(Map<String, Object> book) {
        return "txt".equals(s(book, "format")) ? text(book).length() : n(book, "word_count");
    }

    /** What the reading progress counts to: pages of an image book, characters of a text book. */
    private static long total(Map<String, Object> book) {
        return "png".equals(s(book, "format")) ? n(book, "pages") : words(book);
    }

    private int readers(String bookId, boolean done) {
        int n = 0;
        for (Map<String, Object> p : list("progress")) {
            if (s(p, "book").equals(bookId) && b(p, "done") == done) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> progress(Map<String, Object> me, String bookId) {
        for (Map<String, Object> p : list("progress")) {
            if (s(p, "user").equals(s(me, "id")) && s(p, "book").equals(bookId)) {
                return p;
            }
        }
        return null;
    }

    private List<Map<String, Object>> doneBooks(Map<String, Object> user) {
        List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : list("progress")) {
            if (s(p, "user").equals(s(user, "id")) && b(p, "done")) {
                books.add(find("books", "id", p.get("book")));
            }
        }
        return books;
    }

    /** The top-level category holding this one (itself when it is top-level). */
    private String topCategory(String id) {
        for (Map<String, Object> c : list("categories")) {
            for (Object child : list(c, "children")) {
                if (s(asMap(child), "id").equals(id)) {
                    return s(c, "id");
                }
            }
        }
        return id;
    }

    private List<Map<String, Object>> categories() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : list("categories")) {
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            for (Object child : list(c, "children")) {
                String id = s(asMap(child), "id");
                children.add(obj("id", id, "name", s(asMap(child), "name"), "book_count", count("books", "category", id)));
            }
            result.add(obj("id", s(c, "id"), "name", s(c, "name"), "children", children));
        }
        return result;
    }

    private List<Map<String, Object>> library(Map<String, Object> me, Map<String, String> q) {
        String sort = q.get("sortid"), search = twice(q.get("search"));
        int level = integer(q, "read_level", 0);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> book : list("books")) {
            String category = s(book, "category");
            if ((sort == null || sort.isEmpty() || sort.equals(category) || sort.equals(topCategory(category)))
                    && (level <= 0 || level == n(book, "level")) && matches(book, search)) {
                result.add(bookJson(book, me));
            }
        }
        String order = q.get("orderby");
        return sorted(result, "read".equals(order) ? "readed" : "shared".equals(order) ? "shared" : "recommended", true);
    }

    private static boolean matches(Map<String, Object> book, String search) {
        return search == null || search.isEmpty() || s(book, "name").contains(search) || s(book, "author").contains(search);
    }

    /** The search text comes URL-encoded twice: the query parsing undid the first. */
    private static String twice(String search) {
        return search == null ? null : decode(search);
    }

    private List<Map<String, Object>> libraryRecommends(Map<String, Object> me, Map<String, String> q) {
        String sort = String.valueOf(q.get("sort"));
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> book : list("books")) {
            Map<String, Object> o = bookJson(book, me);
            o.put("time", n(book, "time"));
            result.add(o);
        }
        String key = sort.equals("recommend") ? "recommended" : sort.equals("share") ? "shared"
                : sort.equals("reading") ? "onreading" : "time";
        return sorted(result, key, !"asc".equals(q.get("order")));
    }

    private List<Map<String, Object>> related(Map<String, Object> me, Map<String, Object> book) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        String top = topCategory(s(book, "category"));
        for (Map<String, Object> other : list("books")) {
            if (other != book && top.equals(topCategory(s(other, "category")))) {
                result.add(bookJson(other, me));
            }
        }
        result = sorted(result, "readed", true);
        return result.subList(0, Math.min(6, result.size()));
    }

    private List<Map<String, Object>> directories(Map<String, Object> book) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        String text = text(book);
        for (Object chapter : list(book, "chapters")) {
            if (chapter instanceof Map) {
                long page = n(asMap(chapter), "page");
                result.add(obj("title", s(asMap(chapter), "title"), "from", page, "fromPage", page));
            } else {
                // a text book's chapter starts at its heading: a 1-based character position
                int from = text.indexOf(String.valueOf(chapter)) + 1;
                result.add(obj("title", chapter, "from", from, "fromPage", (from - 1) / 500 + 1));
            }
        }
        return result;
    }

    private Reply readInfo(Map<String, Object> me, Map<String, Object> book) {
        if (n(book, "type") != 0) {
            return json(404, error("not_found"));
        }
        Map<String, Object> o = obj("name", s(book, "name"), "cover", cover(book), "description", s(book, "description"),
                "granted", b(book, "granted"));
        if (!b(book, "granted")) {
            return json(200, o);
        }
        Map<String, Object> p = progress(me, s(book, "id"));
        o.put("history", p == null ? 0 : n(p, "history"));
        o.put("maxWordCount", p == null ? 0 : b(p, "done") ? total(book) : n(p, "maxCount"));
        o.put("isReadCompleted", p != null && b(p, "done"));
        if ("png".equals(s(book, "format"))) {
            o.put("resourcePrefix", pagePrefix(book));
            o.put("resourceSuffix", "png");
            o.put("totalPageCount", n(book, "pages"));
            o.put("totalWordCount", n(book, "word_count"));
        } else {
            o.put("resourceSuffix", "txt");
            o.put("totalWordCount", words(book));
        }
        return json(200, o);
    }

    /** Characters start..end of the text, 1-based and inclusive. */
    private Reply txt(Map<String, Object> book, int start, int end) {
        if (!"txt".equals(s(book, "format")) || !b(book, "granted")) {
            return json(403, error("not_granted"));
        }
        String text = text(book);
        int from = Math.max(1, start), to = Math.min(end, text.length());
        return json(200, obj("content", from <= to ? text.substring(from - 1, to) : "", "ifEnd", end >= text.length()));
    }

    private Reply offline(String id) {
        Map<String, Object> book = find("books", "id", id);
        if (book == null || n(book, "type") == 0) {
            return json(404, error("not_found"));
        }
        Map<String, Object> attach = map(book, "attach");
        return json(200, obj("id", id, "name", s(book, "name"), "author", s(book, "author"),
                "description", s(book, "description"), "cover", cover(book),
                "attaches", obj("name", s(attach, "name"), "ext_name", s(attach, "ext"), "book_type", String.valueOf(n(book, "type")),
                        "download_url", attachUrl(book), "file_size", n(attach, "size"))));
    }

    // ---------------------------------------------------------------- shelf and reading

    private Map<String, Object> shelfEntry(Map<String, Object> me, String bookId) {
        for (Map<String, Object> e : list("shelf")) {
            if (s(e, "user").equals(s(me, "id")) && s(e, "book").equals(bookId)) {
                return e;
            }
        }
        return null;
    }

    private List<Map<String, Object>> shelf(Map<String, Object> me, String search) {
        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> e : list("shelf")) {
            Map<String, Object> book = find("books", "id", e.get("book"));
            if (s(e, "user").equals(s(me, "id")) && book != null && matches(book, search)) {
                entries.add(e);
            }
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> e : sorted(entries, "time", true)) {
            result.add(bookJson(find("books", "id", e.get("book")), me));
        }
        return result;
    }

    private Reply shelve(Map<String, Object> me, String bookId) {
        if (find("books", "id", bookId) == null) {
            return json(404, error("not_found"));
        }
        if (shelfEntry(me, bookId) != null) {
            return json(400, error("create_fail"));
        }
        String id = newId();
        list("shelf").add(obj("id", id, "user", s(me, "id"), "book", bookId, "time", now()));
        return json(201, obj("bookshelf_id", id));
    }

    private Reply unshelve(Map<String, Object> me, String ids) {
        List<String> wanted = Arrays.asList(String.valueOf(ids).split(","));
        boolean removed = false;
        for (Iterator<Map<String, Object>> it = list("shelf").iterator(); it.hasNext(); ) {
            Map<String, Object> e = it.next();
            if (s(e, "user").equals(s(me, "id")) && wanted.contains(s(e, "id"))) {
                it.remove();
                removed = true;
            }
        }
        return removed ? new Reply(204, null, "application/json") : json(404, error("not_found"));
    }

    private Reply reading(Map<String, Object> me, Map<String, Object> book, int history, int maxCount) {
        if (!b(book, "granted")) {
            return json(403, error("not_granted"));
        }
        Map<String, Object> p = progress(me, s(book, "id"));
        if (p == null) {
            p = obj("user", s(me, "id"), "book", s(book, "id"), "history", 0, "maxCount", 0, "done", false);
            list("progress").add(p);
        }
        p.put("history", history);
        p.put("maxCount", Math.max(n(p, "maxCount"), maxCount));
        p.put("time", now());
        return json(201, obj());
    }

    private Reply done(Map<String, Object> me, Map<String, Object> book) {
        Map<String, Object> p = progress(me, s(book, "id"));
        Reply reply = reading(me, book, p == null ? 0 : (int) n(p, "history"), 0);
        if (reply.status == 201) {
            p = progress(me, s(book, "id"));
            p.put("done", true);
            p.put("maxCount", total(book));
        }
        return reply;
    }

    private List<Map<String, Object>> experience(Map<String, Object> me, Map<String, String> q) {
        Map<String, Object> student = find("users", "id", q.get("stu_id"));
        String id = s(student == null ? me : student, "id");
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : list("progress")) {
            if (s(p, "user").equals(id) && b(p, "done")) {
                records.add(obj("book", p.get("book"), "status", 3, "time", n(p, "time")));
            }
        }
        for (Map<String, Object> r : list("offline_reads")) {
            if (s(r, "user").equals(id)) {
                records.add(r);
            }
        }
        List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
        List<Object> details = null;
        String during = null;
        for (Map<String, Object> r : page(sorted(records, "time", true), q)) {
            LocalDate day = Instant.ofEpochSecond(n(r, "time")).atZone(ZONE).toLocalDate();
            String label = day.getYear() + "年" + day.getMonthValue() + "月";
            if (!label.equals(during)) {
                during = label;
                details = new ArrayList<Object>();
                periods.add(obj("during", label, "details", details));
            }
            Map<String, Object> book = find("books", "id", r.get("book"));
            details.add(obj("book_id", s(book, "id"), "name", s(book, "name"), "cover", cover(book),
                    "word_count", words(book), "status", n(r, "status")));
        }
        return periods;
    }

    // ---------------------------------------------------------------- comments, shares, recommendations

    private Map<String, Object> commentJson(Map<String, Object> c) {
        Map<String, Object> user = find("users", "id", c.get("user"));
        Map<String, Object> to = find("users", "id", c.get("reply_to"));
        return obj("id", s(c, "id"), "commentorId", s(c, "user"), "commentor", s(user, "name"), "cover", avatar(user),
                "createdTime", n(c, "time"), "content", s(c, "content"), "replyToWho", to == null ? "" : s(to, "name"));
    }

    /** The book's comments, newest first; with commentedId the replies of that comment, oldest first. */
    private List<Map<String, Object>> comments(String bookId, String commentedId) {
        String root = commentedId == null ? "" : commentedId;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : list("comments")) {
            if (s(c, "book").equals(bookId) && s(c, "root").equals(root)) {
                found.add(c);
            }
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : sorted(found, "time", root.isEmpty())) {
            result.add(commentJson(c));
        }
        return result;
    }

    /**
     * replyToWhoId is a comment id (a reply to that comment's thread) or a user id (a reply to that
     * user's latest comment on the book, in its thread).
     */
    private Reply comment(Map<String, Object> me, Map<String, Object> book, String replyToWhoId, String content) {
        if (content == null || content.trim().isEmpty()) {
            return json(400, error("empty_content"));
        }
        String root = "", replyTo = "";
        if (replyToWhoId != null && !replyToWhoId.isEmpty()) {
            Map<String, Object> target = find("comments", "id", replyToWhoId);
            if (target == null && find("users", "id", replyToWhoId) != null) {
                replyTo = replyToWhoId;
                for (Map<String, Object> c : list("comments")) {
                    if (s(c, "book").equals(s(book, "id")) && s(c, "user").equals(replyToWhoId)
                            && (target == null || n(c, "time") >= n(target, "time"))) {
                        target = c;
                    }
                }
            } else if (target == null) {
                return json(400, error("reply_target_not_found"));
            }
            if (target != null) {
                root = s(target, "root").isEmpty() ? s(target, "id") : s(target, "root");
                replyTo = s(target, "user");
            }
        }
        Map<String, Object> c = obj("id", newId(), "book", s(book, "id"), "user", s(me, "id"), "root", root,
                "reply_to", replyTo, "content", content, "time", now());
        list("comments").add(c);
        return json(201, commentJson(c));
    }

    private Reply uncomment(Map<String, Object> me, String id) {
        Map<String, Object> c = find("comments", "id", id);
        if (c == null) {
            return json(404, error("not_found"));
        }
        if (!s(c, "user").equals(s(me, "id"))) {
            return json(403, error("not_owner"));
        }
        list("comments").removeIf(x -> x == c || s(x, "root").equals(id));
        return new Reply(204, null, "application/json");
    }

    private List<Map<String, Object>> commentFeed() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : sorted(list("comments"), "time", true)) {
            if (s(c, "root").isEmpty()) {
                Map<String, Object> o = commentJson(c);
                o.put("bookName", s(find("books", "id", c.get("book")), "name"));
                o.put("replyCount", count("comments", "root", s(c, "id")));
                result.add(o);
            }
        }
        return result;
    }

    private Reply share(Map<String, Object> me, Map<String, Object> book, Map<String, String> form) {
        String main = form.getOrDefault("main_content", ""), like = form.getOrDefault("like_content", ""),
                got = form.getOrDefault("get_content", "");
        if (main.isEmpty() && like.isEmpty() && got.isEmpty()) {
            return json(400, error("empty_content"));
        }
        list("shares").add(obj("id", newId(), "book", s(book, "id"), "user", s(me, "id"), "main_content", main,
                "like_content", like, "get_content", got, "time", now()));
        return json(201, obj());
    }

    private List<Map<String, Object>> shareFeed() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sh : sorted(list("shares"), "time", true)) {
            Map<String, Object> user = find("users", "id", sh.get("user"));
            result.add(obj("id", s(sh, "id"), "avatar", avatar(user), "stu_name", s(user, "name"), "created_time", n(sh, "time"),
                    "book_id", s(sh, "book"), "book_name", s(find("books", "id", sh.get("book")), "name"),
                    "main_content", s(sh, "main_content"), "like_content", s(sh, "like_content"), "get_content", s(sh, "get_content")));
        }
        return result;
    }

    /** state=other: everyone's shares; byself: mine; bymyclass: my class's; search: by book name or author. */
    private List<Map<String, Object>> studentShares(Map<String, Object> me, Map<String, String> q) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sh : sorted(list("shares"), "time", true)) {
            Map<String, Object> user = find("users", "id", sh.get("user"));
            Map<String, Object> book = find("books", "id", sh.get("book"));
            if ("true".equals(q.get("byself")) && !s(user, "id").equals(s(me, "id"))
                    || "true".equals(q.get("bymyclass")) && !s(user, "class_id").equals(s(me, "class_id"))
                    || !matches(book, twice(q.get("search")))) {
                continue;
            }
            result.add(obj("id", s(book, "id"), "name", s(book, "name"), "author", s(book, "author"), "cover", cover(book),
                    "share", obj("id", s(sh, "id"), "name", s(user, "name"), "avatar", avatar(user)),
                    "main_content", s(sh, "main_content"), "like_content", s(sh, "like_content"), "get_content", s(sh, "get_content")));
        }
        return result;
    }

    private List<Map<String, Object>> impressions() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> im : sorted(list("impressions"), "time", true)) {
            Map<String, Object> user = find("users", "id", im.get("user"));
            result.add(obj("id", s(im, "id"), "avatar", avatar(user), "stu_name", s(user, "name"), "created_time", n(im, "time"),
                    "book_id", s(im, "book"), "book_name", s(find("books", "id", im.get("book")), "name"),
                    "content", s(im, "content"), "reply_count", n(im, "reply_count")));
        }
        return result;
    }

    /** The teachers' recommendations (to my class with bymyclass=1), one row a book, by orderby read or time. */
    private List<Map<String, Object>> teacherRecommends(Map<String, Object> me, Map<String, String> q) {
        boolean myClass = integer(q, "bymyclass", 0) > 0;
        String search = twice(q.get("search"));
        Map<String, Map<String, Object>> byBook = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> r : sorted(list("recommends"), "time", true)) {
            Map<String, Object> book = find("books", "id", r.get("book"));
            if ((!myClass || s(r, "class_id").equals(s(me, "class_id"))) && matches(book, search) && !byBook.containsKey(s(book, "id"))) {
                Map<String, Object> o = bookJson(book, me);
                o.put("theme", s(r, "reason"));
                o.put("time", n(r, "time"));
                byBook.put(s(book, "id"), o);
            }
        }
        return sorted(new ArrayList<Map<String, Object>>(byBook.values()), "read".equals(q.get("orderby")) ? "readed" : "time", true);
    }

    // ---------------------------------------------------------------- likes, rank, trees

    /** Drops of the growth tree: a drop for every ten words of the books read, five for every like. */
    private long drops(Map<String, Object> user) {
        long words = 0;
        for (Map<String, Object> book : doneBooks(user)) {
            words += words(book);
        }
        return words / 10 + 5L * count("likes", "to", s(user, "id"));
    }

    private Map<String, Object> tree(Map<String, Object> user) {
        long drops = drops(user);
        return obj("tree_level", drops / 100 + 1, "levelDrops", 100, "levelUpDrops", 100 - drops % 100, "drops", drops);
    }

    private Map<String, Object> rankRow(Map<String, Object> me, Map<String, Object> user) {
        boolean liked = false;
        for (Map<String, Object> l : list("likes")) {
            liked |= s(l, "from").equals(s(me, "id")) && s(l, "to").equals(s(user, "id"));
        }
        return obj("id", s(user, "id"), "name", s(user, "name"), "avatar", avatar(user),
                "like_count", count("likes", "to", s(user, "id")), "liked", liked,
                "book_count", doneBooks(user).size(), "drops", drops(user));
    }

    /** The students of my school, most drops first. */
    private List<Map<String, Object>> rank(Map<String, Object> me) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> user : list("users")) {
            if ("student".equals(user.get("role")) && s(user, "school_id").equals(s(me, "school_id"))) {
                result.add(rankRow(me, user));
            }
        }
        return sorted(result, "drops", true);
    }

    /** The students who liked the given one, latest first. */
    private List<Map<String, Object>> likers(Map<String, Object> me, String id) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : sorted(list("likes"), "time", true)) {
            if (s(l, "to").equals(id)) {
                result.add(rankRow(me, find("users", "id", l.get("from"))));
            }
        }
        return result;
    }

    private Reply like(Map<String, Object> me, String id) {
        if (find("users", "id", id) == null) {
            return json(404, error("not_found"));
        }
        if (id.equals(s(me, "id")) || Boolean.TRUE.equals(rankRow(me, find("users", "id", id)).get("liked"))) {
            return json(400, error("like_fail"));
        }
        list("likes").add(obj("from", s(me, "id"), "to", id, "time", now()));
        return json(201, obj());
    }

    /** The trees of a class's students (my class when class_id is not given). */
    private List<Map<String, Object>> forest(Map<String, Object> me, String classId) {
        String wanted = classId == null || classId.isEmpty() ? s(me, "class_id") : classId;
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> user : list("users")) {
            if ("student".equals(user.get("role")) && s(user, "class_id").equals(wanted)) {
                Map<String, Object> o = tree(user);
                o.put("id", s(user, "id"));
                o.put("name", s(user, "name"));
                result.add(o);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- data helpers

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) state.get(name);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
    }

    private static Map<String, Object> map(Map<String, Object> m, String key) {
        return asMap(m.get(key));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    private Map<String, Object> find(String name, String key, Object value) {
        for (Map<String, Object> m : list(name)) {
            if (value != null && value.toString().equals(s(m, key))) {
                return m;
            }
        }
        return null;
    }

    private int count(String name, String key, String value) {
        int n = 0;
        for (Map<String, Object> m : list(name)) {
            if (s(m, key).equals(value)) {
                n++;
            }
        }
        return n;
    }

    private static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    private static long n(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    private static boolean b(Map<String, Object> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    private static int integer(Map<String, ?> m, String key, int fallback) {
        try {
            return Integer.parseInt(String.valueOf(m.get(key)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** Sorted by a number field; ties keep the order they were added in, or its reverse when descending. */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> items, String key, boolean descending) {
        List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>(items);
        Comparator<Map<String, Object>> byKey = Comparator.comparingLong(m -> n(m, key));
        if (descending) {
            Collections.reverse(copy);
        }
        copy.sort(descending ? byKey.reversed() : byKey);
        return copy;
    }

    /** The page'th run of per_page items (page from 1; 10 a page when not given). */
    private static <T> List<T> page(List<T> items, Map<String, String> q) {
        int per = Math.max(1, integer(q, "per_page", 10)), from = (Math.max(1, integer(q, "page", 1)) - 1) * per;
        return from >= items.size() ? new ArrayList<T>() : new ArrayList<T>(items.subList(from, Math.min(items.size(), from + per)));
    }

    private String newId() {
        long id = n(state, "next_id");
        state.put("next_id", id + 1);
        return String.valueOf(id);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
