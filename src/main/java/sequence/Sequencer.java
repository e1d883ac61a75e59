/*
 * Declares five methods, each mapping one or two long values to a long.
 */
package sequence;

public interface Sequencer {
    long getStartOffset(long offset);

    long zeroLength(long first, long second);

    long sentinelTime(long first, long second);

    long zeroDuration(long first, long second);

    long selectSecond(long first, long second);
}
