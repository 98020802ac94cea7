// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): records with Android's AudioRecord on its own thread and writes
// the file when stopped: PCM as recorded, WAV with its header, MP3 encoded with jump3r (a Java
// port of LAME). The listeners are called on the main looper.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordHelper {
    public enum RecordState { IDLE, RECORDING, PAUSE, STOP, FINISH }

    private static final RecordHelper INSTANCE = new RecordHelper();

    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;
    private RecordFftDataListener fftListener;
    private RecordConfig config;
    private Thread thread;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private String path;

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public RecordState getState() {
        return state;
    }

    public void setRecordStateListener(RecordStateListener l) { stateListener = l; }
    public void setRecordSoundSizeListener(RecordSoundSizeListener l) { soundSizeListener = l; }
    public void setRecordResultListener(RecordResultListener l) { resultListener = l; }
    public void setRecordFftDataListener(RecordFftDataListener l) { fftListener = l; }

    public synchronized void start(String filePath, RecordConfig config) {
        if (state != RecordState.IDLE && state != RecordState.FINISH) return;
        this.config = config;
        this.path = filePath;
        synchronized (pcm) {
            pcm.reset();
        }
        resume();
    }

    public synchronized void pause() {
        if (state != RecordState.RECORDING) return;
        state = RecordState.PAUSE;
        joinThread();
        notifyState(RecordState.PAUSE);
    }

    public synchronized void resume() {
        if (state == RecordState.RECORDING) return;
        final int min = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(), config.getChannelConfig(),
                    config.getEncodingConfig(), Math.max(min, 2048));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("AudioRecord not initialised");
            record.startRecording();
        } catch (RuntimeException e) {
            notifyError("录音初始化失败: " + e.getMessage());
            state = RecordState.IDLE;
            return;
        }
        state = RecordState.RECORDING;
        notifyState(RecordState.RECORDING);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[Math.max(min, 2048)];
                while (state == RecordState.RECORDING) {
                    int n = record.read(buf, 0, buf.length);
                    if (n <= 0) continue;
                    synchronized (pcm) {
                        pcm.write(buf, 0, n);
                    }
                    feed(buf, n);
                }
                record.stop();
                record.release();
            }
        }, "RecordHelper");
        thread.start();
    }

    public synchronized void stop() {
        if (state == RecordState.IDLE || state == RecordState.FINISH) return;
        state = RecordState.STOP;
        joinThread();
        notifyState(RecordState.STOP);
        final byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        try {
            final File out = write(data);
            state = RecordState.FINISH;
            notifyState(RecordState.FINISH);
            post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null) resultListener.onResult(out);
                }
            });
        } catch (IOException e) {
            notifyError("录音文件写入失败: " + e.getMessage());
        }
        state = RecordState.IDLE;
        notifyState(RecordState.IDLE);
    }

    private void joinThread() {
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Loudness (dB) and a coarse spectrum of one buffer of 16-bit samples. */
    private void feed(byte[] buf, int n) {
        int samples = n / 2;
        if (samples == 0) return;
        double sq = 0;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
            sq += (double) s * s;
        }
        final int db = (int) (20 * Math.log10(Math.sqrt(sq / samples) + 1));
        if (soundSizeListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (soundSizeListener != null) soundSizeListener.onSoundSize(db);
                }
            });
        }
        if (fftListener != null) {
            int bins = 32, len = Math.min(samples, 256);
            final byte[] mags = new byte[bins];
            for (int k = 0; k < bins; k++) {
                double re = 0, im = 0;
                for (int i = 0; i < len; i++) {
                    int s = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
                    double a = 2 * Math.PI * k * i / len;
                    re += s * Math.cos(a);
                    im -= s * Math.sin(a);
                }
                mags[k] = (byte) Math.min(127, Math.sqrt(re * re + im * im) / len / 64);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (fftListener != null) fftListener.onFftData(mags);
                }
            });
        }
    }

    private File write(byte[] data) throws IOException {
        File f = new File(path);
        File dir = f.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        OutputStream os = new FileOutputStream(f);
        try {
            switch (config.getFormat()) {
                case PCM:
                    os.write(data);
                    break;
                case WAV:
                    os.write(wavHeader(data.length));
                    os.write(data);
                    break;
                default:
                    os.write(mp3(data));
                    break;
            }
        } finally {
            os.close();
        }
        return f;
    }

    private byte[] mp3(byte[] data) {
        javax.sound.sampled.AudioFormat fmt = new javax.sound.sampled.AudioFormat(config.getSampleRate(),
                config.getRealEncoding(), config.getChannelCount(), true, false);
        de.sciss.jump3r.lowlevel.LameEncoder enc = new de.sciss.jump3r.lowlevel.LameEncoder(fmt, 64,
                de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_MONO, de.sciss.jump3r.lowlevel.LameEncoder.QUALITY_MIDDLE, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[enc.getMP3BufferSize()];
        int chunk = enc.getPCMBufferSize();
        for (int off = 0; off < data.length; off += chunk) {
            int n = enc.encodeBuffer(data, off, Math.min(chunk, data.length - off), buf);
            out.write(buf, 0, n);
        }
        int n = enc.encodeFinish(buf);
        out.write(buf, 0, n);
        enc.close();
        return out.toByteArray();
    }

    private byte[] wavHeader(int dataLen) {
        int channels = config.getChannelCount(), bits = config.getRealEncoding(), rate = config.getSampleRate();
        int byteRate = rate * channels * bits / 8;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(byteRate)
                .putShort((short) (channels * bits / 8)).putShort((short) bits).put("data".getBytes()).putInt(dataLen);
        return b.array();
    }

    private void notifyState(final RecordState s) {
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onStateChange(s);
            }
        });
    }

    private void notifyError(final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onError(error);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
