package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.zalvedor.axx.activity.BiologicalInfoCollectionActivity;
import cn.edu.zalvedor.axx.activity.ContactSearchActivity;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.HomeSearchActivity;
import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.MessageActivity;
import cn.edu.zalvedor.axx.activity.MultiSearchActivity;
import cn.edu.zalvedor.axx.activity.NewsSearchActivity;
import cn.edu.zalvedor.axx.activity.NewsWebActivity;
import cn.edu.zalvedor.axx.activity.PracticeMessageActivity;
import cn.edu.zalvedor.axx.activity.ServiceSearchActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.config.GlobalVariable;
import cn.edu.zalvedor.axx.dialog.AudioRecordBottomDialog;
import cn.edu.zalvedor.axx.dialog.ServiceListDialog;
import cn.edu.zalvedor.axx.huanxin.ui.UserDetailActivity;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.global_lib.local.H5ParamsUtils;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.yhao.floatwindow.FloatWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Search, the message centre, the Message and Mine tabs with their JS bridge, the voice note. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndMessageJobsTest {

    private AppDriver driver;
    private HomeActivity home;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        driver = new AppDriver();
    }

    /** Robolectric keeps statics between tests: the home fragments' EventBus registration, SocialApplication's float window. */
    @After
    public void tearDown() {
        if (home != null && !home.isDestroyed()) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(home);
            instrumentation.callActivityOnStop(home);
            instrumentation.callActivityOnDestroy(home);
        }
        driver.close();
        FloatWindow.destroy();
    }

    /** Logs in as the student 202110003 (赵强) through LoginActivity, as a user does; returns the home screen. */
    private HomeActivity logIn() {
        driver.start(LoginActivity.class, null);
        ((EditText) driver.current.findViewById(R.id.name_et)).setText("202110003");
        ((EditText) driver.current.findViewById(R.id.psw_et)).setText("Axx@202110003");
        assertTrue(driver.current.findViewById(R.id.login_btn).isEnabled());
        driver.click(R.id.login_btn);
        assertTrue(driver.runUntil(() -> driver.current instanceof HomeActivity));
        driver.run(500);
        // What home asked for on its own start (its location permission) is not this test's.
        shadowOf(driver.app).clearNextStartedActivities();
        home = (HomeActivity) driver.current;
        return home;
    }

    /** Types the keyword in the screen's search box and presses the keyboard's search key. */
    private void search(String keyword) {
        EditText box = driver.current.findViewById(R.id.search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Clicks row `position` of a RecyclerView, once it is laid out. */
    private void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(driver.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent nextStarted() {
        return shadowOf(driver.app).getNextStartedActivity();
    }

    @Test
    public void searchKeepsHistoryAndOpensWhatAResultNames() {
        logIn();
        PreferenceManager.getInstance().clearHomeSearchHistory();
        // The home header's search icon starts the search screen with no extras.
        home.startActivity(new Intent(home, HomeSearchActivity.class));
        driver.followStartedActivity();
        Activity searchHome = driver.current;
        assertTrue(searchHome instanceof HomeSearchActivity);

        // An empty keyword searches nothing and keeps no history.
        search("  ");
        assertNull(nextStarted());
        assertEquals(0, PreferenceManager.getInstance().getHomeSearchHistory().size());

        // A keyword without a category: all-category results, from homeQuery.do.
        search("李");
        Intent all = nextStarted();
        assertEquals(MultiSearchActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("李", all.getStringExtra("search_text"));
        driver.start(MultiSearchActivity.class, all);
        RecyclerView sections = driver.current.findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> sections.getAdapter().getItemCount() == 2));
        // Contacts (李明, 李华, 李娜) and news (the headline on 李明); no service holds the word.
        assertEquals(257, sections.getAdapter().getItemViewType(0));
        assertEquals(259, sections.getAdapter().getItemViewType(1));
        RecyclerView contacts = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        assertEquals(3, contacts.getAdapter().getItemCount());
        clickRow(contacts, 1);
        Intent profile = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2021003", profile.getExtras().getString(profile.getExtras().keySet().iterator().next()));
        // The profile, from the chat directory, names the person the search found.
        Activity person = driver.start(UserDetailActivity.class, profile);
        assertTrue(driver.runUntil(() -> "李华".equals(((TextView) person.findViewById(R.id.user_name)).getText().toString())));
        // The user scrolls down to the news.
        sections.scrollToPosition(1);
        assertTrue(driver.runUntil(() -> sections.findViewHolderForAdapterPosition(1) != null));
        RecyclerView news = sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        clickRow(news, 0);
        Intent newsPage = nextStarted();
        assertEquals(NewsWebActivity.class.getName(), newsPage.getComponent().getClassName());
        assertTrue(newsPage.getStringExtra("url").contains("#/headline/news/n3?returnFromIscToAppFunc=ReturnDefault"));

        // The service category: services only; a unified-login service opens its page with the user's code.
        driver.current = searchHome;
        searchHome.findViewById(R.id.ll_service).performClick();
        search("成绩");
        Intent services = nextStarted();
        assertEquals(ServiceSearchActivity.class.getName(), services.getComponent().getClassName());
        driver.start(ServiceSearchActivity.class, services);
        RecyclerView serviceList = driver.current.findViewById(R.id.serviceListItemWidget).findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> serviceList.getAdapter().getItemCount() == 1));
        clickRow(serviceList, 0);
        driver.followStartedActivity();
        assertTrue(driver.current instanceof WebActivity);
        WebView page = driver.current.findViewById(R.id.webView);
        assertEquals("https://portal.example/zhxy-auth/score/202110003/1", shadowOf(page).getLastLoadedUrl());

        // A service with children (后勤服务 holds 宿舍报修) lists them; a child opens its own page.
        driver.current = searchHome;
        search("报修");
        driver.start(ServiceSearchActivity.class, nextStarted());
        RecyclerView parents = driver.current.findViewById(R.id.serviceListItemWidget).findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> parents.getAdapter().getItemCount() == 1));
        clickRow(parents, 0);
        ServiceListDialog children = (ServiceListDialog) driver.dialog();
        clickRow(children.findViewById(R.id.service_list), 0);
        driver.followStartedActivity();
        page = driver.current.findViewById(R.id.webView);
        assertEquals("https://campus.example/zhxy-scps/repair.html", shadowOf(page).getLastLoadedUrl());

        // The internship system asks whether the student is in practice: this one is not, and is told why.
        driver.current = searchHome;
        search("实习");
        driver.start(ServiceSearchActivity.class, nextStarted());
        RecyclerView practice = driver.current.findViewById(R.id.serviceListItemWidget).findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> practice.getAdapter().getItemCount() == 1));
        clickRow(practice, 0);
        assertTrue(driver.runUntil(() -> "您当前没有实习安排".equals(ShadowToast.getTextOfLatestToast())));

        // The news and contact categories search only theirs ("运动" is in a headline and in no name).
        driver.current = searchHome;
        searchHome.findViewById(R.id.ll_news).performClick();
        search("运动");
        driver.start(NewsSearchActivity.class, nextStarted());
        RecyclerView newsOnly = driver.current.findViewById(R.id.newsListItemWidget).findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> newsOnly.getAdapter().getItemCount() == 1));
        driver.current = searchHome;
        searchHome.findViewById(R.id.ll_contact).performClick();
        // A staff member has a staff number (ZGH), no student number: the profile opens by it.
        search("陈");
        driver.start(ContactSearchActivity.class, nextStarted());
        RecyclerView staff = driver.current.findViewById(R.id.contactListItemWidget).findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> staff.getAdapter().getItemCount() == 1));
        clickRow(staff, 0);
        profile = nextStarted();
        assertEquals("T1001", profile.getExtras().getString(profile.getExtras().keySet().iterator().next()));
        driver.current = searchHome;
        search("运动");
        driver.start(ContactSearchActivity.class, nextStarted());
        // No contact: the results give way to the empty view.
        Activity contactSearch = driver.current;
        assertTrue(driver.runUntil(() -> contactSearch.findViewById(R.id.fr_content) == null));

        // The history keeps the words, newest first, once each; a history row searches its word again.
        assertEquals(Arrays.asList("运动", "陈", "实习", "报修", "成绩", "李"), PreferenceManager.getInstance().getHomeSearchHistory());
        driver.start(HomeSearchActivity.class, null);
        RecyclerView history = driver.current.findViewById(R.id.recyclerView);
        clickRow(history, 5);
        Intent again = nextStarted();
        assertEquals(MultiSearchActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("李", again.getStringExtra("search_text"));
    }

    /** The caller's unread messages as the server counts them (notReadCount.do, as the home screen asks). */
    private int unreadCount() {
        String token = GlobalPreference.getString(driver.app, "access_token");
        String reply = StandInServer.get("/zhxy-scps/msgCenter/notReadCount.do?access_token=" + token);
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("count").getAsInt();
    }

    @Test
    public void messageCentrePagesAndOpensAMessageMarkingItRead() {
        logIn();
        // The AXX tab's second tile ("通知提醒") opens the message centre.
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        driver.run(500);
        RecyclerView tiles = home.findViewById(R.id.tech_list);
        assertTrue(driver.runUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 2));
        clickRow(tiles, 1);
        driver.followStartedActivity();
        assertTrue(driver.current instanceof MessageActivity);
        MessageActivity centre = (MessageActivity) driver.current;

        // msgList.do pages by ten, newest first: the student has twelve messages.
        RecyclerView list = centre.findViewById(R.id.list);
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() >= 10));
        // Scrolling to the end loads the next page.
        list.scrollToPosition(9);
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 12));

        // The seventh is the open day's activity (type 3): opening it marks it read and opens its page.
        int unread = unreadCount();
        clickRow(list, 6);
        driver.followStartedActivity();
        assertTrue(driver.current instanceof WebActivity);
        WebView page = driver.current.findViewById(R.id.webView);
        assertEquals("https://kq.campus.example/app/detail.do?id=a1&state=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(driver.runUntil(() -> unreadCount() == unread - 1));
        driver.current = centre;
        assertTrue(driver.runUntil(() -> list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.unread).getVisibility() == View.GONE));

        // The class notice (type 1, a link): the server is asked whether the student may open it, then it opens.
        clickRow(list, 1);
        assertTrue(driver.runUntil(() -> driver.current instanceof WebActivity && driver.current != centre));
        page = driver.current.findViewById(R.id.webView);
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/groupMsg/detail?id=g1", shadowOf(page).getLastLoadedUrl());

        // The weekly report reminder (type 7) opens its notice; its button opens the report page in the practice module.
        driver.current = centre;
        clickRow(list, 2);
        assertTrue(driver.runUntil(() -> driver.current instanceof PracticeMessageActivity));
        driver.click(R.id.sure_sign_btn_result);
        Intent report = nextStarted();
        assertEquals(MainWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("http://ims.campus.example/dist/index.html#/practice/weekly?" + H5ParamsUtils.getH5Params(driver.app),
                report.getStringExtra("webUrl"));
    }

    /** The update offer on screen (AppupdateDialog's "发现新版本"), if any. */
    private static AlertDialog updateOffer() {
        AlertDialog offer = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && "发现新版本".contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                offer = (AlertDialog) d;
            }
        }
        return offer;
    }

    /**
     * Calls a method of the object the page reaches as window.android, as the page's script would:
     * on a thread of its own, as a WebView does.
     */
    private static void js(WebView page, String method, Object... args) {
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                assertTrue(method, m.isAnnotationPresent(JavascriptInterface.class));
                Throwable[] thrown = new Throwable[1];
                Thread script = new Thread(() -> {
                    try {
                        m.setAccessible(true);
                        m.invoke(bridge, args);
                    } catch (ReflectiveOperationException e) {
                        thrown[0] = e;
                    }
                });
                script.start();
                try {
                    script.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                if (thrown[0] != null) {
                    throw new AssertionError(thrown[0]);
                }
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** The tab's fragment web page, once the tab is selected. */
    private WebView selectTab(HomeActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        driver.run(300);
        WebView page = home.getSupportFragmentManager().findFragmentByTag("fragment_" + position).getView().findViewById(R.id.webView);
        assertTrue(page.isShown());
        return page;
    }

    @Test
    public void messageAndMineTabsOpenTheirPagesAndAnswerTheBridge() {
        logIn();
        String h5 = "access_token=" + GlobalPreference.getString(driver.app, "access_token")
                + "&_userCode=202110003&_userName=%E8%B5%B5%E5%BC%BA&_userType=1";
        assertEquals(h5, H5ParamsUtils.getH5Params(driver.app));

        WebView message = selectTab(home, 1);
        String first = "https://portal.campus.example/dist-scps/#/message/index?" + h5 + "&returnFromIscToAppFunc=ReturnDefault";
        assertEquals(first, shadowOf(message).getLastLoadedUrl());
        // resume and postList open the internship system's page in the practice module.
        js(message, "resume", "/practice/weekly");
        Intent practice = nextStarted();
        assertEquals(MainWebViewActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("http://ims.campus.example/dist/index.html#/practice/weekly?" + h5, practice.getStringExtra("webUrl"));
        js(message, "postList", "/practice/list");
        assertEquals("http://ims.campus.example/dist/index.html#/practice/list?" + h5, nextStarted().getStringExtra("webUrl"));
        // pushView opens a campus page in the app's browser.
        js(message, "pushView", "/message/detail?id=c7");
        Intent pushed = nextStarted();
        assertEquals(WebActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/message/detail?id=c7", pushed.getStringExtra("url"));
        // The page went elsewhere; its "back to app" brings the tab's first page back.
        message.loadUrl("https://portal.campus.example/dist-scps/#/message/detail?id=c1");
        js(message, "returnFromIscToAppFunc", "ReturnDefault");
        driver.run(100);
        assertEquals(first, shadowOf(message).getLastLoadedUrl());
        js(message, "jumpBiologicalApp");
        assertEquals(BiologicalInfoCollectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // onReceivedEvent reports the page's analytics event.
        int events = MobclickAgent.recordedEvents().size();
        js(message, "onReceivedEvent", "btn_msg", "open", "{\"id\":\"c1\"}");
        MobclickAgent.Event event = MobclickAgent.recordedEvents().get(events);
        assertEquals("btn_msg", event.id);
        assertEquals("{\"id\":\"c1\"}", event.attributes.get("open"));
        // The server has version 1.1 (code 2) and this is code 1: home offered it on start; the
        // user put it off. checkUpdate (the page's "check for updates") offers it again.
        AlertDialog offered = updateOffer();
        assertNotNull(offered);
        offered.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(100);
        js(message, "checkUpdate");
        assertTrue(driver.runUntil(() -> updateOffer() != null && updateOffer() != offered));
        // The user puts off what is offered.
        while (updateOffer() != null) {
            updateOffer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            driver.run(50);
        }
        // callAppRecord shows the voice-note sheet.
        js(message, "callAppRecord");
        driver.run(100);
        assertTrue(driver.dialog() instanceof AudioRecordBottomDialog);
        driver.dialog().dismiss();

        WebView mine = selectTab(home, 4);
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/account/main?" + h5, shadowOf(mine).getLastLoadedUrl());
        // Its checkUpdate offers the update again too.
        js(mine, "checkUpdate");
        assertTrue(driver.runUntil(() -> updateOffer() != null));
        updateOffer().dismiss();
        // reEnter logs out: the server ends the session and the user is back at login.
        String token = GlobalPreference.getString(driver.app, "access_token");
        js(mine, "reEnter", "");
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        assertTrue(StandInServer.get("/zhxy-information/mobile/valid.do?userCode=202110003&access_token=" + token).contains("\"valid\":false"));
    }

    /** On the newest version, the Mine page's manual check, after home's own check at start, says so. */
    @Test
    public void checkUpdateOnTheNewestVersionSaysSo() {
        shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).versionCode = 2;
        logIn();
        assertTrue(driver.runUntil(() -> GlobalVariable.updateInfo != null));
        WebView mine = selectTab(home, 4);
        ShadowToast.reset();
        js(mine, "checkUpdate");
        assertTrue(driver.runUntil(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The microphone: a 440 Hz tone, 16-bit mono at 16 kHz, delivered as fast as it is spoken. */
    private static final ShadowAudioRecord.AudioRecordSource MICROPHONE = new ShadowAudioRecord.AudioRecordSource() {
        private long sample;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                buffer[i] = (byte) v;
                buffer[i + 1] = (byte) (v >> 8);
            }
            try {
                Thread.sleep(size * 1000L / 32000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size - size % 2;
        }
    };

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void voiceNoteRecordsWhileHeldAndGivesThePageTheUploadedFile() {
        ShadowAudioRecord.setSource(MICROPHONE);
        logIn();
        WebView message = selectTab(home, 1);
        // The page asks for a voice note.
        js(message, "callAppRecord");
        driver.run(100);
        AudioRecordBottomDialog sheet = (AudioRecordBottomDialog) driver.dialog();
        View button = sheet.findViewById(R.id.iv_recording);
        TextView clock = sheet.findViewById(R.id.record_time);

        // Hold to record for about two seconds: the clock counts the seconds.
        touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(driver.runUntil(() -> clock.getText().toString().equals("0 : 02")));
        // Release: the sheet closes, the MP3 is uploaded and the page gets its id, URLs and length.
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(sheet.isShowing());
        Pattern call = Pattern.compile("javascript:toAndroidH5RecordFile\\(\"(f\\d+)\",\"(.*)\",\"(.*)\",\"(\\d+)\"\\)");
        assertTrue(driver.runUntil(() -> call.matcher(String.valueOf(shadowOf(message).getLastLoadedUrl())).matches()));
        Matcher m = call.matcher(shadowOf(message).getLastLoadedUrl());
        assertTrue(m.matches());
        String id = m.group(1);
        assertEquals("https://campus.example/zhxy-scps/scpsFile/download.do?id=" + id, m.group(2));
        assertTrue(m.group(3).startsWith("scpsFile/" + id + "/record_") && m.group(3).endsWith(".mp3"));
        int seconds = Integer.parseInt(m.group(4));
        assertTrue(seconds >= 2 && seconds <= 3);

        // The server holds an MP3 (frame sync 0xFFF) of about 64 kbit/s for that time; the local file is gone.
        JsonObject stored = new JsonParser().parse(StandInServer.get("/_standin/upload?id=" + id)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("audio/mpeg", stored.get("contentType").getAsString());
        assertTrue(stored.get("head").getAsString().matches("ff[ef].*"));
        int size = stored.get("size").getAsInt();
        assertTrue("mp3 of " + size + " bytes", size > 8000 * (seconds - 1) && size < 8000 * (seconds + 2));
        File dir = new File(Environment.getExternalStorageDirectory(), "Record/cn.edu.zalvedor.axx");
        assertEquals(0, dir.list().length);
    }

    /** A picture of the Message tab's page that fails to load leaves the page on screen; the page's own failure shows the failure view. */
    @Test
    public void aFailedPictureKeepsTheMessagePageOnScreen() {
        logIn();
        WebView message = selectTab(home, 1);
        View failed = home.getSupportFragmentManager().findFragmentByTag("fragment_1").getView().findViewById(R.id.parent_webload_failed);
        WebViewClient client = shadowOf(message).getWebViewClient();
        String first = shadowOf(message).getLastLoadedUrl();
        // The page loads; the user's photo on it, from the file server, does not.
        client.onPageStarted(message, first, null);
        client.onReceivedError(message, request("http://fs.campus.example/avatar/202110003.png", false), null);
        client.onPageFinished(message, first);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
        // The page itself does not load.
        client.onPageStarted(message, first, null);
        client.onReceivedError(message, request(first, true), null);
        client.onPageFinished(message, first);
        assertEquals(View.VISIBLE, failed.getVisibility());
    }

    /** A request of a page as the WebView reports it to its client. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
