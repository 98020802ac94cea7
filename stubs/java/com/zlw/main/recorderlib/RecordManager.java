// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): the entry point; keeps the configuration and starts and stops
// the RecordHelper, naming each file record_<time><extension> in the record folder.
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private Application context;
    private RecordConfig config = new RecordConfig();

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        context = application;
        Logger.IsDebug = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        if (config != null) this.config = config;
    }

    public void changeRecordDir(String dir) {
        config.setRecordDir(dir);
    }

    public RecordHelper.RecordState getState() {
        return RecordHelper.getInstance().getState();
    }

    public void start() {
        String dir = config.getRecordDir();
        if (dir == null) dir = context != null ? context.getCacheDir().getAbsolutePath() : System.getProperty("java.io.tmpdir");
        String name = "record_" + new java.text.SimpleDateFormat("yyyyMMdd_HH_mm_ss", java.util.Locale.SIMPLIFIED_CHINESE)
                .format(new java.util.Date()) + config.getFormat().getExtension();
        RecordHelper.getInstance().start(new File(dir, name).getAbsolutePath(), config);
    }

    public void pause() { RecordHelper.getInstance().pause(); }
    public void resume() { RecordHelper.getInstance().resume(); }
    public void stop() { RecordHelper.getInstance().stop(); }

    public void setRecordStateListener(RecordStateListener l) { RecordHelper.getInstance().setRecordStateListener(l); }
    public void setRecordSoundSizeListener(RecordSoundSizeListener l) { RecordHelper.getInstance().setRecordSoundSizeListener(l); }
    public void setRecordResultListener(RecordResultListener l) { RecordHelper.getInstance().setRecordResultListener(l); }
    public void setRecordFftDataListener(RecordFftDataListener l) { RecordHelper.getInstance().setRecordFftDataListener(l); }
}
