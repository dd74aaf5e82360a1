// Stand-in for the app's backend (https://wallpaper-host.example/bear/... and
// https://wallpapers.example/bear//...), which is not to be had: a JDK-only HTTPS server on this
// machine. It serves the files under data/ (the ad ids in iklan/bear.json, the pictures, their thumbs
// and the category images) and api/api.php: the settings, the category list, a category's wallpapers,
// and the view and download counters. Sizes, resolutions and MIME types come from the image files.
// Usage: java Server.java <data dir> <port> <PKCS12 key store> <password>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static Path data;
    static List<Map<String, String>> categories;
    static List<Map<String, String>> wallpapers;

    public static void main(String[] args) throws Exception {
        data = Path.of(args[0]).toAbsolutePath().normalize();
        categories = readTable("categories.tsv");
        wallpapers = readTable("wallpapers.tsv");
        char[] password = args[3].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + args[1]);
    }

    static List<Map<String, String>> readTable(String name) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(name));
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/api/api.php")) {
                String body = api(query(exchange.getRequestURI().getRawQuery()));
                send(exchange, body == null ? 404 : 200, "application/json",
                        body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = file(path);
                if (file.startsWith(data) && Files.isRegularFile(file)) {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    // "/bear/iklan/bear.json" and "/bear//upload/a.jpg" name data/iklan/bear.json and data/upload/a.jpg;
    // the path comes decoded, so "/bear//categories/teddy%20bears.png" names data/categories/teddy bears.png
    static Path file(String urlPath) {
        return data.resolve(urlPath.replaceFirst("^/bear/+", "")).normalize();
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return query;
    }

    static synchronized String api(Map<String, String> query) throws IOException {
        String action = String.valueOf(query.get("action"));
        String id = query.get("id");
        switch (action) {
            case "get_settings":
                return Files.readString(data.resolve("settings.json"));
            case "get_category":
                StringJoiner list = new StringJoiner(",", "{\"result\":[", "]}");
                for (Map<String, String> category : categories) {
                    long total = wallpapers.stream().filter(w -> w.get("category_id").equals(category.get("category_id"))).count();
                    Map<String, Object> item = new LinkedHashMap<>(category);
                    item.put("total_wallpaper", String.valueOf(total));
                    list.add(json(item));
                }
                return list.toString();
            case "get_category_detail":
                StringJoiner result = new StringJoiner(",", "{\"result\":[", "]}");
                for (Map<String, String> wallpaper : wallpapers) {
                    if (wallpaper.get("category_id").equals(id)) {
                        result.add(json(describe(wallpaper)));
                    }
                }
                return result.toString();
            case "view_count":
            case "download_count":
                String counter = action.equals("view_count") ? "views" : "downloads";
                for (Map<String, String> wallpaper : wallpapers) {
                    if (wallpaper.get("image_id").equals(id)) {
                        wallpaper.put(counter, String.valueOf(Integer.parseInt(wallpaper.get(counter)) + 1));
                        return "{\"result\":[" + json(Map.of("image_id", id, counter, Integer.parseInt(wallpaper.get(counter)))) + "]}";
                    }
                }
                return null;
            default:
                return null;
        }
    }

    // a wallpaper as the app reads it, with the size, resolution and MIME type of its image file
    static Map<String, Object> describe(Map<String, String> wallpaper) throws IOException {
        Path image = file(wallpaper.get("type").equals("url")
                ? wallpaper.get("image_url").replaceFirst("^https://[^/]+", "")
                : "/bear//" + wallpaper.get("image_upload"));
        BufferedImage picture = ImageIO.read(image.toFile());
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"image_id", "type", "image_upload", "image_url", "tags"}) {
            item.put(key, wallpaper.get(key));
        }
        for (Map<String, String> category : categories) {
            if (category.get("category_id").equals(wallpaper.get("category_id"))) {
                item.put("category_name", category.get("category_name"));
            }
        }
        item.put("resolution", picture.getWidth() + " x " + picture.getHeight());
        item.put("size", Math.round(Files.size(image) / 1024.0) + " KB");
        item.put("mime", URLConnection.guessContentTypeFromName(image.toString()));
        item.put("views", Integer.parseInt(wallpaper.get("views")));
        item.put("downloads", Integer.parseInt(wallpaper.get("downloads")));
        return item;
    }

    static String json(Map<String, ?> object) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        object.forEach((key, value) -> out.add(quote(key) + ":" + (value instanceof String ? quote((String) value) : value)));
        return out.toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
