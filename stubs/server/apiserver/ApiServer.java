// Stand-in for the app's own PHP API server, which can't be had here: it answers the app's requests from the
// data file stubs/api-data.tsv. Run: java stubs/server/apiserver/ApiServer.java [port] [data file]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** /v3/ is Turkish; /v3/en/, /v3/ru/ and /v3/fr/ the other languages. */
    private static final Pattern API_PATH = Pattern.compile("/v3/(?:(en|ru|fr)/)?(\\w+\\.php)");

    private final List<String[]> rows = new ArrayList<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private HttpServer server;
    private volatile CountDownLatch held = new CountDownLatch(0);

    /** Rows of the data file: lang, "serie", id, name; or lang, "episode", id, name, video id, serie, groupp, isdini. */
    public ApiServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** How often a counted request came, by its key ("view <video id>", "statistics <language>"). */
    public int count(String key) {
        return counts.getOrDefault(key, 0);
    }

    /** Replies wait until release(), as on a slow network. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            held.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Matcher api = API_PATH.matcher(path);
        String reply = null;
        if (path.equals("/statistics.php")) {
            reply = counted("statistics " + query.get("value"));
        } else if (api.matches()) {
            String lang = api.group(1) == null ? "tr" : api.group(1);
            String groupp = query.get("groupp");
            switch (api.group(2)) {
                case "filmgetir.php":
                    reply = list("serie", lang, "serie", null, false, "id", "name");
                    break;
                case "latest.php":
                    reply = list("latestepisode", lang, "episode", groupp, true, "id", "name", "value", "serie", "groupp", "isdini");
                    break;
                case "verigetir.php":
                    reply = list("episode", lang, "episode", null, false, "id", "name", "value");
                    break;
                case "arama.php":
                    reply = list("episode", lang, "episode", null, false, "id", "name", "value", "serie");
                    break;
                case "view.php":
                    reply = counted("view " + query.get("id"));
                    break;
                default:
            }
        }
        byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String counted(String key) {
        int count = counts.merge(key, 1, Integer::sum);
        System.out.println(key + " -> " + count);
        return "{\"count\":" + count + "}";
    }

    /** The rows of one kind and language as {"name":[{field:value}]}; newest (highest id) first when asked. */
    private String list(String name, String lang, String kind, String groupp, boolean newestFirst, String... fields) {
        List<String[]> picked = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(lang) && row[1].equals(kind) && (groupp == null || row[6].equals(groupp))) {
                picked.add(row);
            }
        }
        if (newestFirst) {
            picked.sort(Comparator.comparingInt((String[] row) -> Integer.parseInt(row[2])).reversed());
        }
        String[] columns = {"id", "name", "value", "serie", "groupp", "isdini"};
        StringJoiner items = new StringJoiner(",", "{\"" + name + "\":[", "]}");
        for (String[] row : picked) {
            StringJoiner item = new StringJoiner(",", "{", "}");
            for (String field : fields) {
                String value = row[2 + List.of(columns).indexOf(field)];
                boolean text = field.equals("name") || field.equals("value");
                item.add("\"" + field + "\":" + (text ? quote(value) : value));
            }
            items.add(item.toString());
        }
        return items.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/api-data.tsv");
        new ApiServer(data).start(port);
        System.out.println("API stand-in on http://127.0.0.1:" + port);
    }
}
