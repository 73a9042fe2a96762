/*
 * Immutable holder for one window's settings: its index, counts, durations, and start and default
 * positions, all stored as int, plus a SortOrder. The constructor only stores its arguments. The
 * periodDurationsUs array is kept by reference, so any later change the caller makes to that array
 * shows through this object.
 */
package session.internal;

import collections.SortOrder;

public final class MediaWindowConfig {

    public final int windowCount;
    public final int windowDurationUs;
    public final int[] periodDurationsUs;
    public final int periodCount;
    public final int startPositionUs;
    public final int defaultPositionUs;
    public final SortOrder manifestHolder;
    public final int windowIndex;

    public MediaWindowConfig(
            int windowIndex,
            int windowDurationUs,
            int[] periodDurationsUs,
            int startPositionUs,
            int defaultPositionUs,
            int windowCount,
            int periodCount,
            SortOrder manifestHolder) {
        this.windowIndex = windowIndex;
        this.periodDurationsUs = periodDurationsUs;
        this.windowCount = windowCount;
        this.startPositionUs = startPositionUs;
        this.defaultPositionUs = defaultPositionUs;
        this.windowDurationUs = windowDurationUs;
        this.periodCount = periodCount;
        this.manifestHolder = manifestHolder;
    }
}
