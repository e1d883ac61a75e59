package geo.net;

import java.util.Objects;

public class Helper {
    public static void handle(Object value) {
        Objects.requireNonNull(value);
    }
}
