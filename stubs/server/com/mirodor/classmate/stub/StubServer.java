/*
 * Stand-in for the app's backend (which can't be had here): a small HTTP server on 127.0.0.1.
 * It dispatches on the action, the first query key of the URL (?login=, ?getChatToken ...), whatever the
 * path prefix, reads parameters from the query, a form body or a multipart upload, and answers from
 * in-memory state seeded from seed.json beside this file. Files it holds are served under /files/.
 */
package com.mirodor.classmate.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    /** One action of the server: answers a JSONObject (sent as JSON), a byte[] or a String (sent as is). */
    public interface Action {
        Object handle(Request req) throws Exception;
    }

    /** One request: its parameters and, for a multipart upload, the file. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        public byte[] upload;
        public String uploadName;
        final StubServer server;

        Request(StubServer server) {
            this.server = server;
        }

        public String param(String key) {
            return params.get(key);
        }

        /** The teacher the tokenId belongs to, or null for a missing or unknown token. */
        public JSONObject teacher() {
            String token = param("tokenId");
            return token == null ? null : server.tokens.get(token);
        }
    }

    private static final File DIR = new File(System.getProperty("yjt.stub.dir", "stubs/server"));

    /** The seeded state; actions read and change it (guard changes with synchronized (server)). */
    public final JSONObject state;
    /** tokenId → teacher object of state.teachers. */
    public final Map<String, JSONObject> tokens = new ConcurrentHashMap<String, JSONObject>();
    /** Files served under /files/<path>: uploads and packages made by the actions. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final HttpServer http;
    private int counter;

    private StubServer(int port) throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        });
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        CoreActions.register(this);
        LibraryActions.register(this);
        SettingsActions.register(this);
        ClassActions.register(this);
        CircleActions.register(this);
        AssignmentActions.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one). */
    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("stand-in server at " + server.base());
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String action, Action a) {
        actions.put(action, a);
    }

    public synchronized String nextId(String prefix) {
        return prefix + (++counter);
    }

    /** Keeps bytes as a served file and answers its URL. */
    public String putFile(String path, byte[] data) {
        files.put(path, data);
        return base() + "/files/" + path;
    }

    /** A seeded path such as /files/x.png as a URL of this server. */
    public String url(String path) {
        return path != null && path.startsWith("/") ? base() + path : path;
    }

    public static JSONObject ok() {
        return err(0);
    }

    public static JSONObject err(int code) {
        try {
            return new JSONObject().put("errorCode", code);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The element of array key of obj whose field has the value, or null. */
    public static JSONObject find(JSONObject obj, String key, String field, String value) {
        JSONArray arr = obj.optJSONArray(key);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            if (String.valueOf(arr.optJSONObject(i).opt(field)).equals(value)) {
                return arr.optJSONObject(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] out;
            String type = "application/json;charset=UTF-8";
            if (path.startsWith("/files/")) {
                String name = URLDecoder.decode(path.substring(7), "UTF-8");
                out = files.get(name);
                File f = new File(DIR, "files/" + name);
                if (out == null && f.isFile()) {
                    out = Files.readAllBytes(f.toPath());
                }
                if (out == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                type = name.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name.substring(name.lastIndexOf('/') + 1) + "\"");
            } else {
                Request req = new Request(this);
                String query = ex.getRequestURI().getRawQuery();
                String action = query == null ? "" : query.split("[&=]")[0];
                parseForm(query, req.params);
                byte[] body = readAll(ex.getRequestBody());
                String ctype = ex.getRequestHeaders().getFirst("Content-Type");
                if (ctype != null && ctype.startsWith("multipart/form-data")) {
                    parseMultipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), req);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), req.params);
                }
                Action a = actions.containsKey(action) ? actions.get(action) : actions.get(path.substring(path.lastIndexOf('/') + 1));
                if (a == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                Object result = a.handle(req);
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = "application/octet-stream";
                } else if (result instanceof String) {
                    out = ((String) result).getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=UTF-8";
                } else {
                    out = result.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                req.uploadName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                req.upload = data.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                req.params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
