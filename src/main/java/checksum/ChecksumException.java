package checksum;

/**
 * Thrown when a word over the large field cannot be corrected; one shared instance serves all.
 */
public class ChecksumException extends Exception {
    private static final ChecksumException INSTANCE = new ChecksumException();

    private ChecksumException() {
        super("checksum failed");
    }

    public static ChecksumException getInstance() {
        return INSTANCE;
    }
}
