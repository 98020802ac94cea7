// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): the player, on Android's MediaPlayer. prepare() opens the
// source's URI asynchronously (BUFFERING, then READY), playWhenReady starts and pauses it, the end
// of the media gives ENDED, a failure calls onPlayerError and returns to IDLE. Listeners are called
// on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final TrackSelector trackSelector;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    /**
     * Listeners always run on the main looper here; ExoPlayer calls them on the looper of the
     * thread that built the player.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float volume = 1f;

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The track selector is only stored and returned; playback here never consults it, unlike
        // ExoPlayer.
        this.trackSelector = trackSelector;
    }

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public void addListener(EventListener l) { listeners.addIfAbsent(l); }

    @Override
    public void removeListener(EventListener l) { listeners.remove(l); }

    public void prepare(MediaSource source) {
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        setState(STATE_BUFFERING);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mediaPlayer) return;
                p.setVolume(volume, volume);
                setState(STATE_READY);
                if (playWhenReady) p.start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == mediaPlayer) setState(STATE_ENDED);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mediaPlayer) fail(new RuntimeException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        try {
            mp.setDataSource(context, source.getUri());
            mp.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        releasePlayer();
        final ExoPlaybackException error = new ExoPlaybackException(e.getMessage(), e);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onPlayerError(error);
            }
        });
        setState(STATE_IDLE);
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        MediaPlayer mp = mediaPlayer;
        if (mp != null && state == STATE_READY) {
            if (play) mp.start();
            else if (mp.isPlaying()) mp.pause();
        }
        setState(state);
    }

    @Override
    public boolean getPlayWhenReady() { return playWhenReady; }

    @Override
    public int getPlaybackState() { return state; }

    public long getCurrentPosition() {
        return mediaPlayer == null || state == STATE_IDLE || state == STATE_BUFFERING ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        // An unknown duration gives -1 here; ExoPlayer returns C.TIME_UNSET instead.
        return mediaPlayer == null || state == STATE_IDLE || state == STATE_BUFFERING ? -1 : mediaPlayer.getDuration();
    }

    public void seekTo(long positionMs) {
        // Seeks while idle or buffering are dropped here, whereas ExoPlayer accepts a seek in any
        // state.
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED)) mediaPlayer.seekTo((int) positionMs);
    }

    public void setVolume(float v) {
        volume = v;
        if (mediaPlayer != null && state == STATE_READY) mediaPlayer.setVolume(v, v);
    }

    public float getVolume() { return volume; }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        if (mp != null) mp.release();
    }

    private void setState(final int s) {
        state = s;
        final boolean pwr = playWhenReady;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onPlayerStateChanged(pwr, s);
            }
        });
    }
}
