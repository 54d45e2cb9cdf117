/*
 * Stand-in for the servers that can't be had here: the game's server (WeiXin sign service, pay
 * reports, messages, customer service), the offers server and the conversion server. One small
 * HTTP server on loopback that answers from what it is sent and keeps every request it got.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** Every request as "METHOD path?query body", oldest first. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    /** The offers server's answer, relative to the project root ("{base}" is this server's URL). */
    static final String OFFERS_JSON = "stubs/standin/offers.json";
    /** Where the conversion server lives on this server; its base URL is url() + CONVERSION. */
    public static final String CONVERSION = "/ConversionTracker/";
    /** The conversion server's store events: source id by "trackingId target" (both form-encoded). */
    private final Map<String, String> storeEvents = new ConcurrentHashMap<String, String>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, String.valueOf(e));
            }
        });
    }

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests whose path starts with the given one. */
    public List<String> receivedAt(String path) {
        List<String> found = new ArrayList<String>();
        synchronized (received) {
            for (String r : received) {
                if (r.substring(r.indexOf(' ') + 1).startsWith(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);

        if (path.endsWith("/SignService.jsp")) {
            // the sign service signs the pre-sign message it was posted
            String paydata = URLDecoder.decode(field(body, "paydata"), "UTF-8");
            reply(exchange, 200, "mhtSignType=MD5&mhtSignature=" + md5(paydata));
        } else if (path.startsWith("/cs/")) {
            // customer service answers the message it was sent
            reply(exchange, 200, "answer " + field(body, "opcode") + ": " + URLDecoder.decode(field(body, "content"), "UTF-8"));
        } else if (path.equals("/offers")) {
            // the offers server answers with offers.json, its image URLs pointing back here
            reply(exchange, 200, new String(Files.readAllBytes(Paths.get(OFFERS_JSON)), StandardCharsets.UTF_8).replace("{base}", url()));
        } else if (path.startsWith("/offers/img/")) {
            // an offer's image: bytes made from its name
            reply(exchange, 200, "image " + path.substring("/offers/img/".length()));
        } else if (path.equals(CONVERSION + "store")) {
            // the conversion server keeps a store event and answers with the source id it gives it
            String sourceId = "src-" + (storeEvents.size() + 1);
            storeEvents.put(field(body, "trackingId") + " " + field(body, "target"), sourceId);
            reply(exchange, 200, sourceId);
        } else if (path.equals(CONVERSION + "start")) {
            // a start event is a conversion when a store event for the same id and target came first
            String sourceId = storeEvents.get(field(body, "trackingId") + " " + field(body, "target"));
            if (sourceId == null) {
                reply(exchange, 404, "no store event");
            } else {
                reply(exchange, 200, "{\"sourceId\": \"" + sourceId + "\"}");
            }
        } else {
            reply(exchange, 200, "ok");
        }
    }

    /** One field of a form body, still encoded; empty when missing. */
    static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
