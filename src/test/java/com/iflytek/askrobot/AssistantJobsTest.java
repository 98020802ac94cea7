/*
 * Robolectric tests that run the campus assistant's jobs end to end, each against StandInServer,
 * which answers the app's requests and also takes direct get calls, including control paths under
 * /_standin. setUp resets the process-wide engine singleton, the speech switch and the module's
 * user, then creates an AppDriver. Most tests log in, open the AXX tab, open the chat from the
 * tab's microphone, type questions through ask, and poll the chat list's text with driver.runUntil
 * until the expected answer appears. Helpers use reflection to read the engine's Room history
 * through private fields and to call the engine's private speech synthesizer for the spoken
 * question.
 */
package com.iflytek.askrobot;

import static cn.edu.zalvedor.axx.testsupport.AppDriver.tap;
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
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import com.iflytek.askrobot.activity.BalanceDetailActivity;
import com.iflytek.askrobot.activity.CurriculumDetailActivity;
import com.iflytek.askrobot.activity.LoginActivity;
import com.iflytek.askrobot.activity.ScoreDetailActivity;
import com.iflytek.askrobot.activity.WebViewActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The campus assistant (com.iflytek.askrobot): one test per job, from the AXX tab of the
 * app's HomeActivity or from the screen the module opens. The assistant's engine is the AIUI
 * stand-in, which understands the question by its words and answers from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssistantJobsTest {

    /**
     * The same pair is used by login() through driver.login, by the direct server sign-in that
     * plays another device, and by the module's login form, where PASSWORD must pass while a
     * five-character or a different password must fail.
     */
    private static final String STUDENT = "2021001";
    private static final String PASSWORD = "Axx@2021001";

    /**
     * A new driver is made in setUp and closed in tearDown; tests read its app context and its
     * current screen, and set current back to the chat themselves when a detail screen took it
     * over.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // Every test talks to the server both through the app and through direct StandInServer.get
        // calls, so it has to be up before any screen starts.
        StandInServer.ensureStarted();
        // the engine and the module's user are process-wide: none is left from another test
        if (field(AIUIHelper.class, null, "INSTANCE") != null) {
            // The singleton is destroyed only when an earlier test created it, so historyNow later
            // reaches the repository and DAO of this test's engine rather than an old one.
            AIUIHelper.destroyInstance();
        }
        // The TTS test turns the switch off; setting it back here keeps every other test from
        // starting with speech output off.
        AIUIHelper.setTtsEnable(true);
        // With no module user left over, each test reaches the chat only through its own login.
        AskRobotApp.getApplication().setUserInfo(null);
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.close();
        // The spoken-question test installs a Speech source; clearing it keeps later recordings
        // from reading that source's trailing silence.
        ShadowAudioRecord.clearSource();
        // the application adds it again in the next test's start
        FloatWindow.destroy();
    }

    // ---- jobs ----

    /** The AXX tab shows the teaching week and weekday, the weather, the FAQ and the unread count; its tiles open the service page and the messages. */
    @Test
    public void axxTabShowsWeekWeatherFaqAndUnreadCountAndItsTilesOpenServiceAndMessages() throws Exception {
        login();
        View tab = axxTab();
        TextView week = tab.findViewById(R.id.teaching_week);
        // The week and the weather are checked together so that neither assertion below reads a
        // field that has not been filled yet; on a timeout the failure message is the whole tab's
        // text.
        assertTrue(text(tab), driver.runUntil(() -> week.getVisibility() == View.VISIBLE
                && ((TextView) tab.findViewById(R.id.weather)).length() > 0));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // seven-character string below, whose first character stands for Sunday; a Wednesday gives
        // 4 - 1 = 3, the fourth character.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertTrue(week.getText().toString(), week.getText().toString().startsWith("第九教学周 "));
        assertTrue(week.getText().toString(), week.getText().toString().endsWith(String.valueOf("日一二三四五六".charAt(weekday))));
        // The tab picks the day or the night weather text through WeatherUtil.isDayTime, so the
        // expectation is chosen by the same call at the same moment.
        assertEquals(WeatherUtil.isDayTime() ? "多云" : "小雨", ((TextView) tab.findViewById(R.id.weather)).getText().toString());
        assertEquals("12 ℃", ((TextView) tab.findViewById(R.id.min_degree)).getText().toString());
        assertEquals("～ 21 ℃", ((TextView) tab.findViewById(R.id.max_degree)).getText().toString());

        RecyclerView faq = tab.findViewById(R.id.problem_list);
        assertTrue(driver.runUntil(() -> faq.getAdapter() != null && faq.getChildCount() > 0));
        // Exactly six FAQ entries are expected, while only the rows laid out so far are searched
        // for the balance question.
        assertEquals(6, faq.getAdapter().getItemCount());
        assertTrue(text(faq).contains("我的校园卡余额是多少"));

        // The unread count is fetched straight from RemoteDataSource so the badge can be compared
        // with the server's own number rather than a fixed one.
        int unread = notReadCount();
        assertTrue(unread > 0);
        RecyclerView tiles = tab.findViewById(R.id.tech_list);
        // Tile 0 is the service page and tile 1 the messages; the wait also requires tile 1's
        // badge to be visible, since its text is read right after.
        assertTrue(driver.runUntil(() -> tiles.getChildCount() == 2
                && tiles.getChildAt(1).findViewById(R.id.txt_notread).getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(unread), ((TextView) tiles.getChildAt(1).findViewById(R.id.txt_notread)).getText().toString());

        tiles.getChildAt(0).performClick();
        // Robolectric records the click's started activity; reading it here takes it off that
        // record, so the next getNextStartedActivity returns the messages tile's intent, not this
        // one.
        Intent service = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        // The extras are compared as their string form, so the service path only has to appear
        // somewhere among them.
        assertTrue(String.valueOf(service.getExtras()), String.valueOf(service.getExtras()).contains("/zhxy-scps/index.do#/service/main"));
        tiles.getChildAt(1).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Once the student has signed in on another device, the AXX tab's session cannot be renewed: it asks for the login. */
    @Test
    public void axxTabAfterASignInOnAnotherDeviceAsksForTheLogin() {
        login();
        cn.edu.zalvedor.axx.activity.HomeActivity home = driver.start(cn.edu.zalvedor.axx.activity.HomeActivity.class, null);
        // The home screen runs for a second so the app's own AXX session is established before the
        // server sees a second sign-in.
        driver.run(1000);
        // The same student signs in to the assistant on another device.
        assertTrue(StandInServer.get("/intell-service/sys/login?userName=" + STUDENT + "&password=" + PASSWORD).contains("登录成功"));
        // The handler is called with a null view, as axxTab also does.
        home.onAXXClick(null);
        assertTrue(driver.idleUntil(() -> driver.asked(LoginActivity.class)));
    }

    /** Text questions get the student's timetable, score and card cards; all is kept in the Room history. */
    @Test
    public void textQuestionsGetTheStudentsTimetableScoresAndCardAndAreKept() throws Exception {
        HomeActivity chat = openChat();

        ask(chat, "周一有什么课");
        // The question's answer card is recognised by the classroom text; course names follow only
        // after the wait has succeeded.
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("教学楼A101")));
        assertTrue(chatText(chat).contains("高等数学"));
        assertTrue(chatText(chat).contains("大学英语"));

        ask(chat, "2023-2024学年第1学期的成绩");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("C语言程序设计")));
        assertTrue(chatText(chat).contains("88"));

        ask(chat, "我的校园卡余额是多少");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("86")));

        List<RawMessage> history = history();
        // Only user messages are compared, in the order asked, so answers and cards of any kind do
        // not affect this check.
        assertEquals(List.of("周一有什么课", "2023-2024学年第1学期的成绩", "我的校园卡余额是多少"), questions(history));
        // Nine messages are the three questions plus at least six other messages in all, so the
        // answers were stored as well, not only the questions.
        assertTrue(history.size() >= 9);
    }

    /** A general question gets a text or web answer, an unknown one the no-answer card and is stored; the TTS switch is kept. */
    @Test
    public void generalQuestionsGetTextOrWebAnswersUnknownOnesAreStoredAndTheTtsSwitchIsKept() throws Exception {
        HomeActivity chat = openChat();
        ask(chat, "你好");
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("你好，我是校园助手")));
        ask(chat, "图书馆几点开门");
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("图书馆周一至周日8:00-22:00开放")));

        String unknown = "量子纠缠的原理";
        ask(chat, unknown);
        // The server's list of unknown questions must hold both the words asked and the student's
        // code, so the report is tied to the signed-in student.
        assertTrue(driver.runUntil(() -> StandInServer.get("/_standin/unknownQuestions").contains(unknown)));
        assertTrue(StandInServer.get("/_standin/unknownQuestions").contains(STUDENT));
        // the no-answer card offers the FAQ of the AXX tab; a tap on one of its questions asks it
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("怎么办理请假")));
        // The card has appeared in the text; the short run lets it settle before the tap searches
        // the chat list for its question view.
        driver.run(300);
        tap(problem(chat, "怎么办理请假"));
        // userQuestions reads Room without running the app, so it can be polled inside runUntil.
        assertTrue(driver.runUntil(() -> userQuestions().contains("怎么办理请假")));
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("为您找到请假申请")));

        chat.findViewById(R.id.tts_btn).performClick();
        assertFalse(AIUIHelper.getTtsEnable());
        // The default passed to getBoolean is the opposite of the expected value, so a missing key
        // fails the check instead of passing it; the same holds in the check at the end with
        // false.
        assertFalse(driver.app.getSharedPreferences("TTS", Context.MODE_PRIVATE).getBoolean("ttsEnable", true));
        // a new chat starts with it off; one tap turns it on again
        chat.findViewById(R.id.chat_close).performClick();
        driver.run(100);
        // The chat is closed and a new one started; its switch state can only come from what the
        // first chat stored.
        HomeActivity again = driver.start(HomeActivity.class, null);
        driver.run(100);
        assertFalse(AIUIHelper.getTtsEnable());
        again.findViewById(R.id.tts_btn).performClick();
        assertTrue(AIUIHelper.getTtsEnable());
        assertTrue(driver.app.getSharedPreferences("TTS", Context.MODE_PRIVATE).getBoolean("ttsEnable", false));
    }

    /** A spoken question, recorded between two taps on the microphone, is answered like a written one. */
    @Test
    public void spokenQuestionIsRecognisedAndAnswered() throws Exception {
        HomeActivity chat = openChat();
        String question = "我的校园卡余额是多少";
        // The question is spoken as the engine's own TTS renders it, 16-bit samples at 16 kHz, so
        // recognition can turn it back into the same words.
        Speech speech = new Speech(synthesize(question));
        ShadowAudioRecord.setSource(speech);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_listen).getVisibility());
        chat.findViewById(R.id.voice_listen).performClick();
        // The first tap starts recording; done turns true only once every sample of the speech has
        // been read.
        assertTrue(driver.runUntil(() -> speech.done));
        // The extra run lets the recorder read some trailing silence before the second tap ends
        // the recording.
        driver.run(300);
        chat.findViewById(R.id.voice_listen).performClick();
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("86")));
        // The recognised words must appear as the user's question, and the balance must appear as
        // the answer.
        assertTrue(chatText(chat).contains(question));
    }

    /** The cards open the week's timetable, the term's scores by kind, the month's transactions with the month picker, and the web answer. */
    @Test
    public void cardsOpenTimetableScoresTransactionsAndWebAnswer() throws Exception {
        HomeActivity chat = openChat();

        ask(chat, "周一有什么课");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("教学楼A101")));
        // openDetail taps the newest card's detail, which here is the timetable card just
        // answered.
        Activity curriculum = openDetail(chat, CurriculumDetailActivity.class);
        assertTrue(text(root(curriculum)), driver.runUntil(() -> text(root(curriculum)).contains("数据结构")));
        assertTrue(text(root(curriculum)).contains("第9周"));

        ask(chat, "2023-2024学年第1学期的成绩");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("C语言程序设计")));
        Activity scores = openDetail(chat, ScoreDetailActivity.class);
        assertTrue(text(root(scores)), driver.runUntil(() -> text(root(scores)).contains("C语言程序设计")));
        // This course is of another kind than the default tab shows; it appears only after
        // radio_btn2 and then hides the first kind's course.
        assertFalse(text(root(scores)).contains("音乐鉴赏"));
        scores.findViewById(R.id.radio_btn2).performClick();
        assertTrue(text(root(scores)), driver.runUntil(() -> text(root(scores)).contains("音乐鉴赏")));
        assertFalse(text(root(scores)).contains("C语言程序设计"));

        ask(chat, "我的校园卡余额是多少");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("86")));
        Activity balance = openDetail(chat, BalanceDetailActivity.class);
        // The current month holds only the -12.50 transaction; -14.00 lies 33 days back and must
        // not show until that month is picked.
        assertTrue(text(root(balance)), driver.runUntil(() -> text(root(balance)).contains("-12.50")));
        assertFalse(text(root(balance)).contains("-14.00"));
        // the month of the transaction 33 days ago, chosen in the month picker
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -33);
        balance.findViewById(R.id.query_date).performClick();
        android.app.Dialog picker = driver.dialog();
        ((com.iflytek.askrobot.widget.wheel.WheelViewDate) picker.findViewById(R.id.year))
                .setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - then.get(Calendar.YEAR));
        ((com.iflytek.askrobot.widget.wheel.WheelViewDate) picker.findViewById(R.id.term)).setCurrentItem(then.get(Calendar.MONTH));
        picker.findViewById(R.id.set).performClick();
        assertTrue(text(root(balance)), driver.runUntil(() -> text(root(balance)).contains("-14.00")));
        assertFalse(text(root(balance)).contains("-12.50"));

        ask(chat, "图书馆几点开门");
        assertTrue(driver.runUntil(() -> chatText(chat).contains("图书馆开放时间")));
        WebViewActivity web = (WebViewActivity) openDetail(chat, WebViewActivity.class);
        // The X5 WebView wraps a platform WebView, returned by getView, whose shadow records the
        // last URL loaded.
        assertEquals("https://campus.example/intell-service/page/library.html",
                shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getView()).getLastLoadedUrl());
        // AppDriver.seen fails unless the view is shown with a size, and returns it, so the title
        // is read only from a visible view.
        assertEquals("图书馆开放时间", ((TextView) AppDriver.seen(web.findViewById(R.id.title))).getText().toString());
        AppDriver.seen(web.findViewById(R.id.webview));
        // the page's back closes it
        tap(web.findViewById(R.id.back));
        // tap acts on the back view; the page finishing proves it closed without any further run.
        assertTrue(web.isFinishing());
    }

    /** The module's login refuses a short or wrong password and opens the chat; an expired token is refreshed (602); logout ends the session. */
    @Test
    public void moduleLoginRefreshesAnExpiredTokenAndLogsOut() throws Exception {
        LoginActivity login = driver.start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.userName)).setText(STUDENT);
        ((EditText) login.findViewById(R.id.password)).setText("12345");
        login.findViewById(R.id.login).performClick();
        assertEquals("密码长度至少是6位", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.password)).setText("Wrong@2021001");
        login.findViewById(R.id.login).performClick();
        assertTrue(driver.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused login keeps the form as the current screen.
        assertEquals(LoginActivity.class, driver.current.getClass());

        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof HomeActivity));
        HomeActivity chat = (HomeActivity) driver.current;
        ask(chat, "我的校园卡余额是多少");
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("86")));

        // The token is taken from GlobalPreference, where the module keeps it, and is then marked
        // expired on the server.
        String token = GlobalPreference.getString(driver.app, "access_token");
        assertTrue(StandInServer.get("/_standin/expireToken?token=" + token).contains("true"));
        Intent week = new Intent(driver.app, CurriculumDetailActivity.class);
        // The timetable screen takes today's date as a yyyy-MM-dd extra; the Chinese locale keeps
        // the digits ASCII.
        week.putExtra("date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date()));
        Activity curriculum = driver.start(CurriculumDetailActivity.class, week);
        // The course can appear only if a request succeeded after the server refused the expired
        // token.
        assertTrue(text(root(curriculum)), driver.runUntil(() -> text(root(curriculum)).contains("高等数学")));
        String refreshed = GlobalPreference.getString(driver.app, "access_token");
        // A token different from the expired one shows that the module refreshed it and stored the
        // new one.
        assertFalse(refreshed.equals(token));

        // The timetable screen took driver.current; the chat is set back so that the quit button
        // is pressed on it and the later wait sees the login screen.
        driver.current = chat;
        chat.findViewById(R.id.quit).performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        assertTrue(driver.current.getIntent().getBooleanExtra("quit", false));
        // After logout the server answers the refreshed token with 602, so the session ended on
        // the server too, not only in the app.
        assertTrue(StandInServer.get("/intell-service/homePage/defaultFaq.do?token=" + refreshed).contains("602"));
    }

    /** The welcome screen asks for the microphone, shows the guide the first time and the login after. */
    @Test
    public void welcomeShowsTheGuideOnceThenTheLogin() {
        // The first start shows the guide; three taps on its image go through it to the login.
        driver.start(WelecomeActivity.class, null);
        assertTrue(driver.runUntil(() -> driver.current instanceof GuideActivity));
        GuideActivity guide = (GuideActivity) driver.current;
        for (int i = 0; i < 3; i++) {
            guide.findViewById(R.id.guideImage).performClick();
        }
        driver.run(100);
        assertEquals(LoginActivity.class, driver.current.getClass());

        // A second start in the same test skips the guide, since the first run has already marked
        // it as seen.
        driver.start(WelecomeActivity.class, null);
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
    }

    // ---- helpers ----

    /** The app's login, as the app's own login screen does it. */
    private void login() {
        // driver.login signs in as the app's own login screen does; a non-empty access_token
        // afterwards shows that it succeeded.
        driver.login(STUDENT, PASSWORD);
        assertFalse(GlobalPreference.getString(driver.app, "access_token").isEmpty());
    }

    /** The AXX tab of the app's HomeActivity, started as Splash starts it. */
    private View axxTab() {
        // The host screen is started as the splash screen starts it, then switched to the AXX tab;
        // each step gets a short run to lay out.
        cn.edu.zalvedor.axx.activity.HomeActivity home = driver.start(cn.edu.zalvedor.axx.activity.HomeActivity.class, null);
        driver.run(200);
        home.onAXXClick(null);
        driver.run(200);
        // The AXX tab's fragment is found by its tag; its view is the root the tests search for
        // widgets.
        return home.getSupportFragmentManager().findFragmentByTag("fragment_2").getView();
    }

    /** The chat, opened from the AXX tab's microphone, with the keyboard input shown. */
    private HomeActivity openChat() {
        login();
        View tab = axxTab();
        // The tab's microphone opens the chat screen; the wait ends once it is the driver's
        // current screen.
        tab.findViewById(R.id.voice_listen).performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof HomeActivity));
        HomeActivity chat = (HomeActivity) driver.current;
        driver.run(200);
        return chat;
    }

    /**
     * Types and sends a question; the keyboard panel is switched on only when hidden, since the
     * switch toggles and a second press would hide it again.
     */
    private void ask(HomeActivity chat, String question) {
        if (chat.findViewById(R.id.panel_keyboard).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.input_switch).performClick();
        }
        ((EditText) chat.findViewById(R.id.edit_text)).setText(question);
        chat.findViewById(R.id.emotion_send).performClick();
    }

    /**
     * The whole chat list as text, the form in which every answer is checked.
     */
    private String chatText(HomeActivity chat) {
        return text(chat.findViewById(R.id.chat_list));
    }

    /**
     * Asks the server for the unread count through the app's own data source; the one-element
     * array lets the callback hand back the reply.
     */
    private int notReadCount() throws Exception {
        final String[] reply = {null};
        RemoteDataSource.getInstance().getMessageNotReadCount(driver.app, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onError(String error) {
                // An error stores "{}" so the wait ends; reading data from it then throws
                // JSONException and fails the test.
                reply[0] = "{}";
            }
        });
        assertTrue(driver.runUntil(() -> reply[0] != null));
        return new JSONObject(reply[0]).getJSONObject("data").getInt("count");
    }

    /** The messages in the engine's Room database, read off the main thread as Room requires. */
    @SuppressWarnings("unchecked")
    private List<RawMessage> history() throws Exception {
        // The short run lets messages still being saved reach Room before they are read.
        driver.run(200);
        return historyNow();
    }

    /** The messages in the engine's Room database now, without letting the app run. */
    @SuppressWarnings("unchecked")
    private List<RawMessage> historyNow() throws Exception {
        // INSTANCE is static, hence the null owner; the chain leads through the helper's
        // repository to its DAO.
        Object helper = field(AIUIHelper.class, null, "INSTANCE");
        Object repository = field(AIUIHelper.class, helper, "mAIUIRepository");
        com.iflytek.askrobot.aiui.db.MessageDao dao = (com.iflytek.askrobot.aiui.db.MessageDao)
                field(repository.getClass(), repository, "mMessageDao");
        final Object[] out = new Object[1];
        // Room refuses queries on the main thread, so a separate thread runs the query; join waits
        // at most five seconds.
        Thread reader = new Thread(() -> out[0] = dao.getAllMessage());
        reader.start();
        reader.join(5000);
        // out[0] is still null when the query did not finish in time, which fails here instead of
        // later as a cast or a NullPointerException.
        assertNotNull(out[0]);
        return (List<RawMessage>) out[0];
    }

    /** The questions the student asked, in the engine's Room history. */
    private static List<String> questions(List<RawMessage> history) {
        List<String> questions = new ArrayList<>();
        for (RawMessage m : history) {
            // Only user messages are kept, in the history's order; answers and cards are skipped.
            if (m.fromType == RawMessage.FromType.USER) {
                questions.add(m.msgData);
            }
        }
        return questions;
    }

    /**
     * Wraps historyNow for use inside a runUntil lambda, which cannot throw checked exceptions.
     */
    private List<String> userQuestions() {
        try {
            return questions(historyNow());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The newest no-answer card's question with the given words. */
    private TextView problem(HomeActivity chat, String words) {
        List<View> problems = new ArrayList<>();
        find(chat.findViewById(R.id.chat_list), R.id.problem, problems);
        TextView found = null;
        // Every match overwrites found, so the last one in tree order wins, which is the newest
        // card's question.
        for (View v : problems) {
            if (words.contentEquals(((TextView) v).getText())) {
                found = (TextView) v;
            }
        }
        assertNotNull(text(chat.findViewById(R.id.chat_list)), found);
        return found;
    }

    /** Taps the newest card's detail and returns the screen it opens. */
    private Activity openDetail(HomeActivity chat, Class<? extends Activity> screen) {
        List<View> details = new ArrayList<>();
        find(chat.findViewById(R.id.chat_list), R.id.detail, details);
        assertFalse(details.isEmpty());
        // The last detail view in tree order belongs to the newest card.
        tap(details.get(details.size() - 1));
        assertTrue(driver.runUntil(() -> screen.isInstance(driver.current)));
        Activity opened = driver.current;
        // driver.current is set back to the chat, so a later openDetail for the same screen class
        // waits for a new screen instead of matching this one at once.
        driver.current = chat;
        return opened;
    }

    /**
     * Depth-first search that collects every view with the id, the view itself before its
     * children.
     */
    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * The decor view holds the whole window, title and dialogs in the window included, so text of
     * it covers the full screen.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The stand-in engine's speech for a text, as its TTS makes it (16 kHz 16-bit mono). */
    private static short[] synthesize(String text) throws Exception {
        // The synthesizer is private in the engine, so it is reached by name through reflection
        // and called as a static method.
        java.lang.reflect.Method m = Class.forName("com.iflytek.aiui.ToneCode").getDeclaredMethod("synthesize", String.class);
        m.setAccessible(true);
        byte[] pcm = (byte[]) m.invoke(null, text);
        short[] samples = new short[pcm.length / 2];
        // The PCM bytes are 16-bit little-endian, two per sample; an odd final byte would be
        // dropped by the halved length.
        java.nio.ByteBuffer.wrap(pcm).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /** The microphone: the speech in real time, then silence. */
    static final class Speech implements ShadowAudioRecord.AudioRecordSource {
        /**
         * The samples to play, read from pos onward; after the end, silence is returned.
         */
        private final short[] speech;
        private int pos;
        /**
         * Volatile because the recording thread writes it while the test thread polls it in
         * runUntil.
         */
        volatile boolean done;

        Speech(short[] speech) {
            this.speech = speech;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            for (int i = 0; i < size; i++) {
                // Past the end of the speech each slot gets 0, so the recorder keeps receiving
                // silence until the second tap stops it.
                data[offset + i] = pos < speech.length ? speech[pos++] : 0;
            }
            done = pos >= speech.length;
            try {
                // At 16 kHz sixteen samples last a millisecond, so a 1600-sample read sleeps 100
                // ms and the speech arrives at real-time pace.
                Thread.sleep(size / 16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /**
     * Reads a declared field, private ones included; owner is null for a static field.
     */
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

    /** The course dialog of the scores shows no grade point for a course without one, after one with a grade point. */
    @Test
    public void scoreDialogShowsNoGradePointForACourseWithoutOne() throws Exception {
        HomeActivity chat = openChat();
        ask(chat, "2024-2025学年第2学期的成绩");
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("操作系统")));
        Activity scores = openDetail(chat, ScoreDetailActivity.class);
        assertTrue(text(root(scores)), driver.runUntil(() -> text(root(scores)).contains("形势与政策")));
        List<View> names = new ArrayList<>();
        find(root(scores), R.id.name, names);
        View withPoint = null;
        View withoutPoint = null;
        for (View v : names) {
            View row = v;
            // Walks up from the name until a view with a click listener, the row that opens the
            // course dialog.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            // Each name keeps the row found so far unless this is the course sought, so both rows
            // are known after the loop.
            withPoint = "操作系统".contentEquals(((TextView) v).getText()) ? row : withPoint;
            withoutPoint = "形势与政策".contentEquals(((TextView) v).getText()) ? row : withoutPoint;
        }
        tap(withPoint);
        driver.run(100);
        // The first dialog shows the course's grade point; it is closed before the row without one
        // is tapped, so the second dialog read is the new one.
        assertEquals("3.4", ((TextView) driver.dialog().findViewById(R.id.dialog_gpa)).getText().toString());
        tap(driver.dialog().findViewById(R.id.ibt_close));
        tap(withoutPoint);
        // The course without a grade point must show an empty field rather than the previous
        // course's value.
        assertEquals("", ((TextView) driver.dialog().findViewById(R.id.dialog_gpa)).getText().toString());
    }

    /** A service answer whose address has "code" in another part too opens that page with the student's code in its code segment only. */
    @Test
    public void serviceAnswerWithCodeElsewhereInItsAddressOpensThatPage() throws Exception {
        HomeActivity chat = openChat();
        ask(chat, "付款码");
        assertTrue(chatText(chat), driver.runUntil(() -> chatText(chat).contains("为您找到付款码")));
        List<View> rows = new ArrayList<>();
        find(chat.findViewById(R.id.chat_list), R.id.service_title, rows);
        // The newest service row is tapped through its parent, the view that handles the click.
        tap((View) rows.get(rows.size() - 1).getParent());
        assertTrue(driver.runUntil(() -> driver.current instanceof WebViewActivity));
        WebViewActivity web = (WebViewActivity) driver.current;
        // The student's code fills only the code segment of the address; "code" in its other part
        // stays as it was.
        assertEquals("https://campus.example/intell-service/service/paycode/" + STUDENT + "/0",
                shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getView()).getLastLoadedUrl());
    }
}
