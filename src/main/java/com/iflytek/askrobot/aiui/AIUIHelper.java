/*
 * A process-wide static facade over a single AIUIRepository. registInstance builds that instance
 * from the application context, wiring in an ExoPlayer-backed AIUIPlayer, an in-memory Room
 * message store and configuration text read from assets. Every other public static method forwards
 * to the repository through INSTANCE, so registInstance must run first; calls made before it, or
 * after destroyInstance, throw NullPointerException. Speech output is gated by a static flag that
 * outlives any one instance.
 */
package com.iflytek.askrobot.aiui;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.res.AssetManager;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.iflytek.askrobot.aiui.db.MessageDB;
import com.iflytek.askrobot.aiui.db.MessageDao;
import com.iflytek.askrobot.aiui.model.RawMessage;
import com.iflytek.askrobot.aiui.player.AIUIPlayer;

import java.io.IOException;
import java.io.InputStream;

public class AIUIHelper {

    /**
     * Volatile so the double-checked locking in registInstance publishes a fully built instance.
     */
    private volatile static AIUIHelper INSTANCE = null;
    private Context   mContext;
    private AIUIRepository mAIUIRepository;
    /**
     * Static and defaulting to true, so a value set earlier survives destroyInstance and a later
     * registration.
     */
    private static boolean ttsEnable = true;
    private int mAIUIState;   //保存AIUI状态

    private AIUIHelper(Context context){
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        mAIUIRepository = createAIUIAgent();
    }

    /**
     * Throws with the class name when no instance has been registered.
     */
    private static AIUIHelper getInstance(){
        if(INSTANCE == null){
            throw new NullPointerException(AIUIHelper.class.getSimpleName() + " has not register");
        }
        return INSTANCE;
    }

    /**
     * Only the first call constructs the instance, and later calls ignore their context. If
     * construction throws, the error is printed and null is returned, with INSTANCE left null.
     */
    public static AIUIHelper registInstance(Context context){
        try {
            if (INSTANCE == null) {
                synchronized (AIUIHelper.class) {
                    if (INSTANCE == null) {
                        INSTANCE = new AIUIHelper(context);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return INSTANCE;
    }
    /**
     * Releases the repository and clears INSTANCE so the next registInstance builds a fresh one;
     * when nothing is registered, the resulting exception is caught and printed.
     */
    public static void destroyInstance(){
        try {
            if (INSTANCE.mAIUIRepository != null) {
                INSTANCE.mAIUIRepository.destroy();
            }
            INSTANCE = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops speech output and recording before writing the text, so the typed question takes over
     * from any voice interaction in progress.
     */
    public static void sendMessage(String msg){
        stopTTS();
        stopRecordAudio();
        INSTANCE.mAIUIRepository.writeText(msg);
    }

    public static void startAIUI(){
        INSTANCE.mAIUIRepository.startAIUI();
    }

    public static void stopAIUI(){
        INSTANCE.mAIUIRepository.stopAIUI();
    }

    public static void stopRecordAudio(){
        INSTANCE.mAIUIRepository.stopRecord();
    }

    public static void startRecordAudio(){
        INSTANCE.mAIUIRepository.startRecord();
    }

    public static void setStudentNo(String no){
        INSTANCE.mAIUIRepository.setStudentNo(no);
    }

    /**
     * While disabled, the request is dropped silently; stopTTS is not gated.
     */
    public static void startTTS(String ttsStr){
        if(ttsEnable) {
            INSTANCE.mAIUIRepository.startTTS(ttsStr);
        }
    }

    public static void stopTTS(){
        INSTANCE.mAIUIRepository.stopTTS();
    }

    public static void setTtsEnable( boolean enable){
        ttsEnable = enable;
    }

    public static boolean getTtsEnable(){
        return ttsEnable;
    }

    /**
     * Builds the player with adaptive track selection driven by a bandwidth meter. The message
     * database is in-memory, so stored messages are lost when the process ends.
     */
    private AIUIRepository createAIUIAgent(){
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        TrackSelection.Factory videoTrackSelectionFactory =     new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector =         new DefaultTrackSelector(videoTrackSelectionFactory);

        SimpleExoPlayer player     = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);

        AIUIPlayer plyaer = new AIUIPlayer(mContext,player);

        MessageDB msgDb = Room.inMemoryDatabaseBuilder(mContext,MessageDB.class).build();

        MessageDao mdao = msgDb.messageDao();

        AIUIRepository mAIUIRepository = new AIUIRepository(mContext,getAIUIParams(),mdao,plyaer);

        return mAIUIRepository;
    }

    /**
     * Reads the whole cfg/aiui_robot.cfg asset into a string with the platform default charset; on
     * IOException it returns an empty string.
     */
    private String getAIUIParams(){
        String    params = "";
        AssetManager am = mContext.getResources().getAssets();
        try {
            InputStream is = am.open("cfg/aiui_robot.cfg");
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            is.close();
            params = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static void setOnAIUIResponseListener(AIUIResponseListener onAIUIResponseListener){
        INSTANCE.mAIUIRepository.setOnAIUIResponseListener(onAIUIResponseListener);
    }
    /**
     * Results reach the listener in three kinds: the recognised question, an answer, and no
     * result.
     */
    public interface AIUIResponseListener{
        void updateQuestionResult(RawMessage m);
        void updateAnswerResult(RawMessage m);
        void updateNoResult(RawMessage m);
    }
}
