// Server replacement for this project: one in-process server standing in for the app's own servers (the
// account/pay server under /ecare/ and the tracker Web API over HTTPS on 127.0.0.1:443, with the key the build
// makes in target/stub-tls.p12; the school SOAP service with its image hosts and the photo host over HTTP on
// 127.0.0.1:80), which cannot be had here. Data lives in memory, seeded from the JSON files in stubs/server/.
// Each request line is printed.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    private static HttpServer server;
    private static HttpsServer secure;
    static Store store;
    static SchoolStore school;
    private static final List<String> paths = new CopyOnWriteArrayList<>();

    private StubServers() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        store = new Store(seed("seed.json"));
        school = new SchoolStore(seed("school-seed.json"));
        paths.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[] {server, secure}) {
            boolean tls = s == secure;
            s.createContext("/", exchange -> serve(exchange, route(exchange, tls)));
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("[server] listening on 127.0.0.1:80 and, with TLS, on 127.0.0.1:443");
    }

    /** The servers' TLS key and certificate (for the host names of stubs/hosts), made by the build. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream("target/stub-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubtls".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "stubtls".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** A seed data file of stubs/server/. */
    static JSONObject seed(String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server", name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        secure.stop(0);
        server = null;
        secure = null;
    }

    /** How many requests to a path ending in {@code name} have reached the server since it started (tests only). */
    public static long requests(String name) {
        return paths.stream().filter(path -> path.endsWith(name)).count();
    }

    /** The code last sent to a phone, as a user would read it from the SMS (tests only). */
    public static String sentCode(String phone) {
        Store.Code code = store.codes.get(phone);
        return code == null ? null : code.code;
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final String body;
        final byte[] bytes;
        final String authorization;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            parse(exchange.getRequestURI().getRawQuery());
            bytes = exchange.getRequestBody().readAllBytes();
            body = new String(bytes, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String text) {
            if (text == null) return;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        String get(String name) {
            return params.get(name);
        }
    }

    static final class Reply {
        final int status;
        final String body;
        byte[] bytes;
        String type = "application/json; charset=utf-8";

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        /** A file's bytes, e.g. an image, with its content type. */
        static Reply file(String type, byte[] bytes) {
            Reply reply = new Reply(200, "");
            reply.type = type;
            reply.bytes = bytes;
            return reply;
        }

        /** The pay server's answer of a bare code: {"result_code":code}. */
        static Reply code(int resultCode) {
            JSONObject json = new JSONObject();
            json.put("result_code", resultCode);
            return json(json);
        }

        static Reply json(Object value) {
            return new Reply(200, JSON.toJSONString(value));
        }

        /** The account server's wrapper: {"resultCode":code,"data":data}. */
        static Reply result(int code, Object data) {
            JSONObject json = new JSONObject();
            json.put("resultCode", code);
            json.put("data", data);
            return new Reply(200, JSON.toJSONString(json, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue));
        }
    }

    /** One process answers for every host of stubs/hosts: the host name and path pick the server. The account
     *  and tracker servers answer over TLS only; a plain request to them finds nothing (404). The photo host
     *  (card.example), which the tracker server stands in for, answers over plain HTTP. */
    private static Handler route(HttpExchange exchange, boolean tls) {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        if (host.startsWith("api.campus.example")) return new SchoolSoap(school)::handle;
        if (host.matches("(images\\.campus|school|slides)\\.example(:\\d+)?")) return new SchoolSoap(school)::picture;
        if (host.matches("card\\.example(:\\d+)?")) return new TrackerApi(store)::handle;
        if (!tls) return request -> null;
        if (exchange.getRequestURI().getPath().startsWith("/ecare/")) return new AccountApi(store)::handle;
        return new TrackerApi(store)::handle;
    }

    private static void serve(HttpExchange exchange, Handler handler) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            System.out.println("[server] " + request.method + " " + exchange.getRequestURI());
            paths.add(request.path);
            synchronized (StubServers.class) {
                reply = handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "");
        }
        if (reply == null) reply = new Reply(404, "");
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
