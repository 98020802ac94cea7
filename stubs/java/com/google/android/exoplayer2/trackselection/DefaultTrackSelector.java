// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): the default track selector.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory adaptiveFactory;

    public DefaultTrackSelector() {
        this(null);
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveFactory = adaptiveTrackSelectionFactory;
    }

    public TrackSelection.Factory getAdaptiveTrackSelectionFactory() {
        return adaptiveFactory;
    }
}
