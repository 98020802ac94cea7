/*
 * Runs the app's IM screens from a fresh login, one test per task. The tasks are browsing
 * contacts, chatting, friend requests, search, friend groups, group chats with their settings, and
 * a dialog that survives rotation. setUp logs the process-wide IM client out, and login goes
 * through the splash and login screens and returns the HomeActivity. Rows are found by walking the
 * view tree for texts under given ids after layout forces a 1080x1920 size, since lists make rows
 * only once measured. Results are checked on screen and through the server's inspection paths,
 * whose data stays changed across tests, so some expected counts are read from the server.
 */
package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.SplashActivity;
import cn.edu.zalvedor.axx.huanxin.ui.ChatActivity;
import cn.edu.zalvedor.axx.huanxin.ui.ChatRoomListActivity;
import cn.edu.zalvedor.axx.huanxin.ui.ChatRoomNoticeCreateActivity;
import cn.edu.zalvedor.axx.huanxin.ui.ChatRoomNoticeDetailActivity;
import cn.edu.zalvedor.axx.huanxin.ui.ChatRoomNoticeListActivity;
import cn.edu.zalvedor.axx.huanxin.ui.ChatRoomSettingActivity;
import cn.edu.zalvedor.axx.huanxin.ui.ChatRoomUserListActivity;
import cn.edu.zalvedor.axx.huanxin.ui.GroupMemberDetailActivity;
import cn.edu.zalvedor.axx.huanxin.ui.InviteChatRoomUserActivity;
import cn.edu.zalvedor.axx.huanxin.ui.RemoveChatRoomUserActivity;
import cn.edu.zalvedor.axx.huanxin.ui.UpdateGroupNameActivity;
import cn.edu.zalvedor.axx.huanxin.ui.CreateChatRoomActivity;
import cn.edu.zalvedor.axx.huanxin.ui.FriendsSearchActivity;
import cn.edu.zalvedor.axx.huanxin.ui.FriendsSearchHistoryActivity;
import cn.edu.zalvedor.axx.huanxin.ui.IMContactGroupManageActivity;
import cn.edu.zalvedor.axx.huanxin.ui.IMSendFriendApplyActivity;
import cn.edu.zalvedor.axx.huanxin.ui.NewFriendActivity;
import cn.edu.zalvedor.axx.huanxin.ui.UserDetailActivity;
import cn.edu.zalvedor.axx.huanxin.ui.UserSettingActivity;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The IM contacts tab and what it leads to, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    /**
     * Made anew for each test. Its current field is the activity that click and dialog act on;
     * tests set it back by hand when they return to an earlier screen.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        // The IM client is one per process and outlives a test: start logged out, as on a new device.
        EMClient.getInstance().logout(true);
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.close();
        // The application is made anew for each test, but the float window's registry is static.
        com.yhao.floatwindow.FloatWindow.destroy();
    }

    /** Starts the app, agrees to the terms and logs in with the password; returns the home screen. */
    private HomeActivity login(String user, String password) {
        // Starting from SplashActivity takes the same path as a launch: the terms dialog, then the
        // login screen.
        driver.start(SplashActivity.class, null);
        // Each poll agrees to the terms if their dialog is up, whenever it appears. Polling stops
        // once LoginActivity is current.
        assertTrue(driver.runUntil(() -> {
            if (driver.dialog() != null && driver.dialog().findViewById(R.id.btn_agree) != null) {
                driver.dialog().findViewById(R.id.btn_agree).performClick();
            }
            return driver.current instanceof LoginActivity;
        }));
        // the splash screen's delayed jump may open the login screen a second time: type into the last one
        driver.run(3500);
        ((EditText) driver.current.findViewById(R.id.name_et)).setText(user);
        ((EditText) driver.current.findViewById(R.id.psw_et)).setText(password);
        // click acts on driver.current, which after the wait is the last login screen opened.
        driver.click(R.id.login_btn);
        // The message names the current screen and the latest toast, so a refused login shows why
        // it failed.
        assertTrue("at " + driver.current + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                driver.runUntil(() -> driver.current instanceof HomeActivity));
        // Half a second more lets the home screen finish its first loads before the test uses it.
        driver.run(500);
        return (HomeActivity) driver.current;
    }

    private View contactsTab(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        // A second of run time after selecting tab 3 lets its fragment be made, so it can be found
        // under the tag fragment_3.
        driver.run(1000);
        // getView is the fragment's root, which the tests search for rows and badges.
        return home.getSupportFragmentManager().findFragmentByTag("fragment_3").getView();
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Texts come out in depth-first child order, which is screen order for the lists here.
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // A view with the id that is not a TextView adds nothing, but its children are still
        // searched below.
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Lays the screen out as a 1080x1920 phone would, so lists make their rows. */
    static void layout(View root) {
        // EXACTLY specs fix the root at 1080x1920 whatever its layout parameters ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The row of a list (its direct child) that shows the text. */
    static View row(ViewGroup list, String text) {
        // Only direct children of the list are tried. Within each child, the three name ids cover
        // unit headers, people and friend requests, so one helper serves several lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (int id : new int[]{R.id.groupName_tv, R.id.buddy_name, R.id.newfriend_name}) {
                if (texts(child, id).contains(text)) {
                    return child;
                }
            }
        }
        // The message lists the unit and person names that were found, to show what the list held.
        throw new AssertionError("no row " + text + " in " + texts(list, R.id.groupName_tv) + texts(list, R.id.buddy_name));
    }

    @Test
    public void contactsTabShowsUnitsNewFriendsAndGroupChats() {
        HomeActivity home = login("2021001", "Axx@2021001");
        View tab = contactsTab(home);
        RecyclerView list = tab.findViewById(R.id.sectionList);
        // The adapter fills after the load; layout before that would make no unit rows to search.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3));
        layout(home.getWindow().getDecorView());
        assertTrue(texts(list, R.id.groupName_tv).containsAll(java.util.Arrays.asList("软件2101班", "软件2102班", "外国语学院")));
        // a unit opens to its people
        row(list, "软件2101班").performClick();
        // Expanding the unit changes the adapter, so the clock runs and the screen is laid out
        // again before the people rows are read.
        driver.run(200);
        layout(home.getWindow().getDecorView());
        assertTrue(texts(list, R.id.buddy_name).contains("王芳  (2021002)"));
        // the friend requests waiting for 2021001 (two in the data, unless a test accepted one)
        String requests = StandInServer.get("/_standin/imRequests?userCode=2021001");
        // Counts occurrences of the pending-state marker: two pending requests split the text into
        // three pieces, hence the minus one.
        int pending = requests.split("\"state\":0").length - 1;
        // The badge sits inside the new-friends entry, so the lookup is scoped to that entry.
        View badge = tab.findViewById(R.id.newFriendMsgItem).findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(pending), ((TextView) badge).getText().toString());
        // the group chats 2021001 is in (four in the data, unless a test made, left or dissolved one)
        int chats = StandInServer.get("/_standin/imGroupChats?userCode=2021001").split("\"groupId\"").length - 1;
        assertEquals(String.valueOf(chats), ((TextView) tab.findViewById(R.id.groupFriendNum_tv)).getText().toString());
    }

    /** Another device, logged in to IM as the user. */
    private EMClient device(String user) {
        // A separate EMClient acting as a second device, apart from EMClient.getInstance(), which
        // the app uses; it logs in with the user id as the password.
        EMClient client = new EMClient();
        client.login(user, user, null);
        return client;
    }

    /** The contacts tab with the unit opened. */
    private RecyclerView openUnit(HomeActivity home, String unit) {
        RecyclerView list = contactsTab(home).findViewById(R.id.sectionList);
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3));
        layout(home.getWindow().getDecorView());
        row(list, unit).performClick();
        driver.run(200);
        layout(home.getWindow().getDecorView());
        return list;
    }

    private static String lastText(EMConversation c) {
        List<EMMessage> all = c.getAllMessages();
        // Reads the newest message as a text message; an empty conversation makes get(-1) throw.
        return ((EMTextMessageBody) all.get(all.size() - 1).getBody()).getMessage();
    }

    @Test
    public void chatTextReachesTheFriendsConversation() {
        EMClient friend = device("2021002");
        // Read before the app sends, so the later check counts exactly the one new message.
        int unreadBefore = friend.chatManager().getUnreadMessageCount();
        HomeActivity home = login("2021001", "Axx@2021001");
        row(openUnit(home, "软件2101班"), "王芳  (2021002)").performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof UserDetailActivity));
        // Gives the profile time to load before its send button is clicked.
        driver.run(1000);
        driver.click(R.id.btn_send_msg);
        assertTrue(driver.runUntil(() -> driver.current instanceof ChatActivity));
        ChatActivity chat = (ChatActivity) driver.current;
        assertEquals("王芳", ((TextView) chat.findViewById(R.id.midTitle_tv)).getText().toString());
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText("明天一起去图书馆");
        driver.click(R.id.chat_send_btn);
        driver.run(500);
        // The chat list makes its message rows only after a layout pass.
        layout(chat.getWindow().getDecorView());
        assertTrue(texts(chat.findViewById(R.id.chat_list), R.id.chat_msg_content_tv).contains("明天一起去图书馆"));
        // the friend's device has it, unread, in the conversation with 2021001
        EMConversation atFriend = friend.chatManager().getConversation("2021001", EMConversation.EMConversationType.Chat, false);
        assertEquals("明天一起去图书馆", lastText(atFriend));
        assertEquals(unreadBefore + 1, friend.chatManager().getUnreadMessageCount());
        // Logs the second client out so its session does not carry into later tests.
        friend.logout(true);
    }

    @Test
    public void incomingMessageNotifiesAndLoginElsewhereKicksOut() {
        HomeActivity home = login("2021001", "Axx@2021001");
        assertTrue(EMClient.getInstance().isConnected());
        // Read after login and before the teacher's message, so the badge must show exactly one
        // more.
        int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
        EMClient teacher = device("T1001");
        EMMessage message = EMMessage.createTxtSendMessage("下午三点开班会", "2021001");
        teacher.chatManager().sendMessage(message);
        android.os.Vibrator vibrator = (android.os.Vibrator) home.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // A vibration pattern being set shows the app reacted to the incoming message; the badge
        // is read only after that.
        assertTrue(driver.runUntil(() -> org.robolectric.Shadows.shadowOf(vibrator).getPattern() != null));
        // The unread badge lives in the custom view of tab 1.
        TextView badge = ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).getCustomView().findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(unread + 1), badge.getText().toString());
        teacher.logout(true);

        // the same user logs in on another device: this one is disconnected and goes back to login
        EMClient elsewhere = device("2021001");
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        assertTrue(home.isFinishing());
        // The displaced session is logged out locally, while the other device stays connected.
        assertTrue(!EMClient.getInstance().isLoggedInBefore());
        assertTrue(elsewhere.isConnected());
        elsewhere.logout(true);
    }

    @Test
    public void acceptingAFriendRequestMakesAFriend() {
        HomeActivity home = login("2021001", "Axx@2021001");
        contactsTab(home).findViewById(R.id.newFriendMsgItem).performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof NewFriendActivity));
        Activity screen = driver.current;
        android.widget.ListView list = screen.findViewById(R.id.newfriend_list);
        // ListView adapters report emptiness with isEmpty; the list is polled until requests have
        // loaded.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty()));
        layout(screen.getWindow().getDecorView());
        View request = row(list, "李华  (2021003)");
        // The request row carries the sender's introduction.
        assertEquals("我是李华", ((TextView) request.findViewById(R.id.newfriend_msg)).getText().toString());
        request.findViewById(R.id.newfriend_btn).performClick();
        // String.valueOf turns a missing toast into the text null, so the poll keeps waiting
        // instead of throwing.
        assertTrue(driver.runUntil(() -> "添加成功".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))));
        // Accepting rebinds the rows, so the screen is laid out again and the row is found afresh
        // instead of reusing the old view.
        layout(screen.getWindow().getDecorView());
        request = row(list, "李华  (2021003)");
        assertEquals(View.VISIBLE, request.findViewById(R.id.newfriend_added).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.newfriend_btn).getVisibility());
        // The server must now store the friendship on 2021001's side.
        assertTrue(StandInServer.get("/_standin/imFriends?userCode=2021001").contains("\"friend\":\"2021003\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void friendSearchFindsPeopleKeepsHistoryAndOpensAProfile() {
        HomeActivity home = login("2021001", "Axx@2021001");
        contactsTab(home).findViewById(R.id.search).performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof FriendsSearchHistoryActivity));
        Activity history = driver.current;
        EditText word = history.findViewById(R.id.search);
        // an empty word is neither searched nor kept
        word.setText("  ");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        driver.run(300);
        // The screen did not change: blank text is neither searched nor kept.
        assertTrue(String.valueOf(driver.current), driver.current == history);
        word.setText("老师");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(driver.runUntil(() -> driver.current instanceof FriendsSearchActivity));
        Activity results = driver.current;
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // Exactly three people match the word.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        driver.run(200);
        layout(results.getWindow().getDecorView());
        List<String> names = texts(list, R.id.buddy_name);
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.contains("陈老师")) && names.stream().anyMatch(n -> n.contains("刘老师")));
        // the box shows the word whole: its letters fit the box's text area
        EditText box = results.findViewById(R.id.search);
        assertEquals("老师", box.getText().toString());
        Rect letters = new Rect();
        // Measures the bounds of both characters of the word with the box's own paint; under
        // native graphics these are real glyph sizes.
        box.getPaint().getTextBounds("老师", 0, 2, letters);
        // The glyph height must fit the box height minus the extended top and bottom padding,
        // which is the area where the text is drawn.
        assertTrue("the word fits the box", letters.height() <= box.getHeight() - box.getExtendedPaddingTop() - box.getExtendedPaddingBottom());
        // The word was kept: the history screen's list holds at least one entry.
        assertTrue(((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 1);
        // a tap opens the person's profile
        for (int i = 0; i < list.getChildCount(); i++) {
            // The tap goes to the row's childRoot_rlay view, which takes the click, for each row
            // whose name holds the searched teacher.
            if (texts(list.getChildAt(i), R.id.buddy_name).stream().anyMatch(n -> n.contains("刘老师"))) {
                AppDriver.tap(list.getChildAt(i).findViewById(R.id.childRoot_rlay));
            }
        }
        assertTrue(driver.runUntil(() -> driver.current instanceof UserDetailActivity));
        Activity profile = driver.current;
        // The profile is opened with the person's id under key_jid.
        assertEquals("T1002", profile.getIntent().getStringExtra("key_jid"));
        // 刘老师 is neither a friend nor in the caller's unit: the lock rows cover the number and the e-mail
        assertTrue(driver.runUntil(() -> "刘老师".equals(text(profile, R.id.user_name))));
        layout(profile.getWindow().getDecorView());
        assertTrue("number hidden", covers(profile.findViewById(R.id.rl_phone_lock), profile.findViewById(R.id.user_telephone)));
        assertTrue("e-mail hidden", covers(profile.findViewById(R.id.rl_email_lock), profile.findViewById(R.id.user_email)));
    }

    /** Whether the shown view lies over the whole of the other. */
    private static boolean covers(View top, View under) {
        Rect over = new Rect();
        Rect hidden = new Rect();
        // Both rectangles are in window coordinates. The result is false when the top view is not
        // shown or either view has no visible part. Rect.contains also accepts equal edges, so a
        // lock row exactly the size of the field counts as covering it.
        return top.isShown() && top.getGlobalVisibleRect(over) && under.getGlobalVisibleRect(hidden) && over.contains(hidden);
    }

    private static String toast() {
        // Same null handling as the friend-request poll: a missing toast reads as null and fails a
        // comparison instead of throwing.
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The popup window the screen opened last (the friend-group popups). */
    private View popup() {
        // Robolectric records the popup windows shown; the latest is the one the previous tap
        // opened, so this is read right after that tap.
        return org.robolectric.Shadows.shadowOf(driver.app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void profileSendsAFriendRequestWithAnIntroduction() {
        HomeActivity home = login("2021001", "Axx@2021001");
        // The row label is the name followed by two spaces and the id in brackets.
        row(openUnit(home, "外国语学院"), "刘老师  (T1002)").performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof UserDetailActivity));
        Activity profile = driver.current;
        assertTrue(driver.runUntil(() -> "刘老师".equals(text(profile, R.id.user_name))));
        // a teacher of another unit, not a friend: job and number shown, phone and mail locked, "add" offered
        assertEquals("讲师", text(profile, R.id.teacher_job));
        assertEquals("T1002", text(profile, R.id.teacher_number));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_phone_lock).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_is_friend).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_not_friend).getVisibility());
        // Opens the request screen with an introduction already filled in, beginning 我是.
        driver.click(R.id.btn_add_contact);
        assertTrue(driver.runUntil(() -> driver.current instanceof IMSendFriendApplyActivity));
        Activity apply = driver.current;
        EditText intro = apply.findViewById(R.id.intro_et);
        assertTrue(intro.getText().toString().startsWith("我是"));
        // the introduction is 1 to 20 characters
        intro.setText("");
        // An empty introduction only shows a toast; the screen stays, so the next text goes into
        // the same field.
        driver.click(R.id.sendApply_btn);
        assertEquals("请输入自我介绍", toast());
        // This text is 21 characters, one over the limit, and is refused; the accepted one below
        // is 10.
        intro.setText("我是软件2101班的李明，想向老师请教英语");
        driver.click(R.id.sendApply_btn);
        assertEquals("申请描述不能超过20个字符", toast());
        intro.setText("我是李明，想请教英语");
        driver.click(R.id.sendApply_btn);
        // The request screen finishes on success.
        assertTrue(driver.runUntil(apply::isFinishing));
        assertEquals("好友申请已发送", toast());
        String requests = StandInServer.get("/_standin/imRequests?userCode=T1002");
        // The server stores the request as pending, state 0, from 2021001 to T1002 with the typed
        // remark.
        assertTrue(requests, requests.contains("\"from\":\"2021001\",\"to\":\"T1002\",\"remark\":\"我是李明，想请教英语\",\"state\":0"));
    }

    /** The row of the change-group list that shows the group. */
    private static View groupRow(RecyclerView list, String name) {
        // Searches under cGroupName_tv, the id the change-group list uses, which row does not look
        // for.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.cGroupName_tv).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no group " + name + " in " + texts(list, R.id.cGroupName_tv));
    }

    @Test
    public void friendSettingsMoveToAGroupAndDeleteTheFriend() {
        HomeActivity home = login("2021001", "Axx@2021001");
        row(openUnit(home, "软件2102班"), "周杰  (2021005)").performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof UserDetailActivity));
        Activity profile = driver.current;
        // The settings entry appears after the profile loads, so it is polled until visible.
        assertTrue(driver.runUntil(() -> profile.findViewById(R.id.setting_tv).getVisibility() == View.VISIBLE));
        driver.click(R.id.setting_tv);
        assertTrue(driver.runUntil(() -> driver.current instanceof UserSettingActivity));
        Activity settings = driver.current;
        assertTrue(driver.runUntil(() -> "同学".equals(text(settings, R.id.user_classify))));
        assertEquals("周杰", text(settings, R.id.user_name));
        assertEquals("昵称：杰仔", text(settings, R.id.user_nick));
        // the friend group row opens the groups; a tap moves the friend there
        driver.click(R.id.onlyFriendShow_rlay);
        RecyclerView groups = settings.findViewById(R.id.showGroup_rv);
        // The group list replaces the friend detail, which is checked to be gone.
        assertTrue(driver.runUntil(() -> groups.getAdapter().getItemCount() >= 3));
        assertEquals(View.GONE, settings.findViewById(R.id.friendDetailRoot_rlay).getVisibility());
        layout(settings.getWindow().getDecorView());
        groupRow(groups, "老师").performClick();
        assertTrue(driver.runUntil(() -> "老师".equals(text(settings, R.id.user_classify))));
        // FG2 is the id the server data gives the group shown as 老师.
        assertTrue(StandInServer.get("/_standin/imFriends?userCode=2021001").contains("\"friend\":\"2021005\",\"groupId\":\"FG2\""));
        // or into a group made for it
        driver.click(R.id.moveToNewGroup_rlay);
        ((EditText) popup().findViewById(R.id.addGroupName_et)).setText("实验室");
        popup().findViewById(R.id.ensureAdd_tv).performClick();
        assertTrue(driver.runUntil(() -> "实验室".equals(text(settings, R.id.user_classify))));
        String stored = StandInServer.get("/_standin/imFriendGroups?userCode=2021001");
        // The pattern matches the whole stored text and keeps only the FG id just before the new
        // group's name; greedy matching takes the last such entry. For an entry with id FG4 and
        // that name it gives FG4. With no match, replaceAll leaves the text as it was and the next
        // check fails.
        String id = stored.replaceAll(".*\"groupId\":\"(FG\\d+)\",\"groupName\":\"实验室\".*", "$1");
        assertTrue(StandInServer.get("/_standin/imFriends?userCode=2021001").contains("\"friend\":\"2021005\",\"groupId\":\"" + id + "\""));
        // back to the settings, then delete the friend after the confirmation
        driver.click(R.id.cBack_rlay);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.friendDetailRoot_rlay).getVisibility());
        driver.click(R.id.btn_delete_friend);
        driver.run(200);
        // dialog_btn_right confirms the question dialog that driver.dialog() returns.
        driver.dialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue(driver.runUntil(settings::isFinishing));
        assertEquals("删除成功", toast());
        assertTrue(!StandInServer.get("/_standin/imFriends?userCode=2021001").contains("\"friend\":\"2021005\""));
        // Deletion is checked on both sides: neither user still lists the other.
        assertTrue(!StandInServer.get("/_standin/imFriends?userCode=2021005").contains("\"friend\":\"2021001\""));
    }

    @Test
    public void friendGroupsAddUniqueShortNamesAndDelete() {
        login("2021001", "Axx@2021001");
        // nothing in the app opens the friend-group manager: it is started as its manifest entry allows
        Activity manage = driver.start(IMContactGroupManageActivity.class, null);
        RecyclerView list = manage.findViewById(R.id.groupManage_rv);
        // At least three groups: the stored groups plus any left over from earlier tests.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3));
        layout(manage.getWindow().getDecorView());
        assertTrue(texts(list, R.id.groupName_tv).containsAll(java.util.Arrays.asList("我的好友", "同学", "老师")));
        // a name of more than 10 characters, or one that exists, is refused
        manage.findViewById(R.id.addGroup_rlay).performClick();
        ((EditText) popup().findViewById(R.id.addGroupName_et)).setText("计算机学院软件工程专业同学");
        popup().findViewById(R.id.ensureAdd_tv).performClick();
        assertEquals("分组名不能超过10个字符", toast());
        ((EditText) popup().findViewById(R.id.addGroupName_et)).setText("同学");
        popup().findViewById(R.id.ensureAdd_tv).performClick();
        assertEquals("此分组已存在", toast());
        manage.findViewById(R.id.addGroup_rlay).performClick();
        ((EditText) popup().findViewById(R.id.addGroupName_et)).setText("社团");
        popup().findViewById(R.id.ensureAdd_tv).performClick();
        // Layout runs inside the poll so each check sees rows made from the latest adapter data.
        assertTrue(driver.runUntil(() -> {
            layout(manage.getWindow().getDecorView());
            return texts(list, R.id.groupName_tv).contains("社团");
        }));
        assertTrue(StandInServer.get("/_standin/imFriendGroups?userCode=2021001").contains("\"groupName\":\"社团\""));
        // delete it: the icon shows "delete", which asks before deleting
        View row = row(list, "社团");
        // The first tap on the icon only shows the delete text; a tap on that text then opens the
        // confirming popup.
        row.findViewById(R.id.delGroup_iv).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.showDel_tv).getVisibility());
        row.findViewById(R.id.showDel_tv).performClick();
        popup().findViewById(R.id.deleteGroup_tv).performClick();
        assertTrue(driver.runUntil(() -> {
            layout(manage.getWindow().getDecorView());
            return !texts(list, R.id.groupName_tv).contains("社团");
        }));
        assertEquals("删除成功", toast());
        // Checks that no entry with that name is left in the server's groups.
        assertTrue(!StandInServer.get("/_standin/imFriendGroups?userCode=2021001").contains("社团"));
    }

    /** Clicks the group header of an expandable list that shows the name, as a tap on it does. */
    private static void clickGroup(android.widget.ExpandableListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.groupName_tv).contains(name)) {
                // Clicks with the flat position, the first visible position plus the child index,
                // as a tap on the header does, which expands or collapses it.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no group " + name + " in " + texts(list, R.id.groupName_tv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupChatsByCategoryFilterAndCreateOne() {
        HomeActivity home = login("2021001", "Axx@2021001");
        contactsTab(home).findViewById(R.id.mychatroom_item).performClick();
        assertTrue(driver.runUntil(() -> driver.current instanceof ChatRoomListActivity));
        Activity chats = driver.current;
        android.widget.ExpandableListView list = chats.findViewById(R.id.sectionList);
        // At least the two categories checked below must have loaded.
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2));
        layout(chats.getWindow().getDecorView());
        assertTrue(texts(list, R.id.groupName_tv).containsAll(java.util.Arrays.asList("班级群", "部门群")));
        clickGroup(list, "班级群");
        layout(chats.getWindow().getDecorView());
        assertTrue(texts(list, R.id.buddy_name).contains("软件2101班"));
        // the filter keeps the chats whose name holds the word, under their category
        ((EditText) chats.findViewById(R.id.search)).setText("计算机");
        layout(chats.getWindow().getDecorView());
        // Only the category holding a matching chat is left.
        assertEquals(java.util.Collections.singletonList("部门群"), texts(list, R.id.groupName_tv));
        clickGroup(list, "部门群");
        layout(chats.getWindow().getDecorView());
        assertEquals(java.util.Collections.singletonList("计算机学院"), texts(list, R.id.buddy_name));
        ((EditText) chats.findViewById(R.id.search)).setText("");

        // a new group from two picked contacts opens its chat
        driver.click(R.id.right_iv);
        assertTrue(driver.runUntil(() -> driver.current instanceof CreateChatRoomActivity));
        Activity create = driver.current;
        android.widget.ExpandableListView people = create.findViewById(R.id.sectionList);
        layout(create.getWindow().getDecorView());
        clickGroup(people, "软件2101班");
        layout(create.getWindow().getDecorView());
        for (String name : new String[]{"赵强  (202110003)", "陈老师  (T1001)"}) {
            // Ticks the checkbox in the row found by each person's shown name.
            row(people, name).findViewById(R.id.buddy_check).performClick();
        }
        assertEquals(View.VISIBLE, create.findViewById(R.id.createRoomRela).getVisibility());
        // The button counts the picks: two picked gives 2 in its label.
        assertEquals("创建群聊(2)", text(create, R.id.createRoom_btn));
        // the button's bar and the strip of picks show with the first pick: let the screen lay them out
        driver.run(100);
        // a tap on the first pick in the strip takes 赵强 off
        RecyclerView strip = create.findViewById(R.id.recyclerView);
        // One child in the strip per pick, in the order picked.
        assertEquals(2, strip.getChildCount());
        // each pick shows its own picture from the file server
        ImageView[] icons = {strip.getChildAt(0).findViewById(R.id.userIcon), strip.getChildAt(1).findViewById(R.id.userIcon)};
        // Waits until both icons hold bitmaps 96 pixels wide. The next line then compares pixels,
        // so two identical pictures fail.
        assertTrue(driver.idleUntil(() -> java.util.Arrays.stream(icons).allMatch(i -> i.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) i.getDrawable()).getBitmap().getWidth() == 96)));
        assertFalse(((BitmapDrawable) icons[0].getDrawable()).getBitmap().sameAs(((BitmapDrawable) icons[1].getDrawable()).getBitmap()));
        // Taking the first pick off leaves one, so the label count drops to 1.
        AppDriver.tap(strip.getChildAt(0));
        assertEquals("创建群聊(1)", text(create, R.id.createRoom_btn));
        driver.click(R.id.createRoom_btn);
        assertTrue(driver.runUntil(() -> driver.current instanceof ChatActivity));
        ChatActivity chat = (ChatActivity) driver.current;
        // The intent marks the opened chat as a group chat with chatType 2.
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
        assertEquals("未命名群组", text(chat, R.id.midTitle_tv));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_call_tv).getVisibility());
        // The chat's userId extra is the new group's id. The members must include the creator and
        // the kept pick but not the removed one.
        String members = StandInServer.get("/easemob/chatgroups/users?groupId=" + chat.getIntent().getStringExtra("userId"));
        assertTrue(members, members.contains("\"2021001\"") && members.contains("\"T1001\"") && !members.contains("\"202110003\""));
    }

    /** Runs until the app shows a new screen of the class; returns it. */
    private <T extends Activity> T next(Class<T> cls) {
        Activity before = driver.current;
        // Comparing with the screen before keeps a second screen of the same class from being
        // mistaken for the one already shown.
        assertTrue("at " + driver.current, driver.runUntil(() -> cls.isInstance(driver.current) && driver.current != before));
        return cls.cast(driver.current);
    }

    /** From the contacts tab: the group chats, the chat of one, and its settings once loaded. */
    private ChatRoomSettingActivity groupSettings(HomeActivity home, String category, String chatName) {
        contactsTab(home).findViewById(R.id.mychatroom_item).performClick();
        ChatRoomListActivity chats = next(ChatRoomListActivity.class);
        android.widget.ExpandableListView list = chats.findViewById(R.id.sectionList);
        // Waits for at least one category before laying out and opening the requested one.
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        layout(chats.getWindow().getDecorView());
        clickGroup(list, category);
        layout(chats.getWindow().getDecorView());
        // The tap goes to the row's childRoot_rlay view, which takes the click.
        AppDriver.tap(row(list, chatName).findViewById(R.id.childRoot_rlay));
        next(ChatActivity.class);
        driver.click(R.id.right_iv);
        ChatRoomSettingActivity settings = next(ChatRoomSettingActivity.class);
        // The member count stays empty until the group loads; the settings are returned only after
        // that.
        assertTrue(driver.runUntil(() -> !text(settings, R.id.tv_group_member_count).isEmpty()));
        layout(settings.getWindow().getDecorView());
        return settings;
    }

    /** Ticks the people in a UserSelectView's unit and clicks its button. */
    private void pickAndConfirm(Activity screen, String unit, String... people) {
        android.widget.ExpandableListView list = screen.findViewById(R.id.sectionList);
        // The unit's people rows exist only after the list loads, the unit is opened and the
        // screen is laid out again.
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0));
        layout(screen.getWindow().getDecorView());
        clickGroup(list, unit);
        layout(screen.getWindow().getDecorView());
        for (String person : people) {
            row(list, person).findViewById(R.id.buddy_check).performClick();
        }
        // the button's bar shows with the first pick: let the screen lay it out before the tap
        driver.run(100);
        driver.click(R.id.createRoom_btn);
    }

    private static String groupChat(String groupId) {
        String all = StandInServer.get("/_standin/imGroupChats");
        int at = all.indexOf("\"groupId\":\"" + groupId + "\"");
        // Cuts the server's JSON from this group's groupId key up to the next groupId key, or to
        // the end. Searching from at + 5 skips the key just found. For G1 the slice holds only
        // G1's fields, so the checks cannot match another group's members; an unknown id gives an
        // empty string.
        return at < 0 ? "" : all.substring(at, all.indexOf("\"groupId\"", at + 5) < 0 ? all.length() : all.indexOf("\"groupId\"", at + 5));
    }

    @Test
    public void groupSettingsMembersAdminsNameNoticesQuitAndDissolve() {
        HomeActivity home = login("2021001", "Axx@2021001");
        // 软件2101班 (class group): 2021001 is an admin; owner 陈老师, member 王芳
        ChatRoomSettingActivity settings = groupSettings(home, "班级群", "软件2101班");
        assertEquals("软件2101班", text(settings, R.id.tv_group_name));
        assertEquals("辅导员：", text(settings, R.id.tv_role));
        assertEquals("陈老师", text(settings, R.id.tv_role_name));
        assertEquals("3", text(settings, R.id.tv_group_member_count));
        RecyclerView grid = settings.findViewById(R.id.recyclerView);
        // Four items but only three names below, so one item shows no userName text.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList("陈老师", "李明", "王芳"), texts(grid, R.id.userName));
        // As an admin who is not the owner, the user is offered neither dissolving nor quitting.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_cancel_group).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_quit_group).getVisibility());

        // the member list: owner and admins, then members; an admin invites and removes
        driver.click(R.id.more_user);
        ChatRoomUserListActivity members = next(ChatRoomUserListActivity.class);
        android.widget.ExpandableListView memberList = members.findViewById(R.id.sectionList);
        // The menu icon becomes visible once the list knows the user may manage members, so it is
        // polled first.
        assertTrue(driver.runUntil(() -> members.findViewById(R.id.right_iv).getVisibility() == View.VISIBLE));
        layout(members.getWindow().getDecorView());
        assertEquals(java.util.Arrays.asList("群主和管理员", "成员"), texts(memberList, R.id.groupName_tv));
        assertTrue(texts(memberList, R.id.buddy_name).containsAll(java.util.Arrays.asList("陈老师", "李明", "王芳")));
        driver.click(R.id.right_iv);
        popup().findViewById(R.id.tv_invite_new_member).performClick();
        pickAndConfirm(next(InviteChatRoomUserActivity.class), "软件2102班", "李华  (2021003)");
        // The invite screen finishes on success; driver.current still points at it, hence the
        // reset to the member list below.
        assertTrue(driver.runUntil(() -> driver.current.isFinishing()));
        assertEquals("邀请成功", toast());
        // The server keeps members in this order after the invite.
        assertTrue(groupChat("G1").contains("\"members\":[\"2021002\",\"2021003\"]"));
        // click acts on driver.current, so it is pointed back at the member list by hand.
        driver.current = members;
        driver.click(R.id.right_iv);
        popup().findViewById(R.id.tv_remove_members).performClick();
        pickAndConfirm(next(RemoveChatRoomUserActivity.class), "群成员", "李华  (2021003)");
        assertTrue(driver.runUntil(() -> driver.current.isFinishing()));
        assertEquals("移出成功", toast());
        assertTrue(groupChat("G1").contains("\"members\":[\"2021002\"]"));

        // a member's profile leads to the settings with the admin switch
        driver.current = members;
        row(memberList, "王芳").performClick();
        GroupMemberDetailActivity profile = next(GroupMemberDetailActivity.class);
        // The settings entry shows once the member's profile has loaded.
        assertTrue(driver.runUntil(() -> "王芳".equals(text(profile, R.id.user_name)) && profile.findViewById(R.id.setting_tv).getVisibility() == View.VISIBLE));
        driver.click(R.id.setting_tv);
        UserSettingActivity memberSettings = next(UserSettingActivity.class);
        assertTrue(driver.runUntil(() -> "王芳".equals(text(memberSettings, R.id.user_name))));
        assertEquals(View.VISIBLE, memberSettings.findViewById(R.id.ll_set_manager).getVisibility());
        // The switch turns admin on here and off again below; the server's admins list follows
        // each change.
        driver.click(R.id.sw_set_manager);
        assertTrue(driver.runUntil(() -> "设置成功".equals(toast())));
        assertTrue(groupChat("G1").contains("\"admins\":[\"2021001\",\"2021002\"]"));
        // Cleared so the second wait sees a new toast and not the first one's matching text.
        org.robolectric.shadows.ShadowToast.reset();
        driver.click(R.id.sw_set_manager);
        assertTrue(driver.runUntil(() -> "设置成功".equals(toast())));
        assertTrue(groupChat("G1").contains("\"admins\":[\"2021001\"]"));

        // 项目组 (built by 2021001, the owner): rename, notices, dissolve
        driver.current = home;
        // Reached anew from the home screen, since driver.current was set back to home just
        // before.
        settings = groupSettings(home, "我的群聊", "项目组");
        assertEquals("创建人：", text(settings, R.id.tv_role));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_cancel_group).getVisibility());
        driver.click(R.id.tv_group_name_edit);
        UpdateGroupNameActivity rename = next(UpdateGroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("毕业设计项目组");
        driver.click(R.id.tv_update_name);
        assertTrue(driver.runUntil(rename::isFinishing));
        assertTrue(groupChat("G4").contains("\"groupName\":\"毕业设计项目组\""));
        driver.current = settings;
        driver.click(R.id.noticItemRlla);
        ChatRoomNoticeListActivity notices = next(ChatRoomNoticeListActivity.class);
        assertTrue(driver.runUntil(() -> notices.findViewById(R.id.noMsgContainer_llay).getVisibility() == View.VISIBLE));
        driver.click(R.id.createNotice_btn);
        ChatRoomNoticeCreateActivity create = next(ChatRoomNoticeCreateActivity.class);
        ((EditText) create.findViewById(R.id.noticeContentEdit)).setText("周五下午三点开会");
        driver.click(R.id.right_iv);
        assertTrue(driver.runUntil(create::isFinishing));
        // Reads the announcement back through the app's own IM client, using the chat's IM id.
        assertEquals("周五下午三点开会", EMClient.getInstance().groupManager().fetchGroupAnnouncement("im-g4"));
        driver.current = settings;
        driver.click(R.id.noticItemRlla);
        ChatRoomNoticeListActivity notices2 = next(ChatRoomNoticeListActivity.class);
        RecyclerView noticeList = notices2.findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> noticeList.getAdapter() != null && noticeList.getAdapter().getItemCount() == 1));
        layout(notices2.getWindow().getDecorView());
        assertEquals(java.util.Collections.singletonList("周五下午三点开会"), texts(noticeList, R.id.noticeContentTxt));
        // A tap on the notice's rootView opens its detail screen.
        noticeList.getChildAt(0).findViewById(R.id.rootView).performClick();
        ChatRoomNoticeDetailActivity notice = next(ChatRoomNoticeDetailActivity.class);
        assertTrue(driver.runUntil(() -> "周五下午三点开会".equals(text(notice, R.id.noticeContentTxt))));
        assertEquals("李明", text(notice, R.id.buddy_name));
        driver.click(R.id.right_iv);
        driver.run(200);
        // Confirms the deletion in the question dialog.
        driver.dialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue(driver.runUntil(notice::isFinishing));
        assertTrue(groupChat("G4").contains("\"notices\":[]"));
        driver.current = settings;
        driver.click(R.id.rl_cancel_group);
        driver.run(200);
        driver.dialog().findViewById(R.id.dialog_btn_right).performClick();
        // Copied to a local so the lambda can use it; settings is reassigned later and is not
        // effectively final.
        ChatRoomSettingActivity dissolved = settings;
        assertTrue(driver.runUntil(dissolved::isFinishing));
        // An empty slice means the server no longer holds G4.
        assertEquals("", groupChat("G4"));

        // 读书会 (built by 王芳): a member reads the notices but creates none, may quit, not dissolve
        driver.current = home;
        settings = groupSettings(home, "我的群聊", "读书会");
        assertEquals(View.GONE, settings.findViewById(R.id.rl_cancel_group).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_quit_group).getVisibility());
        driver.click(R.id.noticItemRlla);
        ChatRoomNoticeListActivity readOnly = next(ChatRoomNoticeListActivity.class);
        // A plain member sees neither the menu icon nor the create button.
        assertEquals(View.GONE, readOnly.findViewById(R.id.right_iv).getVisibility());
        assertEquals(View.GONE, readOnly.findViewById(R.id.createNotice_btn).getVisibility());
        driver.current = settings;
        driver.click(R.id.rl_quit_group);
        driver.run(200);
        driver.dialog().findViewById(R.id.dialog_btn_right).performClick();
        // Copied for the lambda for the same reason as dissolved.
        ChatRoomSettingActivity left = settings;
        assertTrue(driver.runUntil(left::isFinishing));
        assertEquals("已退出群聊", toast());
        // After the quit only T1001 remains a member of G3.
        assertTrue(groupChat("G3").contains("\"members\":[\"T1001\"]"));
    }

    @Test
    public void aFilteredGroupChatOpensItsOwnChat() {
        HomeActivity home = login("2021001", "Axx@2021001");
        contactsTab(home).findViewById(R.id.mychatroom_item).performClick();
        ChatRoomListActivity chats = next(ChatRoomListActivity.class);
        android.widget.ExpandableListView list = chats.findViewById(R.id.sectionList);
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2));
        // 学生会 comes after 计算机学院 in 部门群: the filter leaves it alone there, and a tap opens it
        ((EditText) chats.findViewById(R.id.search)).setText("学生会");
        layout(chats.getWindow().getDecorView());
        assertEquals(java.util.Collections.singletonList("部门群"), texts(list, R.id.groupName_tv));
        clickGroup(list, "部门群");
        layout(chats.getWindow().getDecorView());
        AppDriver.tap(row(list, "学生会").findViewById(R.id.childRoot_rlay));
        ChatActivity chat = next(ChatActivity.class);
        // The chat opened is the filtered one, with its own IM id, and not the first chat of its
        // category.
        assertEquals("im-g5", chat.getIntent().getStringExtra("userId"));
        assertEquals("学生会", text(chat, R.id.midTitle_tv));
    }

    @Test
    public void theCallConfirmationOutlivesARotation() {
        HomeActivity home = login("2021001", "Axx@2021001");
        row(openUnit(home, "软件2101班"), "陈老师  (T1001)").performClick();
        UserDetailActivity profile = next(UserDetailActivity.class);
        // The phone number shows only after the profile loads, so it is polled.
        assertTrue(driver.runUntil(() -> "13900000002".equals(text(profile, R.id.user_telephone))));
        driver.click(R.id.mPhone_btn);
        driver.run(200);
        assertEquals("13900000002", ((TextView) driver.dialog().findViewById(R.id.confirm_content)).getText().toString());
        // the phone turns while the question shows: the screen and its dialog are made again
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        profile.recreate();
        driver.run(1000);
        // Searches every recorded dialog for one still showing with the confirm text, because the
        // dialog from before recreation is replaced; get fails if none is found.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.confirm_content) != null).findFirst().get();
        assertEquals("13900000002", ((TextView) confirm.findViewById(R.id.confirm_content)).getText().toString());
        // The rebuilt dialog keeps its confirming button label as well as its content.
        assertEquals("呼叫", ((TextView) confirm.findViewById(R.id.dialog_btn_right)).getText().toString());
    }
}
