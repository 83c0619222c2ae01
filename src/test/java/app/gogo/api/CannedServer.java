/*
 * Serves every path from a single handler. The handler stores the request's method, query,
 * lower-cased headers and body in public fields, then replies with the current answer and code as
 * JSON. Tests set answer or code before a request and read the fields after it. The fields are
 * overwritten on each request, so only the last one can be inspected. Call stop when finished.
 */
package app.gogo.api;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A server on 127.0.0.1 that answers a set envelope and records the last request, for the network layer's tests. */
public class CannedServer {
    public final HttpServer http;
    public volatile String answer = "{\"status\":true,\"data\":null}";
    public volatile int code = 200;
    public volatile String method, query, body;
    public final Map<String, String> headers = new HashMap<>();
    public volatile int hits;

    public CannedServer() throws IOException {
        // Port 0 asks the system for a free port, which url reads back from the bound address.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            hits++;
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getQuery();
            // Header names are lower-cased and only each header's first value is kept, so lookups
            // must use lower-case keys.
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                stream.transferTo(in);
            }
            body = in.toString(StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact length is declared before the body is written. A non-200 code still gets
            // the answer as its body.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        http.stop(0);
    }
}
