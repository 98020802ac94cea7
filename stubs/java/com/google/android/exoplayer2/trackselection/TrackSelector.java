// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): chooses the tracks that renderers play.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
