package com.iflytek.askrobot.aiui.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays the assistant's audio (the synthesized answers) through the ExoPlayer it is given; one
 * sound at a time, a new one replaces the playing one.
 */
public class AIUIPlayer {

    private final SimpleExoPlayer mPlayer;

    private final ExtractorMediaSource.Factory mMediaSourceFactory;

    public AIUIPlayer(Context context, SimpleExoPlayer player) {
        mPlayer = player;
        mMediaSourceFactory = new ExtractorMediaSource.Factory(
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "AIUIPlayer")));
    }

    public void play(Uri uri) {
        MediaSource mediaSource = mMediaSourceFactory.createMediaSource(uri);
        mPlayer.prepare(mediaSource);
        mPlayer.setPlayWhenReady(true);
    }

    public void stop() {
        mPlayer.stop();
    }

    public void release() {
        mPlayer.release();
    }
}
