// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): the bandwidth from the bytes and time reported to it.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
    private long bytes;
    private long millis;

    /** Counts a finished transfer. */
    public synchronized void onTransfer(long transferredBytes, long elapsedMs) {
        bytes += transferredBytes;
        millis += elapsedMs;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return millis <= 0 ? NO_ESTIMATE : bytes * 8000 / millis;
    }
}
