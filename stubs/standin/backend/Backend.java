/*
 * Stand-in for the servers the app talks to (the wallet backend, and beside it the statistics collect server,
 * the HTTP-DNS server, the account and other web services): one plain HTTP (port 80) and HTTPS (port 443)
 * server on this machine's loopback. The hosts file that prepare.sh writes (target/standin/hosts, given to the
 * JVM as jdk.net.hosts.file) points every host the code names at its address; its certificate comes from a
 * stand-in CA that the JVM trusts (javax.net.ssl.trustStore). The app's URLs stay as written.
 * Each part adds its handlers in a file of its own beside this one (XxxApi.register(backend)); handlers compute
 * their answers from the request and the state they keep.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static Backend instance;

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Request> calls = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the servers once per class loader and registers every part's handlers. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend backend = new Backend();
            try {
                backend.listen();
                // Each part's handlers (one line each).
                CoreApi.register(backend);
                EntranceApi.register(backend);
                AccountApi.register(backend);
                EidApi.register(backend);
                SdksApi.register(backend);
                BusApi.register(backend);
                NfcApi.register(backend);
                ShellApi.register(backend);
                BankApi.register(backend);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend: " + e, e);
            }
            instance = backend;
        }
        return instance;
    }

    public static Backend get() {
        return start();
    }

    /** Registers a handler for a host ("*" for any host) and a path, e.g. "/api/config/v1/query". */
    public void route(String host, String path, Handler handler) {
        handlers.put(host + path, handler);
    }

    /** The requests received so far whose path starts with the given prefix, oldest first. */
    public List<Request> calls(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : calls) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    private void listen() throws Exception {
        File dir = new File(System.getProperty("standin.dir", "target/standin"));
        String hosts = new String(Files.readAllBytes(new File(dir, "hosts").toPath()), StandardCharsets.UTF_8);
        InetAddress address = InetAddress.getByName(hosts.trim().split("\\s+")[0]);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        calls.add(request);
        Handler handler = handlers.get(request.host + request.path);
        if (handler == null) {
            handler = handlers.get("*" + request.path);
        }
        Response response;
        try {
            response = handler == null ? Response.status(404, "no handler for " + request.host + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** One request as received. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            body = out.toByteArray();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static Map<String, String> parse(String raw) {
            Map<String, String> out = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return out;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return out;
        }
    }

    /** One answer. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain; charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
