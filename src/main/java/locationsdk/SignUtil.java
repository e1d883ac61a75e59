package locationsdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs requests: the signature is the hex SHA-256 digest of the timestamp, the encoded
 * parameters and the app's key, joined by '@'.
 */
public class SignUtil {
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String sign(Context context, String timestamp, String encodedParams) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                (timestamp + "@" + encodedParams + "@" + ApiKeyHelper.getKey(context)).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
