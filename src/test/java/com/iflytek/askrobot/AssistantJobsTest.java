package com.iflytek.askrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.zalvedor.axx.activity.MessageActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.source.utils.RSAUtils;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import com.iflytek.askrobot.activity.chat.HomeActivity;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.askrobot.aiui.model.RawMessage;
import com.iflytek.askrobot.utils.WeatherUtil;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.yhao.floatwindow.FloatWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Issue 13, the campus assistant (com.iflytek.askrobot): one test per job, from the AXX tab of the
 * app's HomeActivity or from the screen the module opens. The assistant's engine is the AIUI
 * stand-in, which understands the question by its words and answers from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssistantJobsTest {

    private static final String STUDENT = "2021001";
    private static final String PASSWORD = "Axx@2021001";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // the engine and the module's user are process-wide: none is left from another test
        if (field(AIUIHelper.class, null, "INSTANCE") != null) {
            AIUIHelper.destroyInstance();
        }
        AIUIHelper.setTtsEnable(true);
        AskRobotApp.getApplication().setUserInfo(null);
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // the application adds it again in the next test's start
        FloatWindow.destroy();
    }

    // ---- jobs ----

    /** J1: the AXX tab shows the teaching week and weekday, the weather, the FAQ and the unread count; its tiles open the service page and the messages. */
    @Test
    public void axxTabShowsWeekWeatherFaqAndUnreadCountAndItsTilesOpenServiceAndMessages() throws Exception {
        login();
        View tab = axxTab();
        TextView week = tab.findViewById(R.id.teaching_week);
        assertTrue(text(tab), driver.runUntil(() -> week.getVisibility() == View.VISIBLE
                && ((TextView) tab.findViewById(R.id.weather)).length() > 0));
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertTrue(week.getText().toString(), week.getText().toString().startsWith("第九教学周 "));
        assertTrue(week.getText().toString(), week.getText().toString().endsWith(String.valueOf("日一二三四五六".charAt(weekday))));
        assertEquals(WeatherUtil.isDayTime() ? "多云" : "小雨", ((TextView) tab.findViewById(R.id.weather)).getText().toString());
        assertEquals("12 ℃", ((TextView) tab.findViewById(R.id.min_degree)).getText().toString());
        assertEquals("～ 21 ℃", ((TextView) tab.findViewById(R.id.max_degree)).getText().toString());

        RecyclerView faq = tab.findViewById(R.id.problem_list);
        assertTrue(driver.runUntil(() -> faq.getAdapter() != null && faq.getChildCount() > 0));
        assertEquals(6, faq.getAdapter().getItemCount());
        assertTrue(text(faq).contains("我的校园卡余额是多少"));

        int unread = notReadCount();
        assertTrue(unread > 0);
        RecyclerView tiles = tab.findViewById(R.id.tech_list);
        assertTrue(driver.runUntil(() -> tiles.getChildCount() == 2
                && tiles.getChildAt(1).findViewById(R.id.txt_notread).getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(unread), ((TextView) tiles.getChildAt(1).findViewById(R.id.txt_notread)).getText().toString());

        tiles.getChildAt(0).performClick();
        Intent service = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        assertTrue(String.valueOf(service.getExtras()), String.valueOf(service.getExtras()).contains("/zhxy-scps/index.do#/service/main"));
        tiles.getChildAt(1).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** J2: text questions get the student's timetable, score and card cards; all is kept in the Room history. */
    @Test
    public void textQuestionsGetTheStudentsTimetableScoresAndCardAndAreKept() throws Exception {
        HomeActivity chat = openChat();

        ask(chat, "周一有什么课");
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("教学楼A101")));
        assertTrue(chatText(chat).contains("高等数学"));
        assertTrue(chatText(chat).contains("大学英语"));

        ask(chat, "2023-2024学年第1学期的成绩");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("C语言程序设计")));
        assertTrue(chatText(chat).contains("88"));

        ask(chat, "我的校园卡余额是多少");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("86")));

        List<RawMessage> history = history();
        List<String> questions = new ArrayList<>();
        for (RawMessage m : history) {
            if (m.fromType == RawMessage.FromType.USER) {
                questions.add(m.msgData);
            }
        }
        assertEquals(List.of("周一有什么课", "2023-2024学年第1学期的成绩", "我的校园卡余额是多少"), questions);
        assertTrue(history.size() >= 9);
    }

    // ---- helpers ----

    /** The app's login, as the app's own login screen does it. */
    private void login() {
        final boolean[] done = {false};
        RemoteDataSource.getInstance().login(driver.app, STUDENT, RSAUtils.publicEncrypt(PASSWORD), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
                done[0] = true;
            }
        });
        assertTrue(driver.runUntil(() -> done[0]));
        assertFalse(GlobalPreference.getString(driver.app, "access_token").isEmpty());
    }

    /**
     * The AXX tab: the app's HomeActivity shows AXXFragment as its tab 2 after registering the
     * engine for the logged-in student; the host does the same (HomeActivity's own start belongs to
     * the start issue).
     */
    public static class AxxTabHost extends android.support.v7.app.AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(cn.edu.zalvedor.axx.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            android.widget.FrameLayout content = new android.widget.FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            AIUIHelper.registInstance(this);
            AIUIHelper.setStudentNo(GlobalPreference.getString(this, "userCode"));
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), new cn.edu.zalvedor.axx.fragment.main.AXXFragment(), "fragment_2").commitNow();
        }
    }

    /** The AXX tab's view. */
    private View axxTab() {
        AxxTabHost home = driver.start(AxxTabHost.class, null);
        driver.run(200);
        return home.getSupportFragmentManager().findFragmentByTag("fragment_2").getView();
    }

    /** The chat, opened from the AXX tab's microphone, with the keyboard input shown. */
    private HomeActivity openChat() {
        login();
        View tab = axxTab();
        tab.findViewById(R.id.voice_listen).performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof HomeActivity));
        HomeActivity chat = (HomeActivity) driver.current;
        driver.run(200);
        return chat;
    }

    private void ask(HomeActivity chat, String question) {
        if (chat.findViewById(R.id.panel_keyboard).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.input_switch).performClick();
        }
        ((EditText) chat.findViewById(R.id.edit_text)).setText(question);
        chat.findViewById(R.id.emotion_send).performClick();
    }

    private String chatText(HomeActivity chat) {
        return text(chat.findViewById(R.id.chat_list));
    }

    private int notReadCount() throws Exception {
        final String[] reply = {null};
        RemoteDataSource.getInstance().getMessageNotReadCount(driver.app, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onError(String error) {
                reply[0] = "{}";
            }
        });
        assertTrue(driver.runUntil(() -> reply[0] != null));
        return new JSONObject(reply[0]).getJSONObject("data").getInt("count");
    }

    /** The messages in the engine's Room database, read off the main thread as Room requires. */
    @SuppressWarnings("unchecked")
    private List<RawMessage> history() throws Exception {
        driver.run(200);
        Object helper = field(AIUIHelper.class, null, "INSTANCE");
        Object repository = field(AIUIHelper.class, helper, "mAIUIRepository");
        com.iflytek.askrobot.aiui.db.MessageDao dao = (com.iflytek.askrobot.aiui.db.MessageDao)
                field(repository.getClass(), repository, "mMessageDao");
        final Object[] out = new Object[1];
        Thread reader = new Thread(() -> out[0] = dao.getAllMessage());
        reader.start();
        reader.join(5000);
        assertNotNull(out[0]);
        return (List<RawMessage>) out[0];
    }

    private static Object field(Class<?> cls, Object owner, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** All the text of a view tree. */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(text(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
