// Stand-in for the statistics server (login as/login, events ae/*): a small HTTPS server on 127.0.0.1 that records what it is sent.
package statsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StatsServer {
    private static final List<String> PATHS = Arrays.asList(
            "/as/login", "/ae/event", "/ae/ad", "/ae/glevel", "/ae/elog", "/ae/duration");

    /** One request as the server got it. */
    public static class Request {
        public final String path;
        public final JSONObject body;
        public final Map<String, String> headers;

        Request(String path, JSONObject body, Map<String, String> headers) {
            this.path = path;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final int port;
    private final List<Request> received = new ArrayList<>();
    private final Map<String, Integer> uids = new HashMap<>();
    private final JSONObject loginData = new JSONObject();
    private JSONObject appData;
    private int eventCode = 0;
    private Consumer<String> listener;
    private HttpsServer server;
    private ExecutorService executor;

    public StatsServer() {
        this(443);
    }

    public StatsServer(int port) {
        this.port = port;
    }

    /** Key store: the JVM's trust store setting (the same .p12), else stubs/statsserver/statsserver.p12. */
    public synchronized StatsServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(
                System.getProperty("javax.net.ssl.trustStore", "stubs/statsserver/statsserver.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StatsServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The login reply's app_data from now on (null: no app_data). */
    public synchronized void setAppData(JSONObject appData) {
        this.appData = appData;
    }

    /** A key beside uid in the login reply's data, e.g. the SDK's switches ("event_custom", false). */
    public synchronized void setLoginData(String key, Object value) throws Exception {
        loginData.put(key, value);
    }

    /** The code that events are answered with from now on (0: taken). */
    public synchronized void setEventCode(int code) {
        eventCode = code;
    }

    /** Told one line per request. */
    public synchronized void setListener(Consumer<String> listener) {
        this.listener = listener;
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<Request> received(String path) {
        List<Request> res = new ArrayList<>();
        for (Request r : received()) {
            if (r.path.equals(path)) {
                res.add(r);
            }
        }
        return res;
    }

    /** Waits until count requests on path (e.g. "/ae/event") have arrived; answers those that did by the timeout. */
    public List<Request> await(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (received(path).size() < count && System.currentTimeMillis() < end) {
                received.wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        return received(path);
    }

    /** The first request on path, waiting for it up to timeoutMs; null if none came. */
    public Request await(String path, long timeoutMs) throws InterruptedException {
        List<Request> res = await(path, 1, timeoutMs);
        return res.isEmpty() ? null : res.get(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !PATHS.contains(path)) {
                status = 404;
                reply = "{\"code\":404}";
            } else {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                JSONObject body = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                Map<String, String> headers = new HashMap<>();
                for (String name : exchange.getRequestHeaders().keySet()) {
                    headers.put(name, exchange.getRequestHeaders().getFirst(name));
                }
                reply = answer(path, body);
                Consumer<String> l;
                synchronized (this) {
                    l = listener;
                }
                if (l != null) {
                    l.accept("statsserver " + exchange.getRequestHeaders().getFirst("Host") + path + " " + body);
                }
                synchronized (received) {
                    received.add(new Request(path, body, headers));
                    received.notifyAll();
                }
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"code\":400}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String path, JSONObject body) throws Exception {
        JSONObject reply = new JSONObject();
        if (!path.equals("/as/login")) {
            return reply.put("code", eventCode).toString();
        }
        String uuid = body.optString("uuid");
        Integer uid = uids.get(uuid);
        if (uid == null) {
            uid = uids.size() + 1;
            uids.put(uuid, uid);
        }
        JSONObject data = new JSONObject(loginData.toString());
        data.put("uid", uid);
        reply.put("code", 0).put("data", data);
        if (appData != null) {
            reply.put("app_data", appData);
        }
        return reply.toString();
    }
}
