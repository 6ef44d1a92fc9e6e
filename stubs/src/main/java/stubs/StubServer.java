/*
 * Stand-in server for everything this library talks to that can't be reached here: the org (its
 * SOAP and REST APIs and its web pages) and the outside services. One JDK HttpServer on localhost,
 * HTTP on port 8480 and HTTPS on port 8443 (system properties stub.http.port and stub.https.port),
 * with the same handlers on both. Not a rebuild of any of them: each handler answers only what
 * this library's code asks, computed from what it was sent and from the in-memory record store.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.org.RecordStore;

public final class StubServer {

    public static final String KEYSTORE = "/stub-keystore.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";

    private static StubServer running;

    private final HttpServer http;
    private final HttpsServer https;

    /** Path prefix to handler; the longest prefix that matches a request wins. */
    static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/EWS/Exchange.asmx", new stubs.mail.ExchangeStandIn());
        routes.put("/gmail/", new stubs.mail.GmailStandIn());
        routes.put("/rest/v1/", new stubs.sauce.SauceStandIn());
        routes.put("/v2/sfdc/", new stubs.siq.SiqApi());
        routes.put("/siq/streamer/", new stubs.siq.SiqStreamer());
        routes.put("/siq/oauth/token", stubs.siq.SiqProvisioning.TOKENS);
        routes.put("/siq/provisioning/", new stubs.siq.SiqProvisioning());
        routes.put("/ofek/", new stubs.ofek.OfekApi());
        routes.put("/services/Soap/u/", new stubs.org.PartnerSoap());
        routes.put("/services/Soap/m/", new stubs.org.MetadataSoap());
        routes.put("/services/data/", new stubs.org.RestApi());
        routes.put("/", new stubs.ui.WebUi());
        return routes;
    }

    private StubServer(int httpPort, int httpsPort) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        Map<String, HttpHandler> routes = routes();
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            // The root context also gets the doubled-slash requests: it serves each by its route.
            HttpHandler handler = safe(route.getKey().equals("/") ? exchange -> dispatch(routes, exchange) : route.getValue());
            http.createContext(route.getKey(), handler);
            https.createContext(route.getKey(), handler);
        }
        if (!routes.containsKey("/")) {
            // A base URL ending in "/" joined to "/services/..." asks for "//services/...", which
            // the JDK reads as a host name and hands to the root context: serve it by its route.
            HttpHandler doubled = safe(exchange -> dispatch(routes, exchange));
            http.createContext("/", doubled);
            https.createContext("/", doubled);
        }
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
    }

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            RecordStore.get();
            running = new StubServer(httpPort(), httpsPort());
        }
        return running;
    }

    public static int httpPort() {
        return Integer.getInteger("stub.http.port", 8480);
    }

    public static int httpsPort() {
        return Integer.getInteger("stub.https.port", 8443);
    }

    public static String httpUrl() {
        return "http://localhost:" + httpPort();
    }

    public static String httpsUrl() {
        return "https://localhost:" + httpsPort();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on " + httpUrl() + " and " + httpsUrl() + ", serving:");
        routes().keySet().forEach(path -> System.out.println("  " + path));
        System.out.println("Press Ctrl+C to stop.");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Answers 500 with the error's text when a handler throws, so that no request hangs. */
    private static HttpHandler safe(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception | Error e) {
                e.printStackTrace();
                try {
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } catch (IOException ignored) {
                    // the response was already started
                }
            } finally {
                exchange.close();
            }
        };
    }

    /** The request path, a doubled leading slash made single. */
    public static String path(HttpExchange exchange) {
        return URI.create(exchange.getRequestURI().toString().replaceFirst("^/{2,}", "/")).getPath();
    }

    private static void dispatch(Map<String, HttpHandler> routes, HttpExchange exchange) throws IOException {
        String path = path(exchange);
        String route = routes.keySet().stream().filter(path::startsWith)
                .max(Comparator.comparingInt(String::length)).orElse(null);
        if (route == null) {
            send(exchange, 404, "text/plain", "No stand-in serves " + path);
        } else {
            routes.get(route).handle(exchange);
        }
    }

    /** The request body as text, gunzipped when the client sent it compressed. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Query-string or form parameters, decoded; the last of a repeated name wins. */
    public static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
