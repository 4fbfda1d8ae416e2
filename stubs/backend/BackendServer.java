// Stand-in for the game's backend server (the ApiConfig host, the feedback URL, the config, A/B
// and report endpoints), which can't be had: a JDK HttpServer on 127.0.0.1 that answers each
// request with the file <folder><path>.json (404 when there is none) and keeps every request
// body it gets (gzip bodies unpacked), in memory and appended to <folder>/posted.log.
// Start: java backend.BackendServer <folder> [port]; point the app at it with
// net.jalvovia.ApiConfig (scheme "http://", host "127.0.0.1:<port>"), -Dfeedback.url and, for the
// verification engine's config and report paths, -Dmibefen.server=http://127.0.0.1:<port>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class BackendServer {

    /** One request as it arrived. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String contentType;
        public final String bundleId;
        public final String body;

        Received(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            bundleId = exchange.getRequestHeaders().getFirst("Bundle-Id");
            this.body = body;
        }
    }

    private final File folder;
    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    public BackendServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** "127.0.0.1:port", the form ApiConfig.host takes. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Received> getReceived() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        Received request = new Received(exchange, body);
        received.add(request);
        if (!body.isEmpty()) {
            Files.writeString(new File(folder, "posted.log").toPath(),
                    request.method + " " + request.path + "\n" + body + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        File answer = new File(folder, request.path + ".json");
        boolean found = answer.isFile();
        byte[] reply = found ? Files.readAllBytes(answer.toPath())
                : ("{\"error\":\"no answer for " + request.path + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089).start();
        System.out.println("backend stand-in on http://" + server.getHost() + " answering from " + args[0]);
    }
}
