// Stand-in for the servers the browser calls (home page content, news, geo IP, app offers, search
// suggestions, remote configuration, impression and click tracking). Answers are computed from
// each request and the data files in stubs/server/data. Plain HTTP on the given port; the same
// answers over HTTPS on the next port for the tracking and image URLs it hands out, which the app
// turns into https (its certificate, data/stub-tls.p12, is made trusted in this JVM by start()).
package com.android.valnevio.browser.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public final class StubServer {
    public static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs", "server", "data");
    private static final String PASSWORD = "changeit";
    private static final ObjectMapper JSON = new ObjectMapper();

    private static HttpServer http;
    private static HttpsServer https;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    private StubServer() {
    }

    /** Starts both servers (no-op when already running) and forgets earlier requests. */
    public static synchronized void start(int port) throws Exception {
        if (http != null) {
            return;
        }
        requests.clear();
        hits.clear();
        String keystore = DATA.resolve("stub-tls.p12").toString();
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", keystore);
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port + 1), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", StubServer::handle);
        https.createContext("/", StubServer::handle);
        http.start();
        https.start();
    }

    private static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DATA.resolve("stub-tls.p12").toFile())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        // Conscrypt, as Robolectric's sandbox adds it as the first security provider: the JDK's own
        // TLS server fails once that provider is first.
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** Every request received, as "path?query", in order. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The impression and click URLs hit, as "path?query", in order. */
    public static List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("browser.stub.port", 8765);
        start(port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ (https on " + https.getAddress().getPort() + ")");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String line = path + (query == null ? "" : "?" + query);
        requests.add(line);
        Map<String, String> params = parseQuery(query);
        try {
            if (path.startsWith("/impression/") || path.startsWith("/click/")) {
                hits.add(line);
                String target = params.get("url");
                if (target != null) {
                    exchange.getResponseHeaders().set("Location", target);
                    send(exchange, 302, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "text/plain", "recorded".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/image/")) {
                send(exchange, 200, "image/png", image(path.substring("/image/".length())));
            } else {
                JsonNode body;
                switch (path) {
                    case "/content/v2": body = content(params); break;
                    case "/news/v1": body = news(params); break;
                    case "/geoip/v1": body = geoIp(exchange.getRemoteAddress().getAddress().getHostAddress()); break;
                    case "/apps/v1": body = apps(params); break;
                    case "/autocomplete/v1": body = suggestions(params); break;
                    case "/configuration/v1": body = data("configuration.json"); break;
                    default: throw new Failure(404, "Unknown path " + path);
                }
                send(exchange, 200, "application/json", JSON.writeValueAsBytes(body));
            }
        } catch (Failure f) {
            ObjectNode error = JSON.createObjectNode().put("statusCode", f.code).put("statusDescription", f.getMessage());
            send(exchange, f.code, "application/json", JSON.writeValueAsBytes(error));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The page's components and the client's configuration, for page and clientId. */
    private static JsonNode content(Map<String, String> params) throws IOException {
        JsonNode data = data("content.json");
        JsonNode children = data.path("pages").get(params.getOrDefault("page", ""));
        if (children == null) {
            throw new Failure(404, "Unknown page " + params.get("page"));
        }
        String clientId = params.getOrDefault("clientId", "");
        JsonNode client = data.path("clients").get(clientId);
        if (client == null) {
            throw new Failure(400, "Unknown clientId " + clientId);
        }
        ObjectNode config = ((ObjectNode) client.deepCopy())
                .put("clientid", clientId)
                .put("brand", params.getOrDefault("affiliateId", client.path("clientName").asText()))
                .put("variant", Integer.parseInt(params.getOrDefault("variant", "0")));
        ObjectNode body = JSON.createObjectNode().put("statusCode", 200).put("statusDescription", "OK");
        body.set("children", children);
        body.set("config", config);
        return body;
    }

    /** Up to limit articles of the category, newest first, with their tracking URLs. */
    private static JsonNode news(Map<String, String> params) throws IOException {
        if (params.getOrDefault("apiKey", "").isEmpty()) {
            throw new Failure(401, "Missing apiKey");
        }
        String category = params.getOrDefault("category", "Top News");
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        JsonNode data = data("news.json");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        ArrayNode articles = JSON.createArrayNode();
        for (JsonNode a : data.path("articles")) {
            boolean inCategory = false;
            for (JsonNode c : a.path("categories")) {
                inCategory |= c.asText().equalsIgnoreCase(category);
            }
            if (!inCategory || articles.size() >= limit) {
                continue;
            }
            String id = a.path("id").asText();
            long published = System.currentTimeMillis() - a.path("ageMinutes").asLong() * 60_000L;
            ObjectNode article = articles.addObject()
                    .put("id", id)
                    .put("promoted", a.path("promoted").asBoolean())
                    .put("title", a.path("title").asText())
                    .put("description", a.path("description").asText())
                    .put("clickURL", plainUrl("/click/news/" + id + "?url=" + encode(a.path("url").asText())))
                    .put("thumbnailURL", plainUrl("/image/" + id + ".png"))
                    .put("largeThumbnailURL", plainUrl("/image/" + id + "-large.png"))
                    .put("publishTime", time.format(new Date(published)))
                    .put("author", a.path("author").asText())
                    .put("shareURL", a.path("url").asText())
                    .put("impressionURL", trackingUrl("/impression/news/" + id));
            article.set("categories", a.path("categories"));
        }
        ObjectNode report = JSON.createObjectNode();
        report.set("articles", articles);
        report.put("singularDomain", "news.example.org")
                .put("impressionURL", trackingUrl("/impression/news-report?category=" + encode(category) + "&count=" + articles.size()))
                .put("attribution", data.path("attribution").asText());
        ObjectNode body = JSON.createObjectNode().put("statusCode", "200").put("statusDescription", "OK");
        body.set("report", report);
        return body;
    }

    /** The location of the asking address: the first network of data/geoip.json holding it. */
    private static JsonNode geoIp(String ip) throws IOException {
        long number = ipNumber(ip);
        for (JsonNode n : data("geoip.json").path("networks")) {
            String[] cidr = n.path("network").asText().split("/");
            int bits = Integer.parseInt(cidr[1]);
            long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
            if ((number & mask) == (ipNumber(cidr[0]) & mask)) {
                ObjectNode location = ((ObjectNode) n.deepCopy()).put("ip", ip).put("ip_no", String.valueOf(number)).put("status", "OK");
                location.remove("network");
                return location;
            }
        }
        throw new Failure(404, "No location for " + ip);
    }

    /** Up to count offers, organic or not as asked, with their tracking URLs. */
    private static JsonNode apps(Map<String, String> params) throws IOException {
        int count = Integer.parseInt(params.getOrDefault("count", "10"));
        boolean organic = Boolean.parseBoolean(params.get("organic"));
        ArrayNode offers = JSON.createArrayNode();
        for (JsonNode a : data("apps.json").path("apps")) {
            if (offers.size() >= count || a.path("organic").asBoolean() != organic) {
                continue;
            }
            String id = a.path("appId").asText();
            offers.addObject()
                    .put("appId", id)
                    .put("title", a.path("title").asText())
                    .put("productThumbnailURL", "//127.0.0.1:" + https.getAddress().getPort() + "/image/" + id + ".png")
                    .put("impressionTrackingURL", "//127.0.0.1:" + https.getAddress().getPort() + "/impression/app/" + id)
                    .put("clickURL", plainUrl("/click/app/" + id + "?url=" + encode("https://play.google.com/store/apps/details?id=" + id)));
        }
        ObjectNode body = JSON.createObjectNode();
        body.set("offers", offers);
        return body;
    }

    /** OpenSearch suggestions: [query, [words of data/words.txt starting with the query]]. */
    private static JsonNode suggestions(Map<String, String> params) throws IOException {
        String query = params.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        ArrayNode body = JSON.createArrayNode().add(params.getOrDefault("query", ""));
        ArrayNode words = body.addArray();
        if (!query.isEmpty()) {
            for (String word : Files.readAllLines(DATA.resolve("words.txt"), StandardCharsets.UTF_8)) {
                if (word.toLowerCase(Locale.ROOT).startsWith(query) && words.size() < 8) {
                    words.add(word);
                }
            }
        }
        return body;
    }

    /** A solid square whose colour comes from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xFFFF) / 65535f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Served on the plain HTTP port: pages and images the app opens as they are. */
    private static String plainUrl(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Handed out as http, but the app sends impressions over https: the second port. */
    private static String trackingUrl(String path) {
        return "http://127.0.0.1:" + https.getAddress().getPort() + path;
    }

    private static JsonNode data(String name) throws IOException {
        return JSON.readTree(DATA.resolve(name).toFile());
    }

    private static long ipNumber(String ip) {
        long n = 0;
        for (String part : ip.split("\\.")) {
            n = (n << 8) | Integer.parseInt(part);
        }
        return n;
    }

    private static String encode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
