/*
 * Bottom sheet for press-and-hold voice recording that uploads the result. Construction configures
 * the shared RecordManager (MP3, 16 kHz, 16-bit) and registers its listeners. Pressing the GIF
 * button starts recording; releasing it, the close button or the two-minute limit stops recording
 * and closes the sheet. Recorder state changes start and stop a one-second Timer that shows the
 * elapsed time on the UI thread through mHandler. Each file handed to the result listener is
 * uploaded behind a RequestDialog, and the server's id and URLs plus the elapsed seconds go to the
 * AudioRecordListener.
 */
package cn.edu.zalvedor.axx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;

import com.iflytek.practicemanage.util.OkhttpUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AudioRecordBottomDialog extends Dialog {

    private static final String TAG = "AudioRecordBottomDialog";
    /**
     * Limit in seconds: with one tick per second, 120 ticks cap a recording at two minutes.
     */
    private static final int MAX_TIME = 60 * 2;

    private Context mContext;
    private GifImageView mIvRecordingBtn;
    private GifDrawable mRecordGifDrawable;
    private TextView mTvRecordTip, mTvRecordTime;
    /**
     * Bound to the thread that built the dialog; the timer posts its label updates here because
     * views may be changed only on their own thread.
     */
    private Handler mHandler;

    /**
     * Elapsed seconds, raised once per timer tick and reported as the duration in onResult.
     */
    int mTimeCount;
    /**
     * Replaced each time recording starts; a cancelled Timer can't be scheduled again.
     */
    Timer mTimer;

    /**
     * Optional; when null a successful upload is still processed but nobody is told.
     */
    private AudioRecordListener mListener;

    public void setAudioRecordListener(AudioRecordListener listener){
        mListener = listener;
    }

    public interface AudioRecordListener{
        /**
         * Receives, in order, the server's file id, imgUrl and fileUrl fields and the elapsed
         * seconds as a string.
         */
        void onResult(String audioId, String imagePath, String audioPath, String second);
    }

    public AudioRecordBottomDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        mContext = context;
        mHandler = new Handler();
        init();
    }

    private void init(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_record_layout, null);
        setContentView(contentView);
        initView(contentView);

        // Docks the sheet to the bottom of the screen and stretches it to the full display width.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        //录音初始化
        initRecord();
    }

    private void initView(View contentView){
        // The GifDrawable constructor can throw; any exception is printed rather than thrown from
        // the constructor.
        try {
            mTvRecordTip = (TextView) findViewById(R.id.record_tip);
            mTvRecordTime = (TextView) findViewById(R.id.record_time);
            mIvRecordingBtn = (GifImageView) findViewById(R.id.iv_recording);
            mRecordGifDrawable = new GifDrawable(mContext.getResources(), R.mipmap.gif_recording);
            // Kept on its first frame until a press starts recording.
            mRecordGifDrawable.stop();
            mIvRecordingBtn.setImageDrawable(mRecordGifDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecord() {
        // RecordManager is a process-wide singleton, so the format, directory and listeners set
        // below apply to it as a whole, not only to this dialog.
        RecordManager.getInstance().init(SocialApplication.getInstance(), true);

        //录音格式设置
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);

        //采样率设置
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(16000));

        //编码设置
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));

        // For example "/storage/emulated/0/Record/cn.edu.zalvedor.axx/", depending on the device's
        // external storage path.
        String recordDir = String.format(Locale.getDefault(), "%s/Record/cn.edu.zalvedor.axx/", Environment.getExternalStorageDirectory().getAbsolutePath());
        RecordManager.getInstance().changeRecordDir(recordDir);
        initRecordEvent();
    }

    private void initRecordEvent() {
        //关闭
        findViewById(R.id.close_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
                dismiss();
            }
        });


        //录音触点
        mIvRecordingBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // Press-and-hold: ACTION_DOWN starts recording, while lifting the finger or a
                    // cancelled gesture stops it and closes the sheet.
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN; without that the view would not receive the
                // later UP or CANCEL, and recording would never stop from the touch.
                return true;
            }
        });


        //录音事件监听
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                Logger.i(TAG, "onStateChange %s", state.name());
                // Only RECORDING and STOP change behaviour, starting and stopping the elapsed-time
                // timer; the other states just log.
                switch (state) {
                    case PAUSE:
                        Logger.i(TAG, "暂停中", state.name());
                        break;
                    case IDLE:
                        Logger.i(TAG, "空闲中", state.name());
                        break;
                    case RECORDING:
                        startTimeTick();
                        Logger.i(TAG, "录音中", state.name());
                        break;
                    case STOP:
                        stopTimeTick();
                        Logger.i(TAG, "停止", state.name());
                        break;
                    case FINISH:
                        Logger.i(TAG, "录音结束", state.name());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                Logger.i(TAG, "onError %s", error);
            }
        });
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {

            }
        });
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Each recorded file the recorder delivers is uploaded at once.
                uploadFile(result);
            }
        });
        RecordManager.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
            }
        });
    }

    //开始录音
    private void startRecord(){
        RecordManager.getInstance().start();
        // Restarts the animation from its first frame on every press.
        mRecordGifDrawable.seekTo(0);
        mRecordGifDrawable.start();
    }

    //停止录音
    private void stopRecord(){
        // The timer is cancelled before the recorder stops, so the elapsed count stops where it
        // was.
        stopTimeTick();
        RecordManager.getInstance().stop();
        mRecordGifDrawable.seekTo(0);
        mRecordGifDrawable.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            RecordManager.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimeTick(){
        // Swaps the hint text for the running time display.
        mTvRecordTip.setVisibility(View.GONE);
        mTvRecordTime.setVisibility(View.VISIBLE);
        // The task runs on the Timer's own thread: first at once (delay 0), then every 1000 ms, so
        // the count reads 1 right after recording starts.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // At 120 ticks the recording is stopped and the sheet closed from the timer
                // thread, and no further count is added.
                if (mTimeCount >= MAX_TIME){
                    stopRecord();
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mTimeCount++;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String timeFormat;
                            // Examples: 7 shows "0 : 07", 45 shows "0 : 45", 65 gives m=1, s=5 and
                            // shows "1: 05", 75 shows "1 : 15".
                            if (mTimeCount < 60){
                                if (mTimeCount < 10){
                                    timeFormat = "0 : 0" + mTimeCount;
                                } else {
                                    timeFormat = "0 : " + mTimeCount;
                                }
                            } else {
                                int time_m = mTimeCount / 60;
                                int time_s = mTimeCount % 60;
                                if (time_s < 10) {
                                    timeFormat = time_m + ": 0" + time_s;
                                } else {
                                    timeFormat = time_m + " : " + time_s;
                                }
                            }
                            mTvRecordTime.setText(timeFormat);
                        }
                    });
                }
            }
        };
        mTimer = new Timer();
        mTimer.schedule(timerTask, 0, 1000);
    }

    private void stopTimeTick(){
        // Cancelling stops future runs; the field keeps the dead Timer until startTimeTick creates
        // a new one.
        try {
            if (mTimer != null){
                mTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传录音
    private void uploadFile(File file) {
        String Url = "https://campus.example/zhxy-scps/scpsFile/upload.do";

        // No form fields are sent, only the one recorded file.
        Map<String, String> paramsMap = new HashMap<>();
        List<File> fileList = new ArrayList<>();
        fileList.add(file);

        // The cast requires the dialog to have been built with an Activity; the blocking loading
        // dialog stays until a callback dismisses it.
        RequestDialog.show((Activity) mContext);
        OkhttpUtil.getInstance().uploadAudioFile(Url, paramsMap, fileList, new OkhttpUtil.OnUploadListener() {
            @Override
            public void onProgress(long totalSize, long remainSize, boolean done, int index) {}

            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null){
                        // Expects a body like
                        // {"flag":true,"data":{"id":..,"fileUrl":..,"imgUrl":..}}; a missing flag
                        // or data makes getBoolean or getJSONObject throw, which lands in the
                        // catch below.
                        JSONObject resultObject = new JSONObject(result);
                        boolean isSuccess = resultObject.getBoolean("flag");
                        if (isSuccess){
                            if (mListener != null){
                                JSONObject dataObject = resultObject.getJSONObject("data");
                                // optString yields "" for a missing key, so a partial data object
                                // still reaches the listener.
                                String fileId = dataObject.optString("id");
                                String fileUrl = dataObject.optString("fileUrl");
                                String imageUrl = dataObject.optString("imgUrl");
                                // The duration is the timer count at upload time, e.g. 12 ticks
                                // become "12".
                                mListener.onResult(fileId, imageUrl, fileUrl, ""+mTimeCount);
                            }
                        } else {
                            Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
                    }

                    RequestDialog.dismis();
                    // The local file is deleted after any parsed response, including flag false,
                    // but kept when parsing throws or the request fails.
                    if (file.exists()) {
                        file.delete();
                    }

                } catch (Exception e) {
                    RequestDialog.dismis();
                    Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // The file stays on disk and the listener is not called.
                RequestDialog.dismis();
                Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
