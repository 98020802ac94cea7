// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): adapts the selected track to the measured bandwidth.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        public BandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }
    }
}
