// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): the face ("ifr") and voiceprint ("ivp")
// identity verifier. It works locally: enrolment keeps a feature vector of the sample under
// scene + auth_id (in the app's SharedPreferences); verification compares a new sample with it
// within a tolerance and refuses where nothing is enrolled. Voice enrolment takes rgn attempts
// (from the written parameters, 3 by default) and keeps their mean. Results and events are
// delivered on the main looper, shaped as the callers read them.
package com.iflytek.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.VerifierUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Models are kept and compared on the device here, in SharedPreferences, whereas the iFlytek SDK
 * sends the samples to its cloud service, which holds the models and decides.
 */
public class IdentityVerifier {
    public static final int EVENT_VOLUME = 10012;
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_SESSION_ID = "session_id";
    /** Least similarity (Pearson correlation for faces, cosine for voices) that is accepted. */
    static final double FACE_THRESHOLD = 0.80, VOICE_THRESHOLD = 0.90;
    private static final int SAMPLE_RATE = 16000;
    private static final String PREFS = "com.iflytek.cloud.identity_models";

    private static IdentityVerifier current;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private Session session;
    private int generation;
    private boolean destroyed;

    private IdentityVerifier(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized IdentityVerifier createVerifier(Context context, final InitListener listener) {
        final IdentityVerifier v = new IdentityVerifier(context);
        current = v;
        final int code = SpeechUtility.getUtility() != null ? 0 : 21001;
        if (listener != null) {
            v.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return v;
    }

    public static synchronized IdentityVerifier getVerifier() {
        return current;
    }

    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            params.clear();
            if (value != null) params.putAll(parseParams(value));
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        return params.get(key);
    }

    public synchronized boolean isWorking() {
        return session != null;
    }

    public synchronized void startWorking(IdentityListener listener) {
        Session s = new Session();
        s.listener = listener;
        s.sst = params.get("sst");
        s.authId = params.get("auth_id");
        s.vcm = params.get("vcm");
        String scenes = params.get("scenes");
        if (scenes != null) {
            for (String sc : scenes.split("\\|")) {
                if (!sc.trim().isEmpty()) s.scenes.add(sc.trim());
            }
        }
        session = s;
        int gen = ++generation;
        if (s.scenes.isEmpty() || s.authId == null || s.sst == null) {
            finishWithError(gen, s, 10400);
            return;
        }
        Bundle b = new Bundle();
        b.putString(KEY_SESSION_ID, s.id);
        postEvent(gen, s, EVENT_SESSION_ID, 0, 0, b);
    }

    public synchronized int writeData(String scene, String dataParams, byte[] data, int offset, int length) {
        Session s = session;
        if (s == null || !s.scenes.contains(scene)) return 10132;
        if (data != null && length > 0) {
            s.buffer(scene).write(data, offset, length);
            if ("ivp".equals(scene)) {
                postEvent(generation, s, EVENT_VOLUME, volume(data, offset, length), 0, null);
            }
        }
        if (dataParams != null && !dataParams.isEmpty()) s.dataParams.put(scene, parseParams(dataParams));
        return 0;
    }

    public synchronized int stopWrite(String scene) {
        Session s = session;
        if (s == null || !s.scenes.contains(scene)) return 10132;
        s.stopped.add(scene);
        int gen = generation;
        if ("enroll".equals(s.sst)) {
            enroll(gen, s, scene);
        } else if (s.stopped.containsAll(s.scenes)) {
            verify(gen, s);
        }
        return 0;
    }

    public synchronized int execute(String scene, String cmd, String cmdParams, final IdentityListener listener) {
        String authId = params.get("auth_id");
        Map<String, String> p = parseParams(cmdParams);
        final int gen = generation;
        // a password download is for no one in particular; the model commands need auth_id
        if ((authId == null && !"download".equals(cmd)) || scene == null || cmd == null) {
            postError(listener, 10400);
            return 0;
        }
        JSONObject r = new JSONObject();
        try {
            r.put("ret", 0);
            r.put("ssub", scene);
            if ("download".equals(cmd)) {
                int n = parseInt(p.get("rgn"), 3);
                JSONArray pwds = new JSONArray();
                // The passwords are generated on the device here, whereas the SDK's "download"
                // command fetches them from the iFlytek service.
                for (int i = 0; i < n; i++) pwds.put(VerifierUtil.generateNumberPassword(8));
                r.put("num_pwd", pwds);
            } else if ("query".equals(cmd)) {
                r.put("result", loadModel(scene, authId) != null);
            } else if ("delete".equals(cmd)) {
                boolean had = loadModel(scene, authId) != null;
                // Only the local SharedPreferences entry is removed here, whereas the SDK's
                // "delete" command removes the model held by the iFlytek service.
                prefs().edit().remove(key(scene, authId)).apply();
                r.put("result", had);
            } else {
                postError(listener, 10400);
                return 0;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final IdentityResult result = new IdentityResult(r.toString());
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result, true);
                }
            });
        }
        return 0;
    }

    public synchronized void cancel() {
        session = null;
        generation++;
    }

    public synchronized boolean destroy() {
        cancel();
        destroyed = true;
        synchronized (IdentityVerifier.class) {
            if (current == this) current = null;
        }
        return true;
    }

    // ---- enrolment and verification ----

    private void enroll(int gen, Session s, String scene) {
        byte[] data = s.take(scene);
        if ("ifr".equals(scene)) {
            float[] f = faceFeature(data);
            if (f == null) {
                finishWithError(gen, s, 11700);
                return;
            }
            saveModel(scene, s.authId, f);
            finish(gen, s, enrollResult(s, scene, 1, 1));
        } else if ("ivp".equals(scene)) {
            if (s.attempts.isEmpty() && loadModel(scene, s.authId) != null) {
                finishWithError(gen, s, 10121);
                return;
            }
            int err = audioError(data);
            if (err != 0) {
                finishWithError(gen, s, err);
                return;
            }
            s.attempts.add(voiceFeature(data));
            Map<String, String> p = s.dataParams.get(scene);
            int rgn = parseInt(p == null ? null : p.get("rgn"), 3);
            int suc = s.attempts.size();
            s.stopped.remove(scene);
            if (suc >= rgn) {
                saveModel(scene, s.authId, mean(s.attempts));
                finish(gen, s, enrollResult(s, scene, suc, rgn));
            } else {
                post(gen, s, enrollResult(s, scene, suc, rgn), false);
            }
        } else {
            finishWithError(gen, s, 10400);
        }
    }

    private void verify(int gen, Session s) {
        try {
            JSONArray results = new JSONArray();
            boolean all = true;
            for (String scene : s.scenes) {
                byte[] data = s.take(scene);
                float[] model = loadModel(scene, s.authId);
                if (model == null) {
                    finishWithError(gen, s, 10116);
                    return;
                }
                double score;
                boolean ok;
                if ("ifr".equals(scene)) {
                    float[] f = faceFeature(data);
                    if (f == null) {
                        finishWithError(gen, s, 11700);
                        return;
                    }
                    score = pearson(model, f);
                    ok = score >= FACE_THRESHOLD;
                } else {
                    int err = audioError(data);
                    if (err != 0) {
                        finishWithError(gen, s, err);
                        return;
                    }
                    score = cosine(model, voiceFeature(data));
                    ok = score >= VOICE_THRESHOLD;
                }
                all &= ok;
                JSONObject one = new JSONObject();
                one.put("ssub", scene);
                one.put("score", Math.round(Math.max(0, score) * 10000) / 100.0);
                one.put("decision", ok ? "accepted" : "rejected");
                results.put(one);
            }
            JSONObject r = new JSONObject();
            r.put("ret", 0);
            r.put("sst", "verify");
            r.put("ssub", join(s.scenes));
            r.put("auth_id", s.authId);
            if (s.vcm != null) r.put("vcm", s.vcm);
            r.put("decision", all ? "accepted" : "rejected");
            JSONObject task = new JSONObject();
            task.put("result", results);
            r.put("task_result", task);
            finish(gen, s, r);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject enrollResult(Session s, String scene, int suc, int rgn) {
        try {
            JSONObject r = new JSONObject();
            r.put("ret", 0);
            r.put("sst", "enroll");
            r.put("ssub", scene);
            r.put("auth_id", s.authId);
            r.put("suc", String.valueOf(suc));
            r.put("rgn", String.valueOf(rgn));
            return r;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- delivery ----

    private void finish(int gen, Session s, JSONObject result) {
        if (session == s) session = null;
        post(gen, s, result, true);
    }

    private void post(final int gen, final Session s, JSONObject result, final boolean last) {
        final IdentityResult r = new IdentityResult(result.toString());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (alive(gen) && s.listener != null) s.listener.onResult(r, last);
            }
        });
    }

    private void finishWithError(final int gen, final Session s, final int code) {
        if (session == s) session = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (alive(gen) && s.listener != null) s.listener.onError(new SpeechError(code));
            }
        });
    }

    private void postEvent(final int gen, final Session s, final int type, final int arg1, final int arg2, final Bundle b) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (alive(gen) && s.listener != null) s.listener.onEvent(type, arg1, arg2, b);
            }
        });
    }

    private void postError(final IdentityListener listener, final int code) {
        if (listener == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(code));
            }
        });
    }

    private synchronized boolean alive(int gen) {
        return !destroyed && gen == generation;
    }

    // ---- models ----

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String scene, String authId) {
        return scene + ":" + authId;
    }

    private void saveModel(String scene, String authId, float[] f) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < f.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(f[i]);
        }
        prefs().edit().putString(key(scene, authId), sb.toString()).apply();
    }

    private float[] loadModel(String scene, String authId) {
        String v = prefs().getString(key(scene, authId), null);
        if (v == null || v.isEmpty()) return null;
        String[] parts = v.split(",");
        float[] f = new float[parts.length];
        for (int i = 0; i < parts.length; i++) f[i] = Float.parseFloat(parts[i]);
        return f;
    }

    // ---- features ----

    /** A 16x16 grey thumbnail of the decoded picture or, where it does not decode to pixels,
     *  the mean byte value of 256 equal stretches of the data (the luminance plane of a raw
     *  preview frame). Null where the data is too small to be a picture. */
    static float[] faceFeature(byte[] data) {
        if (data == null || data.length < 256) return null;
        float[] f = new float[256];
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (RuntimeException ignored) {
        }
        if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    int c = bmp.getPixel(x * bmp.getWidth() / 16, y * bmp.getHeight() / 16);
                    f[y * 16 + x] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000f;
                }
            }
            if (variance(f) > 0) return f;
        }
        int seg = data.length / 256;
        for (int i = 0; i < 256; i++) {
            long sum = 0;
            for (int j = i * seg; j < (i + 1) * seg; j++) sum += data[j] & 0xff;
            f[i] = sum / (float) seg;
        }
        return f;
    }

    /** 0 for usable speech, else the engine's error: too short, silent or clipped. */
    static int audioError(byte[] pcm) {
        int n = pcm == null ? 0 : pcm.length / 2;
        if (n < SAMPLE_RATE * 3 / 10) return 11606;
        double sq = 0;
        int clipped = 0;
        for (int i = 0; i < n; i++) {
            int s = sample(pcm, i);
            sq += (double) s * s;
            if (Math.abs(s) >= 32700) clipped++;
        }
        if (Math.sqrt(sq / n) < 200) return 10118;
        if (clipped > n / 20) return 11602;
        return 0;
    }

    /** Normalised histograms of the frames' loudness and zero-crossing rate (20 ms frames). */
    static float[] voiceFeature(byte[] pcm) {
        int n = pcm.length / 2, frame = SAMPLE_RATE / 50;
        float[] f = new float[32];
        for (int start = 0; start + frame <= n; start += frame) {
            double sq = 0;
            int zc = 0, prev = 0;
            for (int i = start; i < start + frame; i++) {
                int s = sample(pcm, i);
                sq += (double) s * s;
                if (i > start && (s >= 0) != (prev >= 0)) zc++;
                prev = s;
            }
            double db = 20 * Math.log10(Math.sqrt(sq / frame) + 1);
            f[Math.min(15, (int) (db / 6))]++;
            f[16 + Math.min(15, zc * 16 / frame)]++;
        }
        return f;
    }

    private static int sample(byte[] pcm, int i) {
        return (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
    }

    private static int volume(byte[] pcm, int offset, int length) {
        double sq = 0;
        int n = length / 2;
        for (int i = 0; i < n; i++) {
            int s = (short) ((pcm[offset + 2 * i] & 0xff) | (pcm[offset + 2 * i + 1] << 8));
            sq += (double) s * s;
        }
        double db = n == 0 ? 0 : 20 * Math.log10(Math.sqrt(sq / n) + 1);
        return (int) Math.min(30, db / 3);
    }

    private static float[] mean(List<float[]> fs) {
        float[] m = new float[fs.get(0).length];
        for (float[] f : fs) {
            double norm = Math.sqrt(dot(f, f));
            for (int i = 0; i < m.length; i++) m[i] += norm == 0 ? 0 : f[i] / norm / fs.size();
        }
        return m;
    }

    private static double dot(float[] a, float[] b) {
        double d = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) d += (double) a[i] * b[i];
        return d;
    }

    static double cosine(float[] a, float[] b) {
        double na = Math.sqrt(dot(a, a)), nb = Math.sqrt(dot(b, b));
        return na == 0 || nb == 0 ? 0 : dot(a, b) / (na * nb);
    }

    private static double variance(float[] a) {
        double m = 0, v = 0;
        for (float x : a) m += x / a.length;
        for (float x : a) v += (x - m) * (x - m);
        return v / a.length;
    }

    static double pearson(float[] a, float[] b) {
        if (a.length != b.length) return 0;
        double va = variance(a), vb = variance(b);
        if (va == 0 || vb == 0) {
            double diff = 0;
            for (int i = 0; i < a.length; i++) diff += Math.abs(a[i] - b[i]);
            return diff / a.length < 2 ? 1 : 0;
        }
        double ma = 0, mb = 0, c = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] / a.length;
            mb += b[i] / b.length;
        }
        for (int i = 0; i < a.length; i++) c += (a[i] - ma) * (b[i] - mb);
        return c / a.length / Math.sqrt(va * vb);
    }

    // ---- parameters ----

    /** "a=1,b = 2," as a map; later keys win. */
    static Map<String, String> parseParams(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null) return m;
        for (String part : s.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return m;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String join(Set<String> s) {
        StringBuilder sb = new StringBuilder();
        for (String x : s) {
            if (sb.length() > 0) sb.append('|');
            sb.append(x);
        }
        return sb.toString();
    }

    private static final class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        IdentityListener listener;
        String sst, authId, vcm;
        final Set<String> scenes = new LinkedHashSet<String>();
        final Set<String> stopped = new LinkedHashSet<String>();
        final Map<String, ByteArrayOutputStream> data = new HashMap<String, ByteArrayOutputStream>();
        final Map<String, Map<String, String>> dataParams = new HashMap<String, Map<String, String>>();
        final List<float[]> attempts = new ArrayList<float[]>();

        ByteArrayOutputStream buffer(String scene) {
            ByteArrayOutputStream b = data.get(scene);
            if (b == null) {
                b = new ByteArrayOutputStream();
                data.put(scene, b);
            }
            return b;
        }

        byte[] take(String scene) {
            ByteArrayOutputStream b = data.remove(scene);
            return b == null ? new byte[0] : b.toByteArray();
        }
    }
}
