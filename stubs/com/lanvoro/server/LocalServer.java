/*
 * Stand-in for the app's own server and for Qiniu's upload host: a small HTTP server on this
 * machine's loopback (JDK com.sun.net.httpserver) over the in-memory Store.
 *   /api/<name>      the app's API (form or JSON body) -> {"status":"1"|"0","msg":...,"data":...}
 *   /qiniu           the multipart form upload Qiniu's SDK sends -> {"key":...,"hash":...}
 *   /files/<key>     the uploaded files
 *   /analysis?url=   the page the video analysis fetches for an outside video link
 *   /page/<name>     a web page on this machine that a link post can point at
 * The app finds it through res/values/config.xml (api_base_url, qiniu_up_host).
 */
package com.lanvoro.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LocalServer {

    /** The port the app's config.xml points at. */
    public static final int PORT = 18080;

    private static HttpServer server;
    private static Store store = new Store();
    private static final Gson GSON = new Gson();

    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api(exchange);
            }
        });
        server.createContext("/qiniu", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] data = store.file(exchange.getRequestURI().getPath().substring("/files/".length()));
                send(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
            }
        });
        server.createContext("/analysis", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = store.analysisPage(query(exchange).get("url"));
                send(exchange, body == null ? 404 : 200, "text/html; charset=utf-8", body == null ? new byte[0] : body.getBytes("UTF-8"));
            }
        });
        server.createContext("/page/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = store.page(exchange.getRequestURI().getPath().substring("/page/".length()));
                send(exchange, body == null ? 404 : 200, "text/html; charset=utf-8", body == null ? new byte[0] : body.getBytes("UTF-8"));
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets everything stored since the start and puts the seed back. */
    public static synchronized void reset() {
        store = new Store();
    }

    /** The SMS code last sent to this mobile and not used yet (what the phone would receive), or null. */
    public static synchronized String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** Publishes a newer app version: getVersion offers it, its package is served under /files/. */
    public static synchronized void release(String code, String number, String content) {
        synchronized (store) {
            store.release(code, number, content, "http://127.0.0.1:" + server.getAddress().getPort() + "/files/");
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("LocalServer listening on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/");
    }

    private static void api(HttpExchange exchange) throws IOException {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        try {
            Map<String, String> params = query(exchange);
            byte[] body = read(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json")) {
                JsonObject json = new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (!e.getValue().isJsonNull()) params.put(e.getKey(), e.getValue().getAsString());
                }
            } else {
                params.putAll(form(new String(body, "UTF-8")));
            }
            params.put("_base", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            Object data = store.call(exchange.getRequestURI().getPath().substring("/api/".length()), params);
            result.put("status", "1");
            result.put("msg", "ok");
            result.put("data", data);
        } catch (Store.Fail e) {
            result.put("status", "0");
            result.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            result.put("status", "0");
            result.put("msg", "服务器错误");
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes("UTF-8"));
    }

    /** Qiniu's form upload: multipart fields token, key (optional), crc32 and file. */
    private static void upload(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add("X-Reqid", UUID.randomUUID().toString());
        Map<String, Object> answer = new HashMap<String, Object>();
        int code = 200;
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = multipart(read(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
            if (!parts.containsKey("file")) throw new Store.Fail("file is empty");
            String key = parts.containsKey("key") ? new String(parts.get("key"), "UTF-8") : null;
            // The crc32 part is parsed but never compared with the file here, whereas Qiniu checks
            // a given crc32 against the content and refuses the upload when they differ.
            String token = parts.containsKey("token") ? new String(parts.get("token"), "UTF-8") : null;
            answer = store.upload(token, key, parts.get("file"));
        } catch (Store.Fail e) {
            code = 401;
            answer.put("error", e.getMessage());
        } catch (Exception e) {
            code = 400;
            answer.put("error", String.valueOf(e.getMessage()));
        }
        send(exchange, code, "application/json", GSON.toJson(answer).getBytes("UTF-8"));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) throws IOException {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, "UTF-8");
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int from = headersEnd + 4, to = next - 2;  // the part ends with CRLF before the delimiter
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        return form(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (text == null || text.length() == 0) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
