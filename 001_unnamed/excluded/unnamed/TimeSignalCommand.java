/*
 * SCTE-35 time signal command holding a pts time and a playback position. It offers a parser for
 * the optional pts field and writes both longs to a parcel in field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeSignalCommand extends t74 {
    public static final Parcelable.Creator<TimeSignalCommand> CREATOR = new dt2(27);
    public final long ptsTime;
    public final long playbackPositionUs;

    public TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    public static long parsePtsTime(long ptsAdjustment, s83 data) {
        long timeBits = data.t();
        // Bit 7 of the first value flags whether a pts follows, and its bit 0 becomes bit 32 of
        // the pts, above the 32 bits from data.v().
        boolean hasPts = (128 & timeBits) != 0;
        if (hasPts) {
            // With pts 0x1FFFFFFFF and adjustment 2, the sum 0x200000001 masks to 1.
            long pts = ((timeBits & 1) << 32) | data.v();
            // The adjusted time wraps around at 33 bits.
            return 0x1FFFFFFFFL & (pts + ptsAdjustment);
        }
        // Without the flag, the method returns this fixed constant instead of a time.
        return -9223372036854775807L;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("SCTE-35 TimeSignalCommand { ptsTime=").append(ptsTime)
                .append(", playbackPositionUs= ");
        return o13.q(playbackPositionUs, " }", builder);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ptsTime);
        dest.writeLong(this.playbackPositionUs);
    }
}
