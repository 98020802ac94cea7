package com.iflytek.askrobot.aiui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.askrobot.aiui.db.MessageDao;
import com.iflytek.askrobot.aiui.model.RawMessage;
import com.iflytek.askrobot.aiui.player.AIUIPlayer;
import com.iflytek.askrobot.source.utils.AppExecutors;
import com.iflytek.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The speech service of the assistant, over the AIUI agent: a question goes in as text or as
 * recorded speech, the agent's understanding comes back as the question and answer callbacks of
 * {@link AIUIHelper.AIUIResponseListener} (on the main thread), answers are synthesized by the
 * agent and played through {@link AIUIPlayer}, and every question and result is kept in the
 * message table.
 *
 * <p>What the listener receives (RawMessage.msgData, JSON):
 * <ul>
 * <li>updateQuestionResult: the understood intent, {@code {"text": question, "rc": .., "answer":
 * {"text": ..}?, ...}};</li>
 * <li>updateAnswerResult: the reply of the campus skill carried in the intent's "data",
 * {@code {"code": .., "view": .., "message": .., "data": ..}};</li>
 * <li>updateNoResult: {@code {"code": .., "text": what to say}}; code {@link #CODE_NOT_UNDERSTOOD}
 * when no skill understood the question, else the agent's error code.</li>
 * </ul>
 */
public class AIUIRepository {

    private static final String TAG = "AIUIRepository";

    /**
     * updateNoResult code: the question was heard but no skill understood it (intent rc 4); the
     * chat then offers the preset questions.
     */
    public static final int CODE_NOT_UNDERSTOOD = 5;

    /**
     * updateNoResult code: nothing was heard.
     */
    public static final int CODE_NOT_HEARD = 4;

    private static final String TEXT_NOT_UNDERSTOOD = "这个问题我还不会，您可以试试下面的问题";
    private static final String TEXT_NOT_HEARD = "我没有听清，请再说一遍";
    private static final String TEXT_ERROR = "网络开小差了，请稍后再试";

    /**
     * Synthesized speech: 16 kHz, 16 bit, mono PCM.
     */
    private static final int TTS_SAMPLE_RATE = 16000;

    private final Context mContext;
    private final MessageDao mMessageDao;
    private final AIUIPlayer mPlayer;
    private final AppExecutors mAppExecutors = new AppExecutors();
    private AIUIAgent mAgent;
    private int mState = AIUIConstant.STATE_IDLE;
    private AIUIHelper.AIUIResponseListener mListener;

    private long mLastTimestamp;

    /**
     * PCM of the answer being synthesized; null while no synthesis is wanted.
     */
    private ByteArrayOutputStream mTtsBuffer;

    public AIUIRepository(Context context, String aiuiParams, MessageDao messageDao, AIUIPlayer player) {
        mContext = context.getApplicationContext();
        mMessageDao = messageDao;
        mPlayer = player;
        mAgent = AIUIAgent.createAgent(mContext, aiuiParams, mAIUIListener);
    }

    public void setOnAIUIResponseListener(AIUIHelper.AIUIResponseListener listener) {
        mListener = listener;
    }

    public void startAIUI() {
        sendMessage(AIUIConstant.CMD_START, 0, 0, null, null);
        wakeup();
    }

    public void stopAIUI() {
        sendMessage(AIUIConstant.CMD_STOP, 0, 0, null, null);
    }

    /**
     * The student number goes to the understanding side, whose campus skill answers with that
     * student's timetable, scores and card.
     */
    public void setStudentNo(String studentNo) {
        try {
            JSONObject user = new JSONObject();
            user.put("studentNo", studentNo);
            JSONObject params = new JSONObject();
            params.put("userparams", user);
            sendMessage(AIUIConstant.CMD_SET_PARAMS, 0, 0, params.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void writeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        saveMessage(new RawMessage(RawMessage.FromType.USER, RawMessage.MsgType.TEXT, text, null, nextTimestamp()));
        wakeup();
        sendMessage(AIUIConstant.CMD_WRITE, 0, 0, "data_type=text", text.getBytes(StandardCharsets.UTF_8));
    }

    public void startRecord() {
        wakeup();
        sendMessage(AIUIConstant.CMD_START_RECORD, 0, 0, "data_type=audio,sample_rate=" + TTS_SAMPLE_RATE, null);
    }

    public void stopRecord() {
        sendMessage(AIUIConstant.CMD_STOP_RECORD, 0, 0, "data_type=audio,sample_rate=" + TTS_SAMPLE_RATE, null);
    }

    public void startTTS(String text) {
        stopTTS();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        synchronized (this) {
            mTtsBuffer = new ByteArrayOutputStream();
        }
        sendMessage(AIUIConstant.CMD_TTS, AIUIConstant.START, 0, "vcn=xiaoyan", text.getBytes(StandardCharsets.UTF_8));
    }

    public void stopTTS() {
        boolean speaking;
        synchronized (this) {
            speaking = mTtsBuffer != null;
            mTtsBuffer = null;
        }
        if (speaking) {
            sendMessage(AIUIConstant.CMD_TTS, AIUIConstant.CANCEL, 0, null, null);
        }
        mPlayer.stop();
    }

    public void destroy() {
        stopTTS();
        if (mAgent != null) {
            mAgent.destroy();
            mAgent = null;
        }
        mPlayer.release();
    }

    private void wakeup() {
        if (mState != AIUIConstant.STATE_WORKING) {
            sendMessage(AIUIConstant.CMD_WAKEUP, 0, 0, null, null);
        }
    }

    private void sendMessage(int cmd, int arg1, int arg2, String params, byte[] data) {
        if (mAgent != null) {
            mAgent.sendMessage(new AIUIMessage(cmd, arg1, arg2, params, data));
        }
    }

    private final AIUIListener mAIUIListener = new AIUIListener() {
        @Override
        public void onEvent(AIUIEvent event) {
            switch (event.eventType) {
                case AIUIConstant.EVENT_STATE:
                    mState = event.arg1;
                    break;
                case AIUIConstant.EVENT_RESULT:
                    processResult(event);
                    break;
                case AIUIConstant.EVENT_ERROR:
                    Logger.d(TAG, "error " + event.arg1 + " " + event.info);
                    notifyNoResult(event.arg1, TEXT_ERROR);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A result names its kind ("nlp" understanding, "tts" speech) in info; its content is in the
     * data bundle under the content id.
     */
    private void processResult(AIUIEvent event) {
        try {
            JSONObject info = new JSONObject(event.info);
            JSONObject result = info.getJSONArray("data").getJSONObject(0);
            String sub = result.getJSONObject("params").optString("sub");
            JSONObject content = result.getJSONArray("content").getJSONObject(0);
            Bundle data = event.data;
            byte[] bytes = data == null ? null : data.getByteArray(content.optString("cnt_id"));
            if (bytes == null) {
                return;
            }
            if ("nlp".equals(sub)) {
                processUnderstanding(new String(bytes, StandardCharsets.UTF_8));
            } else if ("tts".equals(sub)) {
                processSpeech(bytes, content.optInt("dts"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void processUnderstanding(String nlp) throws JSONException {
        JSONObject intent = new JSONObject(nlp).optJSONObject("intent");
        if (intent == null || TextUtils.isEmpty(intent.optString("text"))) {
            notifyNoResult(CODE_NOT_HEARD, TEXT_NOT_HEARD);
            return;
        }
        final RawMessage question = new RawMessage(RawMessage.FromType.AIUI, RawMessage.MsgType.TEXT,
                intent.toString(), null, nextTimestamp());
        saveMessage(question);
        final AIUIHelper.AIUIResponseListener listener = mListener;
        mAppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.updateQuestionResult(question);
                }
            }
        });

        JSONObject reply = intent.optJSONObject("data");
        if (intent.optInt("rc") == 0 && reply != null && reply.has("code")) {
            final RawMessage answer = new RawMessage(RawMessage.FromType.AIUI, RawMessage.MsgType.TEXT,
                    reply.toString(), null, nextTimestamp());
            saveMessage(answer);
            mAppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.updateAnswerResult(answer);
                    }
                }
            });
        } else if (intent.optInt("rc") != 0 && !hasAnswerText(intent)) {
            notifyNoResult(CODE_NOT_UNDERSTOOD, TEXT_NOT_UNDERSTOOD);
        }
    }

    private static boolean hasAnswerText(JSONObject intent) {
        JSONObject answer = intent.optJSONObject("answer");
        return answer != null && !TextUtils.isEmpty(answer.optString("text"));
    }

    private void notifyNoResult(int code, String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RawMessage message = new RawMessage(RawMessage.FromType.AIUI, RawMessage.MsgType.TEXT,
                json.toString(), null, nextTimestamp());
        saveMessage(message);
        final AIUIHelper.AIUIResponseListener listener = mListener;
        mAppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.updateNoResult(message);
                }
            }
        });
    }

    /**
     * Collects the PCM of the answer (dts 0 first, 1 next, 2 last, 3 the only part) and plays it
     * when complete.
     */
    private void processSpeech(byte[] pcm, int dts) {
        final byte[] audio;
        synchronized (this) {
            if (mTtsBuffer == null) {
                return;
            }
            if (dts == 0 || dts == 3) {
                mTtsBuffer.reset();
            }
            mTtsBuffer.write(pcm, 0, pcm.length);
            if (dts != 2 && dts != 3) {
                return;
            }
            audio = mTtsBuffer.toByteArray();
            mTtsBuffer = null;
        }
        try {
            final File file = writeWave(audio);
            mAppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    mPlayer.play(Uri.fromFile(file));
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File writeWave(byte[] pcm) throws IOException {
        File file = new File(mContext.getCacheDir(), "aiui_tts.wav");
        int byteRate = TTS_SAMPLE_RATE * 2;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, 36 + pcm.length);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);        // PCM
        putShort(header, 22, 1);        // mono
        putInt(header, 24, TTS_SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, 2);        // block align
        putShort(header, 34, 16);       // bits per sample
        putAscii(header, 36, "data");
        putInt(header, 40, pcm.length);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(header);
            out.write(pcm);
        } finally {
            out.close();
        }
        return file;
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >> 8);
        b[offset + 2] = (byte) (value >> 16);
        b[offset + 3] = (byte) (value >> 24);
    }

    private static void putShort(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >> 8);
    }

    /**
     * The time is the message's key: two messages in the same millisecond get successive values.
     */
    private synchronized long nextTimestamp() {
        long now = System.currentTimeMillis();
        mLastTimestamp = Math.max(now, mLastTimestamp + 1);
        return mLastTimestamp;
    }

    /**
     * Room refuses the main thread: messages are written on the disk thread.
     */
    private void saveMessage(final RawMessage message) {
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mMessageDao.addMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
