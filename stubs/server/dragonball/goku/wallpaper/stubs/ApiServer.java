package dragonball.goku.wallpaper.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, which can't be had here: a small working replacement that
 * runs in-process on 127.0.0.1. It loads a JSON data file ({"users": {}, "favorites": {},
 * "images": {}}, each keyed by record id) at start, keeps the data in memory and answers every
 * call of ICallMyApiForApp from it. It also serves the image files that the data names: a
 * link_img, thumbnail or link_thumb that is not a URL is a file beside the data file, served at
 * /files/NAME on this server's own address.
 */
public class ApiServer {
    public static final String USERS = "users";
    public static final String FAVORITES = "favorites";
    public static final String IMAGES = "images";
    private static final String[] LINK_KEYS = {"link_img", "thumbnail", "link_thumb"};
    private static final Pattern RECORD = Pattern.compile("/(users|favorites|images)/([^/]+)\\.json");
    private static final Pattern ALBUM = Pattern.compile("/album/vonad/([^/]+)");

    private final JsonObject data;
    private final File folder;
    private final HttpServer server;

    /**
     * Loads the data file and starts serving on the given port, or on a free one when it is 0.
     */
    public ApiServer(File dataFile, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (String name : new String[]{USERS, FAVORITES, IMAGES}) {
            if (!data.has(name) || !data.get(name).isJsonObject()) {
                data.add(name, new JsonObject());
            }
        }
        folder = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The live records of one collection (USERS, FAVORITES or IMAGES), keyed by id. Change them
     * only while holding the collection's lock.
     */
    public JsonObject collection(String name) {
        return data.getAsJsonObject(name);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher record = RECORD.matcher(path);
        Matcher album = ALBUM.matcher(path);
        if (path.startsWith("/files/") && "GET".equals(method)) {
            File file = new File(folder, path.substring("/files/".length()));
            if (!file.isFile()) {
                send(exchange, 404, "image/png", new byte[0]);
            } else {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            }
        } else if ("/users.json".equals(path) && "GET".equals(method)) {
            reply(exchange, select(USERS, "android_id", query.get("android_id")));
        } else if ("/favorites.json".equals(path) && "GET".equals(method)) {
            reply(exchange, select(FAVORITES, "id_user", query.get("idUser")));
        } else if (album.matches() && "GET".equals(method)) {
            reply(exchange, select(IMAGES, "id_album", album.group(1)));
        } else if (record.matches()) {
            JsonObject records = collection(record.group(1));
            String id = record.group(2);
            synchronized (records) {
                if ("GET".equals(method)) {
                    reply(exchange, records.has(id) ? withLinks(records.get(id).getAsJsonObject()) : JsonNull.INSTANCE);
                } else if ("PUT".equals(method) && !IMAGES.equals(record.group(1))) {
                    try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                        JsonElement body = new JsonParser().parse(reader);
                        records.add(id, body);
                        reply(exchange, body);
                    }
                } else if ("DELETE".equals(method) && !IMAGES.equals(record.group(1))) {
                    records.remove(id);
                    reply(exchange, JsonNull.INSTANCE);
                } else {
                    send(exchange, 405, "text/plain", new byte[0]);
                }
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The records of a collection whose field equals the value, keyed by id.
     */
    private JsonObject select(String name, String field, String value) {
        JsonObject result = new JsonObject();
        JsonObject records = collection(name);
        synchronized (records) {
            for (Map.Entry<String, JsonElement> entry : records.entrySet()) {
                JsonElement fieldValue = entry.getValue().getAsJsonObject().get(field);
                if (value != null && fieldValue != null && value.equals(fieldValue.getAsString())) {
                    result.add(entry.getKey(), withLinks(entry.getValue().getAsJsonObject()));
                }
            }
        }
        return result;
    }

    /**
     * A copy of the record whose file names are turned into URLs of this server.
     */
    private JsonObject withLinks(JsonObject record) {
        JsonObject copy = record.deepCopy();
        for (String key : LINK_KEYS) {
            if (copy.has(key) && copy.get(key).isJsonPrimitive() && !copy.get(key).getAsString().contains("://")) {
                copy.addProperty(key, getBaseUrl() + "/files/" + copy.get(key).getAsString());
            }
        }
        return copy;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
