/*
 * A timeline with one window whose periods are the periods of a DASH manifest. Period uids are
 * Integers equal to firstPeriodIndex plus the local index, so getIndexOfPeriod and getUidOfPeriod
 * convert between the two. getWindow works out the window's default position. For a manifest that
 * is dynamic, has a time shift buffer depth and has a duration equal to -9223372036854775807L, it
 * first adds the projection and then moves the result back to the start of the video segment that
 * contains it. getPeriod places each period by its start time relative to the first period.
 */
package session.internal;

import java.util.List;

import media.MediaItem;
import media.Metadata;
import media.Period;
import media.Timeline;
import media.Window;

import util.Checks;
import util.Util;

public final class ManifestTimeline extends Timeline {

  public final long periodDurationUs;
  public final long windowStartTimeUs;
  public final long windowDefaultPositionUs;
  public final long maxDurationUs;
  public final manifest.DashManifest segmentIndex;
  public final MediaItem periodsList;
  public final Metadata mediaPlaylist;
  public final long currentPositionUs;
  public final int firstPeriodIndex;
  public final long offsetInFirstPeriodUs;

    public ManifestTimeline(
            long periodDurationUs,
            long windowStartTimeUs,
            long windowDefaultPositionUs,
            int firstPeriodIndex,
            long offsetInFirstPeriodUs,
            long maxDurationUs,
            long currentPositionUs,
            manifest.DashManifest segmentIndex,
            MediaItem periodsList,
            Metadata mediaPlaylist) {
    // A Metadata must be passed exactly when the manifest is dynamic, and null otherwise, or the
    // check rejects the arguments.
    Checks.checkArgument(segmentIndex.dynamic == (mediaPlaylist != null));
    this.periodDurationUs = periodDurationUs;
    this.windowStartTimeUs = windowStartTimeUs;
    this.windowDefaultPositionUs = windowDefaultPositionUs;
    this.maxDurationUs = maxDurationUs;
    this.firstPeriodIndex = firstPeriodIndex;
    this.offsetInFirstPeriodUs = offsetInFirstPeriodUs;
    this.currentPositionUs = currentPositionUs;
    this.segmentIndex = segmentIndex;
    this.periodsList = periodsList;
    this.mediaPlaylist = mediaPlaylist;
  }

  @Override
  public int getWindowCount() {
    // Only one window ever exists, so the only valid window index is 0.
    return 1;
  }

  @Override
  public int getPeriodCount() {

    return segmentIndex.periods.size();
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
      // Only Integer uids can come from this timeline, so any other type is reported as not found.
      boolean b = uid instanceof Integer;
      if (!b)  {
          return -1;
      }

      int periodId = (Integer) uid;
      // Turns the absolute uid into a local index; with firstPeriodIndex 5 and uid 7 this gives 2,
      // which is valid only if there are at least 3 periods.
      periodId = periodId - firstPeriodIndex;
      int periodCount = getPeriodCount();
      boolean cond_1 = periodId >= 0;
      boolean cond_2 = periodId < periodCount;
      boolean cond_3 = cond_1 & cond_2;
      if (cond_3)  {
          return periodId;
      }

      return -1;
  }

  @Override
  public Window getWindow(
      int windowIndex, Window window, long defaultPositionProjectionUs) {
    Checks.checkIndex(windowIndex, /* limit= */ 1);
    boolean isDynamic = segmentIndex.dynamic;
    long defaultPositionUs = this.currentPositionUs;

    // This labelled block lets the overflow case below skip the segment snapping while still
    // reaching window.set.
    adjust:
    {
      if (isDynamic
          && segmentIndex.timeShiftBufferDepthUs != -9223372036854775807L
          && segmentIndex.durationUs == -9223372036854775807L) {
        if (defaultPositionProjectionUs > 0) {
          defaultPositionUs += defaultPositionProjectionUs;
          // If the projected position passes maxDurationUs, the default position becomes
          // -9223372036854775807L and no snapping is done.
          if (defaultPositionUs > maxDurationUs) {
            defaultPositionUs = -9223372036854775807L;
            break adjust;
          }
        }

        // Measures the position from the start of the first period, since the window may begin
        // offsetInFirstPeriodUs into that period.
        long manifestPosition = offsetInFirstPeriodUs + defaultPositionUs;
        long periodDurationUs = segmentIndex.getPeriodDurationUs(0);
        int periodIndex = 0;
        // Subtracts period durations until the position falls inside a period, and the last period
        // takes any remainder; with durations of 10s each over 3 periods, 25s ends in period 2 at
        // 5s.
        while (periodIndex < segmentIndex.periods.size() - 1) {
          if (manifestPosition < periodDurationUs) {
            break;
          }
          manifestPosition -= periodDurationUs;
          periodIndex++;
          periodDurationUs = segmentIndex.getPeriodDurationUs(periodIndex);
        }
        manifest.Period surroundingPeriod = segmentIndex.getPeriod(periodIndex);
        List adaptationSets = surroundingPeriod.adaptationSets;
        int videoAdaptationSetIndex = -1;
        // The first adaptation set of type 2 is chosen, and only its first representation is used
        // for snapping.
        for (int i = 0; i < adaptationSets.size(); i++) {
            manifest.AdaptationSet adaptationSet = (manifest.AdaptationSet) adaptationSets.get(i);
            int adapSetIdType = adaptationSet.type;
            if (adapSetIdType == 2) {
                videoAdaptationSetIndex = i;
                break;
            }
        }

        // Move the default position back to the start of the segment that contains it.
        if (videoAdaptationSetIndex != -1) {
          manifest.Representation representation =
              (manifest.Representation)
                  ((manifest.AdaptationSet) surroundingPeriod.adaptationSets.get(videoAdaptationSetIndex))
                      .representations.get(0);
          SegmentIndex index = representation.getIndex();
          // Snapping is skipped when the representation has no index or the index reports a
          // duration of 0.
          if (index != null && index.getDurationUs(periodDurationUs) != 0) {
            long segmentNum = index.getSegmentNum(manifestPosition, periodDurationUs);
            long segmentStartTimeUs = index.getTimeUs(segmentNum);
            // Moves the position back by its distance from the segment start; a default of 30s
            // that lies at 7s in a segment starting at 4s becomes 27s.
            defaultPositionUs = segmentStartTimeUs + defaultPositionUs - manifestPosition;
          }
        }
      }
    }

    Object uid = Window.SINGLE_WINDOW_UID;
    // This is the same condition that decides whether the adjustment above runs, so only those
    // windows are marked live.
    boolean isLive = segmentIndex.dynamic && (segmentIndex.timeShiftBufferDepthUs != -9223372036854775807L) && (segmentIndex.durationUs == -9223372036854775807L);
    window.set(
        uid,
            periodsList,
        segmentIndex,
        periodDurationUs,
        windowStartTimeUs,
        windowDefaultPositionUs,
        true,
        isLive,

        mediaPlaylist,
        defaultPositionUs,
        maxDurationUs,
        0,
        getPeriodCount() - 1,
        offsetInFirstPeriodUs);
    return window;
  }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    Checks.checkIndex(periodIndex, getPeriodCount());
    Object id = setIds ? segmentIndex.getPeriod(periodIndex).id : null;
    Object uid = setIds ? (firstPeriodIndex + periodIndex) : null;
    // The period's position in the window is its start minus the first period's start, converted
    // to microseconds, less the offset; a start 10000 ms after the first with a 2000000 us offset
    // gives 8000000 us.
    period.set(
        id,
        uid,
        0,
        segmentIndex.getPeriodDurationUs(periodIndex),
        Util.msToUs(segmentIndex.getPeriod(periodIndex).startMs - segmentIndex.getPeriod(0).startMs)
            - offsetInFirstPeriodUs);
    return period;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    Checks.checkIndex(periodIndex, getPeriodCount());
    // This is the reverse of getIndexOfPeriod: local index 2 with firstPeriodIndex 5 gives the uid
    // 5 + 2 = 7.
    return firstPeriodIndex + periodIndex;
  }
}
