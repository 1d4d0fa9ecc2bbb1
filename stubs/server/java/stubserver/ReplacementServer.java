/*
 * Replacement for the app's servers (main_url and the hospital hosts that the code names), which
 * can't be had here. JDK only: it answers on this machine's loopback, port 80 and port 443 (a
 * self-signed certificate), at the address that the hosts file (-Djdk.net.hosts.file=stubs/hosts)
 * gives www.hma.example. Each part registers its operations by path; replies are computed from the
 * request and the plain data files in stubs/server/data, or from what earlier requests stored.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

    /** One operation: its reply (a String as UTF-8 text, a byte[] as it is), or null for 404. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A request: its host, path, whether it came over https, and the query and form fields together. */
    public static class Request {
        public final String host, path;
        public final boolean secure;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String host, String path, boolean secure) {
            this.host = host;
            this.path = path;
            this.secure = secure;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private static final List<Map.Entry<String, Route>> ROUTES = new ArrayList<>();

    static {
        Browser.register();
        Appointment.register();
        Online.register();
        Shop.register();
        Food.register();
        Autognosis.register();
        Report.register();
        HealthCenter.register();
    }

    /**
     * Registers an operation for the paths that end with the given one. Several may share a path:
     * the first that gives a reply (not null) answers.
     */
    static void route(String pathEnd, Route route) {
        ROUTES.add(Map.entry(pathEnd, route));
    }

    /** The data folder (stubs/server/data, or -Dhma.server.data). */
    static Path data(String name) {
        return Paths.get(System.getProperty("hma.server.data", "stubs/server/data"), name);
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }

    /** Starts the server once for this JVM (the flag is a system property, shared by class loaders). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("hma.server.running") != null) {
            return;
        }
        InetAddress address = InetAddress.getByName("www.hma.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", ReplacementServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.setProperty("hma.server.running", "true");
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            Request request = new Request(host, path, exchange instanceof HttpsExchange);
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            parse(body.toString(StandardCharsets.UTF_8), request.params);
            Object reply = null;
            for (Map.Entry<String, Route> route : ROUTES) {
                if (path.endsWith(route.getKey()) && (reply = route.getValue().answer(request)) != null) {
                    break;
                }
            }
            byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                    : reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
            if (reply instanceof String) {
                exchange.getResponseHeaders().set("Content-Type",
                        ((String) reply).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            }
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void parse(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Replacement server on " + InetAddress.getByName("www.hma.example").getHostAddress());
    }
}
