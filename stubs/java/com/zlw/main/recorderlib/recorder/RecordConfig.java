// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): format, sample rate, encoding and channels of a recording.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

public class RecordConfig {
    public enum RecordFormat {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private String recordDir;

    public RecordFormat getFormat() { return format; }
    public RecordConfig setFormat(RecordFormat f) { format = f; return this; }
    public int getSampleRate() { return sampleRate; }
    public RecordConfig setSampleRate(int r) { sampleRate = r; return this; }
    public int getEncodingConfig() { return encodingConfig; }
    public RecordConfig setEncodingConfig(int e) { encodingConfig = e; return this; }
    public int getChannelConfig() { return channelConfig; }
    public RecordConfig setChannelConfig(int c) { channelConfig = c; return this; }
    public String getRecordDir() { return recordDir; }
    public RecordConfig setRecordDir(String d) { recordDir = d; return this; }

    public int getChannelCount() { return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1; }

    public int getRealEncoding() { return encodingConfig == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16; }
}
