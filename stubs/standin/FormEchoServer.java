/*
 * Stand-in for the web service that GeoWorker.postRequest talks to, which can't be had here: an
 * HTTP server on 127.0.0.1 at a free port that answers each POST to /form with the form fields it
 * received, as they came. Any other path answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class FormEchoServer {
    private final HttpServer server;

    public FormEchoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/form", exchange -> {
            byte[] fields = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, fields.length);
            exchange.getResponseBody().write(fields);
            exchange.close();
        });
        server.start();
    }

    /** The server's root, such as http://127.0.0.1:41234; the service is at its /form. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
