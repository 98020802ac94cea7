// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): a playback error.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
