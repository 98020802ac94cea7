/*
 * Implements DataSource with empty bodies: each method returns at once and never calls its
 * callback, so no result reaches a caller through this source. The instance is a lazily created
 * singleton built by double-checked locking on the volatile INSTANCE. The first executors passed
 * are kept, and later ones are ignored until clearInstance.
 */
package cn.edu.zalvedor.axx.source.local;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.source.DataSource;
import cn.edu.zalvedor.axx.source.utils.AppExecutors;

import com.iflytek.core.volley.VolleyHelper;

/**
 * Description: LocalDataSource. The app keeps no local copy of the server's data: every call
 * goes to the remote source, so these are empty.
 */
public class LocalDataSource implements DataSource {

    /**
     * volatile so a thread that sees a non-null INSTANCE also sees it fully built, which the
     * double-checked locking in getInstance relies on.
     */
    private static volatile LocalDataSource INSTANCE;

    /**
     * Kept from the first getInstance call only.
     */
    private AppExecutors mAppExecutors;

    // Prevent direct instantiation.
    private LocalDataSource(@NonNull AppExecutors appExecutors) {
        mAppExecutors = appExecutors;
    }

    /**
     * The first call's executors win: getInstance(a) then getInstance(b) both return the instance
     * built with a.
     */
    public static LocalDataSource getInstance(@NonNull AppExecutors appExecutors) {
        if (INSTANCE == null) {
            synchronized (LocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSource(appExecutors);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(AppExecutors)} to create a new instance
     * next time it's called.
     */
    public static void clearInstance() {
        // Not synchronized with getInstance, so a thread racing with this can still get the old
        // instance, and holders of the old one keep it.
        INSTANCE = null;
    }

    /**
     * Like every override below, ignores all its arguments, null ones included, and returns
     * without touching the callback.
     */
    @Override
    public void getAdvertisment(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getLoginStatus(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * No token is checked locally; the callback never fires.
     */
    @Override
    public void validToken(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void setAdministrators(Context context, String setId, String groupCode, String userCode, String isGrant, String type, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void removeMembers(Context context, String setId, String groupCode, String memberCode, String type, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void listGroupNotice(Context context, String setId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void deleteGroupNotice(Context context, String noticeId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void groupNoticeDetail(Context context, String noticeId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void createGroupNotice(Context context, String setId, String content, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * No group list is cached here, so this yields nothing.
     */
    @Override
    public void myGroupList(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void removeMyGroup(Context context, String origin, String setId, String userCode, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void addMyGroup(Context context, String setId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void deleteMyGroup(Context context, String origin, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void newMyGroup(Context context, String rollNo, String setType, String users, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void queryMembers(Context context, String origin, String setId, String keyword, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void addMember(Context context, String members, String origin, String setId, String isGrant, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void querySetDetail(Context context, String setId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void updateGroupName(Context context, String origin, String name, String rollNo, String setType, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void addFriend(Context context, String userCode, String friendIds, String remark, String group, String origin, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void queryFriendDetail(Context context, String userCode, String origins, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void deleteFriend(Context context, String userCode, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * No friend requests are stored locally.
     */
    @Override
    public void newFriendList(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void friendsList(Context context, String grouped, String list, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void newFriendCount(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void valicodeLogin(Context context, String mobile, String valicode, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * Neither ticket nor pushcode is stored; nothing in this class records a login.
     */
    @Override
    public void login(Context context, String ticket, String pushcode, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * There is no local session to clear.
     */
    @Override
    public void logout(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void queryNewFriends(Context context, String origins, String page, String pageSize, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void mailListGroupHomePage(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void sms(Context context, String mobile, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void creatGroupChat(Context context, String groupName, String memberIds, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getmyGroupChat(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getGroupInfo(Context context, String groupId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void queryNewActivity(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * No service list is cached, so nothing is returned.
     */
    @Override
    public void getServiceList(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getBannerList(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getArithmetic(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getNewsThree(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getActivityPopWinList(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getAppServiceHome(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void addMainLikes(Context context, String type, String id, String biz, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getMobileOACount(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * No unread count is kept locally.
     */
    @Override
    public void getMessageNotReadCount(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * status is ignored; no filtering happens here.
     */
    @Override
    public void getMessages(Context context, int status, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void deleteGroupChat(Context context, String exitGroupUser, String groupId, String messageId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void queryTimeTableList(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * versionNum is ignored; no version comparison happens locally.
     */
    @Override
    public void checkVersion(Context context, String versionNum, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void exitGroupChat(Context context, String exitGroupUser, String groupId, String messageId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getGroupDetails(Context context, String groupId, String groupName, String messageId, VolleyHelper.OnResponseCallback callback) {

    }

    @Override
    public void getWelcomeUaacTicket(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * page is ignored; no paging happens locally.
     */
    @Override
    public void findCommunityRecommend(Context context, int page, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * No token is held here, so nothing is refreshed.
     */
    @Override
    public void refreshToken(Context context, VolleyHelper.OnResponseCallback callback) {

    }

    /**
     * Marks nothing as read; no readStatus is changed here.
     */
    @Override
    public void readMessage(Context context, String messageId, VolleyHelper.OnResponseCallback callback) {

    }

}
