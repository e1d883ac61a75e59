/*
 * Posts form data over HttpURLConnection and returns the raw response body. execute sets each
 * header, writes ParamEncoder's encoding of the params, fails on any status outside 200–299, and
 * disconnects whether it succeeds or throws.
 */
package locationsdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import provider.HttpResponse;

/**
 * Sends requests over HTTP: one shared client, and execute, which posts form parameters.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** POSTs the encoded params with the headers to the url; a status outside 2xx throws. */
    public static HttpResponse execute(RequestParams request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The output stream is closed before getResponseCode, which completes the request
            // body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(ParamEncoder.encode(request.params).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit, so 204 passes while 302 or 404 throws
            // IOException.
            if (status / 100 != 2) {
                throw new IOException("HTTP status " + status + " from " + request.url);
            }
            HttpResponse response = new HttpResponse();
            try (InputStream in = connection.getInputStream()) {
                response.body = in.readAllBytes();
            }
            return response;
        } finally {
            // Runs on success and on every throw, including the one from the status check.
            connection.disconnect();
        }
    }
}
