/*
 * Logs in through AppDriver, opens HomeActivity under Robolectric and checks what its first tab
 * shows and where each tap leads. Every test starts from logInAndOpenHome, which waits until the
 * service grid and the news feed have rows and then empties the application's queue of started
 * activities. This way nextStarted returns only what the test's own taps cause. A started web page
 * is checked by building WebActivity from the captured intent and reading the URL its WebView
 * loaded. closeHome tears the activity down and resets the shared statics before the next test.
 */
package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.edu.zalvedor.axx.testsupport.AppDriver.seen;
import static cn.edu.zalvedor.axx.testsupport.AppDriver.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.NewsWebActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.dialog.ActivityDialog;
import cn.edu.zalvedor.axx.dialog.ServiceListDialog;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.classroomattendance.activity.FirstRegisterActivity;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;

/** HomeActivity's first tab, logged in as student 2021001 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobsTest {

    /**
     * Made anew for each test; its app is the application whose queue of started activities the
     * helpers read and drain.
     */
    private AppDriver driver;
    private HomeActivity home;
    /**
     * Kept so closeHome can take the activity through pause, stop and destroy; home is the
     * activity taken from this controller.
     */
    private ActivityController<HomeActivity> homeController;

    /** Logs in as the app does (RemoteDataSource stores the token; LoginActivity stores the password), then opens HomeActivity as Splash does. */
    @Before
    public void logInAndOpenHome() {
        StandInServer.ensureStarted();
        driver = new AppDriver();
        GlobalPreference.putString(driver.app, "password", "Axx@2021001");
        driver.login("2021001", "Axx@2021001");
        homeController = Robolectric.buildActivity(HomeActivity.class, new Intent(driver.app, HomeActivity.class)).setup();
        home = homeController.get();
        // setup() returns before the lists fill, so the clock is idled until they do. The feed
        // must hold more than two items because its first two rows are the header and the tab bar;
        // two or fewer means no news has arrived yet.
        assertTrue(driver.idleUntil(() -> serviceGrid() != null && serviceGrid().getAdapter() != null
                && serviceGrid().getAdapter().getItemCount() > 0 && feed() != null && feed().getAdapter() != null
                && feed().getAdapter().getItemCount() > 2));
        // Done after the lists load so that any activity HomeActivity starts while loading is
        // dropped too.
        drainStarted();
    }

    /** Forgets the activities started so far (HomeActivity's own start, e.g. the settings page it asks for). */
    private void drainStarted() {
        // getNextStartedActivity removes the intent it returns, so calling it until it gives null
        // empties the queue; the loop body has no work.
        while (shadowOf(driver.app).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** Robolectric keeps statics between tests: the fragments' EventBus registration, SocialApplication's float window. */
    @After
    public void closeHome() {
        // Taking the activity through its full lifecycle lets it undo its own registrations before
        // the driver and the float window are closed.
        homeController.pause().stop().destroy();
        driver.close();
        FloatWindow.destroy();
    }

    @Test
    public void homeTabShowsTheSectionsFromTheServer() {
        // Keeps the last ActivityDialog among all dialogs shown so far; dialogs of other classes
        // leave popup as it was, and null stays null if none matches.
        Dialog popup = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            popup = d instanceof ActivityDialog ? d : popup;
        }
        assertNotNull("activity pop-up", popup);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.parent_btn_detail).getVisibility());
        seen(popup.findViewById(R.id.btn_activity_detail));
        // The pop-up covers the home tab: it is closed first, as a person would.
        tap(popup.findViewById(R.id.ibt_close));
        assertFalse(popup.isShowing());

        // Only the text before the first comma is compared; a text with no comma comes back whole
        // from split.
        assertEquals("李明", text(R.id.tv_name).split(",")[0]);
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.parent_indicator)).getChildCount());
        // The head-news list makes its rows only after layout passes, so it is polled before its
        // first child is read as a TextView.
        assertTrue(driver.idleUntil(() -> home.<RecyclerView>findViewById(R.id.headnews_list).getChildCount() > 0));
        assertEquals("关于国庆节放假安排的通知", ((TextView) home.<RecyclerView>findViewById(R.id.headnews_list).getChildAt(0)).getText().toString());
        assertEquals(9, serviceGrid().getAdapter().getItemCount());

        // ISO day of week, Monday 1 to Sunday 7. It is compared with each course's weekday and,
        // minus one, indexes the names array below. On a Wednesday it is 3, so only courses with
        // weekday 3 count and index 2 picks 星期三.
        int weekday = LocalDate.now().getDayOfWeek().getValue();
        int courses = 0;
        // Counts today's courses from the data file instead of fixing a number, so the assertion
        // holds on any day of the week.
        for (JsonElement c : homeData().getAsJsonArray("courses")) {
            courses += c.getAsJsonObject().get("weekday").getAsInt() == weekday ? 1 : 0;
        }
        assertEquals("今天有" + courses + "门课程", text(R.id.tv_count_text));
        assertEquals(new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"}[weekday - 1], text(R.id.tv_week_date));
        assertEquals("第7周", text(R.id.tv_week_count));

        assertEquals("2", text(R.id.oa_count_1));
        assertEquals("1", text(R.id.oa_count_2));
        assertEquals("3", text(R.id.oa_count_3));
        assertEquals("迎新晚会", text(R.id.txt_activity_desp));
        tap(home.findViewById(R.id.btn_activity_detail));
        // The activity's detail page must open in WebActivity; loadedUrl fails with the started
        // class name otherwise.
        assertEquals("https://kq.campus.example/app/detail.do?id=A2&state=0", loadedUrl(nextStarted()));
    }

    @Test
    public void aServiceTileRoutesBySfysfw() {
        // Each tap must start exactly one activity, which nextStarted takes off the queue before
        // the next tile is tapped.
        clickService("课表查询");
        assertEquals("https://in.campus.example/dist/index.html#!/classtable-inquiry-student/2021001/1", loadedUrl(nextStarted()));

        clickService("报修");
        assertEquals("https://in.school.example/zhxy-scps/index.do#/repair/submit?userCode=2021001", loadedUrl(nextStarted()));

        // Feedback: the first time the remind dialog comes first, later the page opens at once.
        String feedback = "https://in.school.example/zhxy-scps/index.do#/feedback/submit";
        clickService("意见反馈");
        // The btn_know check tells the remind dialog apart from any earlier dialog still recorded
        // as the latest one.
        assertTrue(driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_know) != null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_know));
        assertEquals(feedback, loadedUrl(nextStarted()));
        // Second tap: no dialog this time, so the intent is already queued.
        clickService("意见反馈");
        assertEquals(feedback, loadedUrl(nextStarted()));

        clickService("阳光长跑");
        assertEquals("http://sports.example:8082/dist/#/home?studentCode=2021001&_userType=1", loadedUrl(nextStarted()));

        clickService("实习管理");
        // Checked by class name only; the activity is not built.
        assertEquals(MainWebViewActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Classroom attendance asks the engine for the student's voice model: none yet, so registration first.
        clickService("课堂考勤");
        assertEquals(FirstRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        clickService("迎新系统");
        // Only the prefix of this URL is fixed; the ticket after it is sent back to the server's
        // lookup below.
        String welcome = loadedUrl(nextStarted());
        String prefix = "https://welcome.campus.example/mobile/index.html?ticket=";
        assertTrue(welcome, welcome.startsWith(prefix));
        // The lookup returns JSON whose data field names the user the ticket was issued for, which
        // must be the logged-in student.
        JsonObject ticket = JsonParser.parseString(StandInServer.get("/_standin/home/welcomeTicket?ticket=" + welcome.substring(prefix.length()))).getAsJsonObject();
        assertEquals("2021001", ticket.get("data").getAsString());

        clickService("办事大厅");
        // This tile starts no activity; it shows a ServiceListDialog listing two entries.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServiceListDialog && dialog.isShowing());
        RecyclerView children = dialog.findViewById(R.id.service_list);
        assertEquals(2, children.getAdapter().getItemCount());
    }

    @Test
    public void theNewsFeedPagesByTabAndOpensAnItem() {
        // Header, tab bar, then the first page (10) of the first tab's 12 news.
        assertEquals(12, feed().getAdapter().getItemCount());
        // Row 1 is the tab bar, a LinearLayout with one child view per news tab.
        LinearLayout tabs = (LinearLayout) row(1);
        assertEquals(3, tabs.getChildCount());
        assertEquals("学院要闻", ((TextView) tabs.getChildAt(0).findViewById(R.id.title_home_tv)).getText().toString());

        // Scrolling to row 11, the last of the first ten news, makes the feed load the next page.
        // The two fixed rows plus all 12 news give 14 items.
        row(11);
        assertTrue(driver.idleUntil(() -> feed().getAdapter().getItemCount() == 14));
        // Choosing the tab starts again at its first page, in pages of the same size: scrolled to
        // its end, it holds each news once.
        ((LinearLayout) row(1)).getChildAt(0).performClick();
        // Waits until no dialog shows, so the reload has finished before the feed is scrolled to
        // its end.
        assertTrue(driver.idleUntil(() -> driver.dialog() == null));
        row(feed().getAdapter().getItemCount() - 1);
        // A further second of clock gives any extra page load time to arrive. A count still at 14
        // shows that no news was added twice.
        driver.run(1000);
        assertEquals(14, feed().getAdapter().getItemCount());

        ((LinearLayout) row(1)).getChildAt(1).performClick();
        // The second tab's data gives 4 items: the two fixed rows and two news.
        assertTrue(driver.idleUntil(() -> feed().getAdapter().getItemCount() == 4));
        row(3);
        // Forty steps of 50 ms advance the clock two seconds. A fixed wait is used instead of
        // polling because the expected outcome is that nothing changes.
        for (int i = 0; i < 40; i++) {
            idle();
        }
        assertEquals("the chosen tab's next page, which is empty", 4, feed().getAdapter().getItemCount());

        // Row 2 is the first news of the chosen tab.
        View news = row(2);
        assertEquals("关于国庆节放假安排的通知", ((TextView) news.findViewById(R.id.home_item_title)).getText().toString());
        news.performClick();
        Intent intent = nextStarted();
        assertEquals(NewsWebActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the captured intent runs its setup, which loads the page into
        // its WebView.
        Activity page = Robolectric.buildActivity(NewsWebActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://campus.example/zhxy-scps/index.do#/headline/news/N21?returnFromIscToAppFunc=ReturnDefault",
                shadowOf(webView).getLastLoadedUrl());
        // Calls the bridge method named in the URL's returnFromIscToAppFunc parameter, with the
        // value that parameter carries; the page should finish in response.
        callJs(webView, "returnFromIscToAppFunc", "ReturnDefault");
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneKeyHelpDialsTheNumberFromTheServer() {
        home.findViewById(R.id.rl_yhqz).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0555-1234110", dial.getDataString());
        home.findViewById(R.id.rl_aqqz).performClick();
        assertEquals("tel:0555-1234119", nextStarted().getDataString());
    }

    @Test
    public void theQrButtonScansAndOpensTheResult() {
        home.findViewById(R.id.iv_scan).performClick();
        // The scanner is started for a result, so it is read from the activity's own queue and not
        // the application's.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(101, scan.requestCode);
        // Empties the application's queue so the next intent read is the one caused by the scan
        // result.
        drainStarted();
        // Hands HomeActivity a result as CaptureActivity would return it; the scanned text is a
        // page address, which the app must open in WebActivity.
        shadowOf(home).receiveResult(scan.intent, CaptureActivity.RESULT_CODE_QR_SCAN,
                new Intent().putExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN, "https://kq.campus.example/app/detail.do?id=A1&state=1"));
        assertEquals("https://kq.campus.example/app/detail.do?id=A1&state=1", loadedUrl(nextStarted()));
    }

    // ---- helpers

    private RecyclerView feed() {
        return home.findViewById(R.id.list);
    }

    /** The feed's row at the position, scrolled into view. */
    private View row(int position) {
        // scrollToPosition alone does not bind the row. Idling until the view holder exists lets
        // the layout pass run, and the assertion fails if it never appears.
        feed().scrollToPosition(position);
        assertTrue(driver.idleUntil(() -> feed().findViewHolderForAdapterPosition(position) != null));
        return feed().findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView serviceGrid() {
        return home.findViewById(R.id.service_list);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void clickService(String name) {
        RecyclerView grid = serviceGrid();
        // Only tiles laid out as children are searched, so a tile that is not among them is
        // reported as missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.txt)).getText().toString())) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no service tile " + name);
    }

    /**
     * The path is relative to the test run's working directory. Any read or parse failure is
     * rethrown as IllegalStateException so the test stops at once.
     */
    private static JsonObject homeData() {
        try (Reader r = new FileReader("stubs/server/data/home.json")) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Runs what the main looper has due within the next 50 ms of clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The next activity the app starts (waiting for the network if need be). */
    private Intent nextStarted() {
        // peek while polling, so nothing is removed until an intent is there; the get then takes
        // it off the queue.
        assertTrue("nothing started", driver.idleUntil(() -> shadowOf(driver.app).peekNextStartedActivity() != null));
        return shadowOf(driver.app).getNextStartedActivity();
    }

    /** Opens the WebActivity the intent names and returns the URL its WebView was given. */
    private static String loadedUrl(Intent intent) {
        // The started class name is the assertion message, so a wrong target names what was
        // started instead.
        assertTrue(intent.getComponent().getClassName(), WebActivity.class.getName().equals(intent.getComponent().getClassName()));
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Calls the page's bridge object "android" as the page's JavaScript would. */
    private static void callJs(WebView webView, String method, String arg) {
        // The bridge is found under the name the page's JavaScript uses. Its method is looked up
        // by name with one String parameter and invoked reflectively.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        try {
            Method m = bridge.getClass().getMethod(method, String.class);
            // Lets the call go through even when the bridge class itself is not public.
            m.setAccessible(true);
            m.invoke(bridge, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
