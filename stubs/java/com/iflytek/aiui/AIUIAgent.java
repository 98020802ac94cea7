// Stand-in for iFlytek AIUI: the agent. Messages are handled in order on one background thread;
// events reach the listener on the main thread.
//  - CMD_START / CMD_STOP / CMD_WAKEUP move the state IDLE → READY → WORKING (EVENT_STATE);
//    CMD_SET_PARAMS keeps "userparams" (studentNo) for the campus skill.
//  - CMD_WRITE "data_type=text" while WORKING: the text is understood by CampusSkill and comes back
//    as an EVENT_RESULT "nlp" (UTF-8 JSON in data under cnt_id "0"); not WORKING, or the campus
//    service unreachable, gives EVENT_ERROR.
//  - CMD_START_RECORD records the microphone (android.media.AudioRecord, 16 kHz 16-bit mono or the
//    sample_rate given); CMD_STOP_RECORD ends it, "recognises" the sample with ToneCode (the
//    stand-in voice: tones made by this stand-in's own synthesis read back as their text; silence
//    or other sound gives an empty text) and understands it as a written text would be.
//  - CMD_TTS START synthesizes the text (ToneCode: two 50 ms tones per character, 16 kHz 16-bit
//    mono PCM) and sends it as EVENT_RESULT "tts" parts of up to one second (dts 0 first, 1 next,
//    2 last, 3 the only part); CMD_TTS CANCEL drops the parts not yet delivered.
package com.iflytek.aiui;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AIUIAgent {

    /** EVENT_ERROR codes. */
    private static final int ERROR_NOT_WORKING = 10111;
    private static final int ERROR_NETWORK = 10120;
    private static final int ERROR_RECORD = 20006;

    private final CampusSkill skill;
    private final AIUIListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private int state = AIUIConstant.STATE_IDLE;
    private String studentNo = "";
    private Recording recording;
    /** Raised by each CMD_TTS: parts of an older synthesis are dropped on delivery. */
    private volatile int ttsGeneration;
    private volatile boolean destroyed;

    private AIUIAgent(Context context, AIUIListener listener) {
        this.skill = new CampusSkill(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.listener = listener;
    }

    /** params: the agent's configuration (cfg/aiui_robot.cfg); the stand-in needs none of it. */
    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(context, listener);
    }

    public void sendMessage(final AIUIMessage message) {
        if (destroyed) {
            return;
        }
        if (message.msgType == AIUIConstant.CMD_TTS) {
            ttsGeneration++;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                handle(message);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ttsGeneration++;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (recording != null) {
                    recording.finish();
                    recording = null;
                }
            }
        });
        worker.shutdown();
    }

    private void handle(AIUIMessage msg) {
        switch (msg.msgType) {
            case AIUIConstant.CMD_START:
                if (state == AIUIConstant.STATE_IDLE) {
                    setState(AIUIConstant.STATE_READY);
                }
                break;
            case AIUIConstant.CMD_STOP:
                if (recording != null) {
                    recording.finish();
                    recording = null;
                }
                setState(AIUIConstant.STATE_IDLE);
                break;
            case AIUIConstant.CMD_WAKEUP:
                if (state != AIUIConstant.STATE_IDLE) {
                    setState(AIUIConstant.STATE_WORKING);
                }
                break;
            case AIUIConstant.CMD_SET_PARAMS:
                try {
                    JSONObject user = new JSONObject(msg.params).optJSONObject("userparams");
                    if (user != null && user.has("studentNo")) {
                        studentNo = user.optString("studentNo");
                    }
                } catch (JSONException | NullPointerException e) {
                    error(ERROR_NOT_WORKING, "bad params: " + msg.params);
                }
                break;
            case AIUIConstant.CMD_WRITE:
                if (param(msg.params, "data_type").equals("text") && msg.data != null) {
                    understand(new String(msg.data, StandardCharsets.UTF_8));
                }
                break;
            case AIUIConstant.CMD_START_RECORD:
                if (recording == null) {
                    String rate = param(msg.params, "sample_rate");
                    try {
                        recording = new Recording(rate.isEmpty() ? ToneCode.SAMPLE_RATE : Integer.parseInt(rate));
                    } catch (RuntimeException e) {
                        error(ERROR_RECORD, "recorder: " + e.getMessage());
                    }
                }
                break;
            case AIUIConstant.CMD_STOP_RECORD:
                if (recording != null) {
                    Recording r = recording;
                    recording = null;
                    r.finish();
                    understand(ToneCode.recognize(r.samples, r.count));
                }
                break;
            case AIUIConstant.CMD_TTS:
                if (msg.arg1 == AIUIConstant.START && msg.data != null) {
                    speak(ToneCode.synthesize(new String(msg.data, StandardCharsets.UTF_8)), ttsGeneration);
                }
                break;
            default:
                break;
        }
    }

    private void understand(String text) {
        if (state != AIUIConstant.STATE_WORKING) {
            error(ERROR_NOT_WORKING, "not woken up");
            return;
        }
        try {
            byte[] nlp = skill.understand(text, studentNo).toString().getBytes(StandardCharsets.UTF_8);
            result("nlp", nlp, 3, -1);
        } catch (java.io.IOException e) {
            error(ERROR_NETWORK, "campus service: " + e);
        } catch (JSONException e) {
            error(ERROR_NETWORK, "campus service reply: " + e.getMessage());
        }
    }

    private void speak(byte[] pcm, int generation) {
        int part = ToneCode.SAMPLE_RATE * 2;
        int parts = Math.max(1, (pcm.length + part - 1) / part);
        for (int i = 0; i < parts; i++) {
            int dts = parts == 1 ? 3 : i == 0 ? 0 : i == parts - 1 ? 2 : 1;
            result("tts", Arrays.copyOfRange(pcm, i * part, Math.min(pcm.length, (i + 1) * part)), dts, generation);
        }
    }

    /** generation: -1, or the TTS generation that the part belongs to. */
    private void result(String sub, byte[] content, int dts, final int generation) {
        String info;
        try {
            JSONObject params = new JSONObject().put("sub", sub);
            JSONObject cnt = new JSONObject().put("cnt_id", "0").put("dts", dts);
            info = new JSONObject().put("data", new org.json.JSONArray().put(new JSONObject()
                    .put("params", params).put("content", new org.json.JSONArray().put(cnt)))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle data = new Bundle();
        data.putByteArray("0", content);
        final AIUIEvent event = new AIUIEvent(AIUIConstant.EVENT_RESULT, 0, 0, info, data);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && (generation < 0 || generation == ttsGeneration)) {
                    listener.onEvent(event);
                }
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        post(new AIUIEvent(AIUIConstant.EVENT_STATE, newState, 0, null, null));
    }

    private void error(int code, String description) {
        post(new AIUIEvent(AIUIConstant.EVENT_ERROR, code, 0, description, null));
    }

    private void post(final AIUIEvent event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /** "a=1,b=2": the value of key, or "". */
    private static String param(String params, String key) {
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return "";
    }

    /** The microphone, read on its own thread until finish(). */
    private static final class Recording implements Runnable {
        private final AudioRecord record;
        private final Thread thread;
        private volatile boolean running = true;
        short[] samples = new short[ToneCode.SAMPLE_RATE * 2];
        int count;

        Recording(int sampleRate) {
            int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, sampleRate / 5));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IllegalStateException("microphone not available");
            }
            record.startRecording();
            thread = new Thread(this, "AIUI-record");
            thread.start();
        }

        @Override
        public void run() {
            short[] buf = new short[1600];
            while (running) {
                int n = record.read(buf, 0, buf.length);
                if (n < 0) {
                    break;
                }
                if (n == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                synchronized (this) {
                    if (count + n > samples.length) {
                        samples = Arrays.copyOf(samples, Math.max(samples.length * 2, count + n));
                    }
                    System.arraycopy(buf, 0, samples, count, n);
                    count += n;
                }
            }
        }

        void finish() {
            running = false;
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            record.stop();
            record.release();
        }
    }
}
