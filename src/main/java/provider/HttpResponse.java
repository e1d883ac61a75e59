package provider;

/**
 * The answer to an HTTP request: the bytes of its body.
 */
public class HttpResponse {
    public byte[] body;
}
