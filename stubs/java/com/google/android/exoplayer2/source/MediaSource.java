// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): a piece of media to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The URI the player opens. */
    Uri getUri();
}
