package reedsolomon;

/**
 * Thrown when a received word holds more errors than its Reed-Solomon code can correct.
 */
public class ReedSolomonException extends Exception {
    public ReedSolomonException(String message) {
        super(message);
    }
}
