// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): magnitudes of the latest buffer's spectrum, one byte each.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
