// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.record): records 16-bit mono PCM with
// Android's AudioRecord on its own thread and hands each buffer of intervalMs to the listener.
package com.iflytek.cloud.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechError;

public class PcmRecorder {
    public interface PcmRecordListener {
        void onRecordBuffer(byte[] data, int offset, int length);

        void onError(SpeechError error);

        void onRecordStarted(boolean success);

        void onRecordReleased();
    }

    private final int sampleRate;
    private final int intervalMs;
    private volatile boolean running;
    private AudioRecord audioRecord;
    private Thread thread;
    private PcmRecordListener listener;

    public PcmRecorder(int sampleRate, int intervalMs) {
        this.sampleRate = sampleRate;
        this.intervalMs = intervalMs;
    }

    public synchronized void startRecording(PcmRecordListener listener) throws SpeechError {
        if (running) return;
        this.listener = listener;
        final int chunk = Math.max(2, sampleRate * 2 * intervalMs / 1000);
        int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, chunk * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new SpeechError(20006);
            }
            audioRecord.startRecording();
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            throw new SpeechError(20006);
        }
        running = true;
        final AudioRecord record = audioRecord;
        final PcmRecordListener l = listener;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                l.onRecordStarted(true);
                byte[] buf = new byte[chunk];
                while (running) {
                    int n = record.read(buf, 0, buf.length);
                    if (n < 0) {
                        running = false;
                        l.onError(new SpeechError(20006));
                        break;
                    }
                    if (n > 0 && running) {
                        byte[] copy = new byte[n];
                        System.arraycopy(buf, 0, copy, 0, n);
                        l.onRecordBuffer(copy, 0, n);
                    }
                }
            }
        }, "PcmRecorder");
        thread.start();
    }

    public void stopRecord(boolean release) {
        Thread t;
        synchronized (this) {
            running = false;
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(500);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                if (release) {
                    audioRecord.release();
                    audioRecord = null;
                    if (listener != null) listener.onRecordReleased();
                }
            }
        }
    }
}
