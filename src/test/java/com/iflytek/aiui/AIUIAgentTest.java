package com.iflytek.aiui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.edu.zalvedor.axx.testsupport.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The AIUI stand-in against the stand-in campus server: understanding, speech and recording. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, manifest = Config.NONE, sdk = 35)
public class AIUIAgentTest {

    private final List<AIUIEvent> events = new ArrayList<>();
    private AIUIAgent agent;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        HttpURLConnection c = (HttpURLConnection) new URL("https://campus.example/intell-service/sys/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("userName=2021001&password=Axx%402021001".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject login;
        try (InputStream in = c.getInputStream()) {
            login = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("global_preference", Context.MODE_PRIVATE).edit()
                .putString("access_token", login.getJSONObject("data").getString("access_token")).commit();
        agent = AIUIAgent.createAgent(context, "", events::add);
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_SET_PARAMS, 0, 0, "{\"userparams\":{\"studentNo\":\"2021001\"}}", null));
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_START, 0, 0, null, null));
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_WAKEUP, 0, 0, null, null));
    }

    @After
    public void tearDown() {
        agent.destroy();
        ShadowAudioRecord.clearSource();
    }

    private JSONObject understand(String text) throws Exception {
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_WRITE, 0, 0, "data_type=text", text.getBytes(StandardCharsets.UTF_8)));
        return nlp();
    }

    /** Waits for the next nlp result and returns its intent. */
    private JSONObject nlp() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (AIUIEvent e : new ArrayList<>(events)) {
                events.remove(e);
                assertTrue("error " + e.arg1 + " " + e.info, e.eventType != AIUIConstant.EVENT_ERROR);
                if (e.eventType == AIUIConstant.EVENT_RESULT && e.info.contains("\"nlp\"")) {
                    return new JSONObject(new String(e.data.getByteArray("0"), StandardCharsets.UTF_8)).getJSONObject("intent");
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no nlp result");
    }

    @Test
    public void campusQuestionsAreAnsweredFromTheStudentsData() throws Exception {
        JSONObject course = understand("今天有什么课");
        assertEquals("inquiry_Course", course.getJSONObject("data").getString("view"));
        assertEquals(1, course.getJSONObject("data").getJSONObject("data").getJSONArray("timeTable").length());

        JSONObject card = understand("我的校园卡余额是多少").getJSONObject("data");
        assertEquals("Onecampuscard", card.getString("view"));
        assertEquals("86.50", card.getJSONObject("data").getString("balance"));

        JSONObject terms = understand("查询我的成绩").getJSONObject("data").getJSONObject("data");
        assertEquals("schoolYear", terms.getString("bz"));
        assertEquals("2024_2025", terms.getJSONArray("list").getJSONObject(0).getString("xn"));
        JSONArray scores = understand("2023_2024学年第2学期").getJSONObject("data").getJSONObject("data").getJSONArray("information");
        assertEquals(3, scores.length());

        assertEquals("CUSTOMER_QA", understand("图书馆什么时候开门").getJSONObject("data").getString("view"));
        assertTrue(understand("你好").getJSONObject("answer").getString("text").contains("校园助手"));
        assertEquals("3加4等于7", understand("3加4等于几").getJSONObject("answer").getString("text"));
        assertEquals(502, understand("火星上有没有水").getJSONObject("data").getInt("code"));
    }

    @Test
    public void speechIsSynthesizedAndRecognisedBack() throws Exception {
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_TTS, AIUIConstant.START, 0, "vcn=xiaoyan",
                "明天有什么课".getBytes(StandardCharsets.UTF_8)));
        java.io.ByteArrayOutputStream pcm = new java.io.ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 10000;
        boolean last = false;
        while (!last && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (AIUIEvent e : new ArrayList<>(events)) {
                events.remove(e);
                if (e.eventType == AIUIConstant.EVENT_RESULT && e.info.contains("\"tts\"")) {
                    pcm.write(e.data.getByteArray("0"));
                    int dts = new JSONObject(e.info).getJSONArray("data").getJSONObject(0).getJSONArray("content").getJSONObject(0).getInt("dts");
                    last = dts == 2 || dts == 3;
                }
            }
            Thread.sleep(10);
        }
        final byte[] speech = pcm.toByteArray();
        assertEquals(6 * 2 * 800 * 2, speech.length);

        // The microphone hears that speech after some silence, then silence again.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int pos = -3200;

            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++, pos++) {
                    int b = 2 * pos;
                    buf[off + i] = pos < 0 || b + 1 >= speech.length ? 0 : (short) ((speech[b] & 0xFF) | (speech[b + 1] << 8));
                }
                return size;
            }
        });
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_START_RECORD, 0, 0, "data_type=audio,sample_rate=16000", null));
        Thread.sleep(300);
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_STOP_RECORD, 0, 0, "data_type=audio,sample_rate=16000", null));
        JSONObject heard = nlp();
        assertEquals("明天有什么课", heard.getString("text"));
        assertEquals("inquiry_Course", heard.getJSONObject("data").getString("view"));
    }
}
