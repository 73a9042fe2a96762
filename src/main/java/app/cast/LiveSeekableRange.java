/*
 * Parcelable description of the seekable window of a live stream: start and end positions plus two
 * flags for whether the live duration is seekable and whether the window moves. The constructor
 * clamps both positions at zero, and writeToParcel stores the four fields under ids 2 to 5 for
 * CREATOR to read back.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import h6.ParcelWriter;

import java.util.Arrays;

import ba.AbstractSafeParcelable;
import w9.CastLogger;

public final class LiveSeekableRange extends AbstractSafeParcelable {
    public static final CastLogger LOG = new CastLogger("MediaLiveSeekableRange", null);
    public final long start;
    public final long end;
    public final boolean isLiveDurationSeekable;
    public final boolean isMovingWindow;

    public LiveSeekableRange(long start, long end, boolean isLiveDurationSeekable, boolean isMovingWindow) {
        // Negative positions become 0, so start -5 is stored as 0; the constructor does not
        // compare start with end.
        this.start = Math.max(start, 0L);
        this.end = Math.max(end, 0L);
        this.isLiveDurationSeekable = isLiveDurationSeekable;
        this.isMovingWindow = isMovingWindow;
    }

    public static final Parcelable.Creator<LiveSeekableRange> CREATOR = new ParcelCreatorDispatch(8);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveSeekableRange)) {
            return false;
        }
        LiveSeekableRange range = (LiveSeekableRange) o;
        return this.start == range.start
                && this.end == range.end
                && this.isLiveDurationSeekable == range.isLiveDurationSeekable
                && this.isMovingWindow == range.isMovingWindow;
    }

    @Override
    public final int hashCode() {
        // The longs and booleans are boxed so that all four fields feed one array hash, matching
        // the fields equals compares.
        return Arrays.hashCode(new Object[]{this.start, this.end, this.isLiveDurationSeekable, this.isMovingWindow});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObjectHeader(20293, parcel);
        // Each long is preceded by an 8-byte field header and each boolean by a 4-byte header,
        // with booleans written as 1 or 0.
        ParcelWriter.writeHeader(parcel, 2, 8);
        parcel.writeLong(this.start);
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeLong(this.end);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.isLiveDurationSeekable ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.isMovingWindow ? 1 : 0);
        ParcelWriter.finishObjectHeader(header, parcel);
    }
}
