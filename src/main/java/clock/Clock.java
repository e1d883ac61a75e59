package clock;

/**
 * A clock with timed work: it can be advanced to a time, tells whether it has pending work, and
 * reports its next timestamp and deadline, Long.MIN_VALUE when it has none.
 */
public interface Clock {
    boolean advanceTo(long time);

    boolean hasPending();

    long nextTimestamp();

    long nextDeadline();

    void seekAll(long time);
}
