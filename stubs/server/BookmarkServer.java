// Stand-in for the bookmark service's HTTP API (oauth/token/ and api/1/...), which can't be had
// here. It serves the users, folders, tags and bookmarks of a JSON data file (stubs/server/
// data.json), kept and changed in memory, on the JDK's HTTP server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkServer {

    public static final String DATA_FILE = "stubs/server/data.json";

    private static final Pattern FOLDER = Pattern.compile("/api/1/@me/folders/([^/]+)/");
    private static final Pattern DELETE = Pattern.compile("/api/1/@me/links/([^/]+)/delete/");

    private final HttpServer http;
    private final JSONArray users;
    /** Access token to its user, and refresh token to the access token issued with it. */
    private final Map<String, JSONObject> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, JSONObject> refreshUsers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    private BookmarkServer(int port, String dataFile) throws IOException, JSONException {
        users = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getJSONArray("users");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Serves the data file on 127.0.0.1; port 0 takes a free one. */
    public static BookmarkServer start(int port, String dataFile) throws IOException, JSONException {
        return new BookmarkServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address that the app's "larder.server" setting takes. */
    public String address() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BookmarkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Bookmark server stand-in listening on " + server.address());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/oauth/token/")) {
                params.putAll(form(body));
                token(exchange, params);
                return;
            }
            if (!path.startsWith("/api/1/")) {
                send(exchange, 404, new JSONObject().put("detail", "Not found."));
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject user = auth == null ? null : accessTokens.get(auth.replaceFirst("^Bearer ", ""));
            if (user == null) {
                send(exchange, 401, new JSONObject().put("detail", "Invalid token."));
                return;
            }
            Matcher folder = FOLDER.matcher(path);
            Matcher delete = DELETE.matcher(path);
            if (path.equals("/api/1/@me/user/")) {
                send(exchange, 200, userJson(user));
            } else if (path.equals("/api/1/@me/folders/")) {
                send(exchange, 200, folders(user, params));
            } else if (folder.matches()) {
                send(exchange, 200, page(user, params, b -> b.getString("folder").equals(folder.group(1))));
            } else if (path.equals("/api/1/@me/search/")) {
                String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                send(exchange, 200, page(user, params, b -> matches(user, b, q)));
            } else if (path.equals("/api/1/@me/links/add/")) {
                add(exchange, user, new JSONObject(body));
            } else if (delete.matches() && remove(user, delete.group(1))) {
                send(exchange, 200, new JSONObject());
            } else {
                send(exchange, 404, new JSONObject().put("detail", "Not found."));
            }
        } catch (JSONException | RuntimeException e) {
            sendText(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    private void token(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        JSONObject user = null;
        if ("password".equals(params.get("grant_type"))) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.getString("username").equals(params.get("username"))
                        && u.getString("password").equals(params.get("password"))) {
                    user = u;
                }
            }
        } else if ("refresh_token".equals(params.get("grant_type")) && params.get("refresh_token") != null) {
            user = refreshUsers.remove(params.get("refresh_token"));
            if (user != null) {
                accessTokens.remove(refreshTokens.remove(params.get("refresh_token")));
            }
        }
        if (user == null) {
            send(exchange, 400, new JSONObject().put("error", "invalid_grant"));
            return;
        }
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, access);
        refreshUsers.put(refresh, user);
        // The reply carries only access_token and refresh_token, without the token_type field that
        // an OAuth 2 token response must include.
        send(exchange, 200, new JSONObject().put("access_token", access).put("refresh_token", refresh));
    }

    /** Makes a stored access token unknown, as an expired one is. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    private JSONObject userJson(JSONObject user) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[] {"id", "username", "first_name", "last_name", "timezone", "avatar", "is_trial"}) {
            out.put(key, user.get(key));
        }
        return out;
    }

    private JSONObject folders(JSONObject user, Map<String, String> params) throws JSONException {
        JSONArray folders = user.getJSONArray("folders");
        JSONArray results = new JSONArray();
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        for (int i = 0; i < folders.length() && i < limit; i++) {
            JSONObject f = folders.getJSONObject(i);
            int links = 0;
            for (JSONObject b : bookmarks(user)) {
                links += b.getString("folder").equals(f.getString("id")) ? 1 : 0;
            }
            results.put(new JSONObject().put("id", f.get("id")).put("name", f.get("name"))
                    .put("color", f.get("color")).put("parent", f.get("parent")).put("links", links));
        }
        return new JSONObject().put("count", folders.length()).put("results", results);
    }

    private interface Filter {
        boolean keep(JSONObject bookmark) throws JSONException;
    }

    /** The user's bookmarks that pass the filter, newest first, from offset up to limit of them. */
    private JSONObject page(JSONObject user, Map<String, String> params, Filter filter) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : bookmarks(user)) {
            if (filter.keep(b)) {
                found.add(b);
            }
        }
        found.sort((a, b) -> b.optString("created").compareTo(a.optString("created")));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        JSONArray results = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            results.put(bookmarkJson(user, found.get(i)));
        }
        return new JSONObject().put("count", found.size()).put("results", results);
    }

    private boolean matches(JSONObject user, JSONObject bookmark, String q) throws JSONException {
        StringBuilder text = new StringBuilder();
        text.append(bookmark.getString("title")).append('\n').append(bookmark.getString("url")).append('\n')
                .append(bookmark.isNull("description") ? "" : bookmark.getString("description"));
        JSONArray tags = bookmark.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            text.append('\n').append(find(user, "tags", "id", tags.getString(i)).getString("name"));
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(q);
    }

    private JSONObject bookmarkJson(JSONObject user, JSONObject b) throws JSONException {
        JSONObject folder = find(user, "folders", "id", b.getString("folder"));
        JSONArray tags = new JSONArray();
        for (int i = 0; i < b.getJSONArray("tags").length(); i++) {
            JSONObject t = find(user, "tags", "id", b.getJSONArray("tags").getString(i));
            tags.put(new JSONObject().put("id", t.get("id")).put("name", t.get("name")).put("color", t.get("color")));
        }
        return new JSONObject().put("id", b.get("id")).put("title", b.get("title"))
                .put("domain", URI.create(b.getString("url")).getHost()).put("url", b.get("url"))
                .put("description", b.opt("description"))
                .put("parent", new JSONObject().put("id", folder.get("id")).put("name", folder.get("name")))
                .put("created", b.get("created")).put("tags", tags);
    }

    private void add(HttpExchange exchange, JSONObject user, JSONObject request) throws IOException, JSONException {
        String url = request.optString("url", "").trim();
        if (user.getBoolean("trial_expired")) {
            sendText(exchange, 402, "Your trial has expired.");
            return;
        }
        if (url.isEmpty() || URI.create(url).getHost() == null
                || find(user, "folders", "id", request.optString("parent")) == null) {
            send(exchange, 400, new JSONObject().put("url", "A valid url and parent folder are required."));
            return;
        }
        JSONObject bookmark = find(user, "bookmarks", "url", url);
        if (bookmark == null) {
            bookmark = new JSONObject().put("id", "b" + nextId++).put("url", url)
                    .put("created", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            user.getJSONArray("bookmarks").put(bookmark);
        }
        JSONArray tagIds = new JSONArray();
        JSONArray names = request.optJSONArray("tags");
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONObject tag = find(user, "tags", "name", names.getString(i));
            if (tag == null) {
                tag = new JSONObject().put("id", "t" + nextId++).put("name", names.getString(i)).put("color", "9E9E9E");
                user.getJSONArray("tags").put(tag);
            }
            tagIds.put(tag.get("id"));
        }
        bookmark.put("title", request.optString("title", url)).put("folder", request.getString("parent"))
                .put("description", request.has("description") ? request.get("description") : JSONObject.NULL)
                .put("tags", tagIds);
        send(exchange, 200, bookmarkJson(user, bookmark));
    }

    private boolean remove(JSONObject user, String id) throws JSONException {
        JSONArray bookmarks = user.getJSONArray("bookmarks");
        for (int i = 0; i < bookmarks.length(); i++) {
            if (bookmarks.getJSONObject(i).getString("id").equals(id)) {
                bookmarks.remove(i);
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> bookmarks(JSONObject user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray bookmarks = user.getJSONArray("bookmarks");
        for (int i = 0; i < bookmarks.length(); i++) {
            list.add(bookmarks.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(JSONObject user, String list, String key, String value) throws JSONException {
        JSONArray items = user.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        reply(exchange, status, "application/json", body.toString());
    }

    private static void sendText(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, "text/plain", body);
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        // One request a connection: a client keeps no connection to a server that a test stopped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
