// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): loudness of the latest buffer, in dB.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
