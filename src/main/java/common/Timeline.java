/*
 * Declares time-based queries for counts, base time, source and enabled state.
 */
package common;

import source.Source;

public interface Timeline {
    int getCount(long time);

    long baseTime();

    int getCountBetween(long minMediaTimeUs, long maxMediaTimeUs);

    Source getSource(long bufferedDurationUs);

    boolean isEnabled();
}
