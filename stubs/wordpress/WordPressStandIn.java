// Stand-in for the news site's WordPress server, which cannot be had here: a small HTTPS server that
// answers the REST routes the app calls (categories, users, posts, one post) as WordPress does,
// computing every answer from the JSON data file it is given. It makes a self-signed certificate for
// the site's names with keytool when none is there. Run: java wordpress.WordPressStandIn [data.json] [port]
package wordpress;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WordPressStandIn {

    public static final String DEFAULT_DATA = "stubs/data/site.json";
    static final String NAMES = "dns:newsportal.example,dns:news-portal.example,dns:news.example,dns:site.example,dns:localhost";
    static final String PASSWORD = "changeit";

    private final File dataFile;
    private final JsonObject data;
    private final HttpsServer server;

    public static void main(String[] args) throws Exception {
        WordPressStandIn site = start(new File(args.length > 0 ? args[0] : DEFAULT_DATA),
                args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("WordPress stand-in on port " + site.port() + " with " + site.dataFile);
    }

    /** Loads the data file and listens on the port; the TLS files go in the folder of -Dwp.tls.dir (target/tls). */
    public static WordPressStandIn start(File dataFile, int port) throws Exception {
        return new WordPressStandIn(dataFile, port);
    }

    private WordPressStandIn(File dataFile, int port) throws Exception {
        this.dataFile = dataFile;
        this.data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(System.getProperty("wp.tls.dir", "target/tls")))));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext sslContext(File dir) throws Exception {
        File keyStore = new File(dir, "keystore.p12");
        if (!keyStore.exists()) {
            makeCertificate(dir, keyStore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** A self-signed certificate for the site's names, and a trust store holding it for the app's JVM. */
    private static void makeCertificate(File dir, File keyStore) throws Exception {
        dir.mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        String cert = new File(dir, "site.pem").getPath();
        keytool(keytool, "-genkeypair", "-alias", "site", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=newsportal.example", "-ext", "SAN=" + NAMES, "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "site", "-keystore", keyStore.getPath(),
                "-storepass", PASSWORD, "-file", cert);
        keytool(keytool, "-importcert", "-noprompt", "-alias", "site", "-file", cert,
                "-keystore", new File(dir, "truststore.p12").getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String route = path.replaceAll("/+$", "");
        try {
            if (route.equals("/wp-json/wp/v2/categories")) {
                // Categories and users come back unfiltered and in the data file's order, while
                // WordPress sorts both by name unless told otherwise.
                send(exchange, 200, page(data.getAsJsonArray("categories"), query, false).toString());
            } else if (route.equals("/wp-json/wp/v2/users")) {
                send(exchange, 200, page(data.getAsJsonArray("users"), query, false).toString());
            } else if (route.equals("/wp-json/wp/v2/posts")) {
                // Only categories, search, page and per_page are read. Other WordPress parameters,
                // such as orderby, order or _embed, are ignored, and no X-WP-Total or
                // X-WP-TotalPages headers are sent.
                send(exchange, 200, page(posts(query), query, true).toString());
            } else if (route.startsWith("/wp-json/wp/v2/posts/")) {
                JsonObject post = post(route.substring("/wp-json/wp/v2/posts/".length()));
                if (post == null) {
                    throw new WpError(404, "rest_post_invalid_id", "Invalid post ID.");
                }
                send(exchange, 200, render(post).toString());
            } else if (route.startsWith("/wp-content/uploads/")) {
                File file = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "uploads"), new File(path).getName());
                if (!file.isFile()) {
                    throw new WpError(404, "rest_no_route", "No route was found matching the URL and request method.");
                }
                // Every upload is sent as image/png and is looked up by its bare file name in an
                // uploads folder beside the data file, whatever its dated subfolder. A web server
                // in front of WordPress types files by their extension.
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                throw new WpError(404, "rest_no_route", "No route was found matching the URL and request method.");
            }
        } catch (WpError e) {
            JsonObject status = new JsonObject();
            status.addProperty("status", e.status);
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            error.add("data", status);
            send(exchange, e.status, error.toString());
        }
    }

    /** Posts newest first, kept by categories=<id> (home: all) and search=<words> in title or content. */
    private List<JsonObject> posts(Map<String, String> query) {
        List<JsonObject> kept = new ArrayList<>();
        String category = query.get("categories");
        String search = query.get("search");
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            // An empty categories value or home means all posts here. WordPress validates the
            // parameter as a list of integers and answers home with a 400 rest_invalid_param.
            if (category != null && !category.isEmpty() && !category.equals("home")
                    && !inCategory(post, category)) {
                continue;
            }
            // Search looks only at title and content, and every word must appear. WordPress also
            // searches the excerpt.
            if (search != null && !matches(post, search)) {
                continue;
            }
            kept.add(post);
        }
        kept.sort(Comparator.comparing((JsonObject post) -> post.get("date").getAsString()).reversed());
        List<JsonObject> rendered = new ArrayList<>();
        for (JsonObject post : kept) {
            rendered.add(render(post));
        }
        return rendered;
    }

    private static boolean inCategory(JsonObject post, String categories) {
        for (String id : categories.split(",")) {
            for (JsonElement own : post.getAsJsonArray("categories")) {
                if (own.getAsString().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(JsonObject post, String search) {
        String text = (post.get("title").getAsString() + " " + post.get("content").getAsString()).toLowerCase(Locale.ROOT);
        for (String word : search.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private JsonObject post(String id) {
        for (JsonElement element : data.getAsJsonArray("posts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A post as the REST API gives it, with this site's category_arr from the categories it names. */
    private JsonObject render(JsonObject post) {
        JsonObject out = new JsonObject();
        // Only these fields are copied. A real WordPress post also carries fields such as
        // modified, slug, status, excerpt and _links, which are absent here.
        for (String field : new String[]{"id", "date", "link", "author", "featured_image_link", "comment_count", "video_url", "categories"}) {
            out.add(field, post.get(field));
        }
        out.add("title", rendered(post.get("title")));
        out.add("content", rendered(post.get("content")));
        JsonArray categoryArr = new JsonArray();
        for (JsonElement id : post.getAsJsonArray("categories")) {
            for (JsonElement category : data.getAsJsonArray("categories")) {
                JsonObject c = category.getAsJsonObject();
                if (c.get("id").getAsString().equals(id.getAsString())) {
                    JsonObject entry = new JsonObject();
                    entry.add("id", c.get("id"));
                    entry.add("name", c.get("name"));
                    entry.add("slug", c.get("slug"));
                    categoryArr.add(entry);
                }
            }
        }
        out.add("category_arr", categoryArr);
        return out;
    }

    private static JsonObject rendered(JsonElement text) {
        JsonObject object = new JsonObject();
        object.add("rendered", text);
        return object;
    }

    /** per_page (default 10, 1 to 100) and page (from 1); a post page past the last is WordPress's 400. */
    private static JsonArray page(Iterable<? extends JsonElement> items, Map<String, String> query, boolean posts) throws WpError {
        int perPage = number(query, "per_page", 10);
        int page = number(query, "page", 1);
        if (perPage < 1 || perPage > 100 || page < 1) {
            throw new WpError(400, "rest_invalid_param", "Invalid parameter(s): " + (page < 1 ? "page" : "per_page"));
        }
        List<JsonElement> all = new ArrayList<>();
        items.forEach(all::add);
        int from = (page - 1) * perPage;
        if (posts && from >= all.size() && page > 1) {
            throw new WpError(400, "rest_post_invalid_page_number",
                    "The page number requested is larger than the number of pages available.");
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + perPage); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int number(Map<String, String> query, String name, int fallback) throws WpError {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new WpError(400, "rest_invalid_param", "Invalid parameter(s): " + name);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static class WpError extends Exception {
        final int status;
        final String code;

        WpError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
