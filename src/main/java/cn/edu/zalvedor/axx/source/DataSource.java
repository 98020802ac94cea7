/*
 * Declares the app's server operations. Every method takes a Context first and a
 * VolleyHelper.OnResponseCallback last and returns void, so results reach the caller only through
 * onResponse, with the raw reply string, or onError, with an error string. The presenters shown
 * parse that string as a JSON object with "flag", "data" and "msg". Most parameters are plain
 * Strings, so the compiler cannot catch arguments passed in the wrong order.
 */
package cn.edu.zalvedor.axx.source;

import android.content.Context;

import com.iflytek.core.volley.VolleyHelper;

public interface DataSource {

    /**
     * SplashPresenter reads this reply's "data" as a single object mapped to SplashEntity, with
     * null meaning no ad.
     */
    void getAdvertisment(Context context, VolleyHelper.OnResponseCallback callback);

    void getLoginStatus(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * SplashPresenter reads "valid" inside this reply's "data" object to choose between login
     * codes 1 and 3.
     */
    void validToken(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * Six String arguments share one type, so callers must keep the declared order exactly. A
     * swapped groupCode and userCode still compiles.
     */
    void setAdministrators(Context context, String setId, String groupCode, String userCode, String isGrant, String type, VolleyHelper.OnResponseCallback callback);

    void removeMembers(Context context, String setId, String groupCode, String memberCode, String type, VolleyHelper.OnResponseCallback callback);

    void listGroupNotice(Context context, String setId, VolleyHelper.OnResponseCallback callback);

    void deleteGroupNotice(Context context, String noticeId, VolleyHelper.OnResponseCallback callback);

    void groupNoticeDetail(Context context, String noticeId, VolleyHelper.OnResponseCallback callback);

    void createGroupNotice(Context context, String setId, String content, VolleyHelper.OnResponseCallback callback);

    void myGroupList(Context context, VolleyHelper.OnResponseCallback callback);

    void removeMyGroup(Context context, String origin, String setId, String userCode, VolleyHelper.OnResponseCallback callback);

    void addMyGroup(Context context, String setId, VolleyHelper.OnResponseCallback callback);

    void deleteMyGroup(Context context, String origin, VolleyHelper.OnResponseCallback callback);

    void newMyGroup(Context context, String rollNo, String setType, String users, VolleyHelper.OnResponseCallback callback);

    void queryMembers(Context context, String origin, String setId, String keyword, VolleyHelper.OnResponseCallback callback);

    void addMember(Context context, String members, String origin, String setId, String isGrant, VolleyHelper.OnResponseCallback callback);

    void querySetDetail(Context context, String setId, VolleyHelper.OnResponseCallback callback);

    void updateGroupName(Context context, String origin, String name, String rollNo, String setType, VolleyHelper.OnResponseCallback callback);

    void addFriend(Context context, String userCode, String friendIds, String remark, String group, String origin, VolleyHelper.OnResponseCallback callback);

    void queryFriendDetail(Context context, String userCode, String origins, VolleyHelper.OnResponseCallback callback);

    void deleteFriend(Context context, String userCode, VolleyHelper.OnResponseCallback callback);

    void newFriendList(Context context, VolleyHelper.OnResponseCallback callback);

    void friendsList(Context context, String grouped, String list, VolleyHelper.OnResponseCallback callback);

    void newFriendCount(Context context, VolleyHelper.OnResponseCallback callback);

    void valicodeLogin(Context context, String mobile, String valicode, VolleyHelper.OnResponseCallback callback);

    void login(Context context, String ticket, String pushcode, VolleyHelper.OnResponseCallback callback);

    void logout(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * Paging values are Strings here, while findCommunityRecommend takes an int page, so callers
     * format them differently.
     */
    void queryNewFriends(Context context, String origins, String page, String pageSize, VolleyHelper.OnResponseCallback callback);

    void mailListGroupHomePage(Context context, VolleyHelper.OnResponseCallback callback);

    void sms(Context context, String mobile, VolleyHelper.OnResponseCallback callback);

    void creatGroupChat(Context context, String groupName, String memberIds, VolleyHelper.OnResponseCallback callback);

    /**
     * MyGroupChatPresenter expects this reply's "data" to be a JSON array of groups, each carrying
     * its own differGroupVos list.
     */
    void getmyGroupChat(Context context, VolleyHelper.OnResponseCallback callback);

    void getGroupInfo(Context context, String groupId, VolleyHelper.OnResponseCallback callback);

    void queryNewActivity(Context context, VolleyHelper.OnResponseCallback callback);

    void getServiceList(Context context, VolleyHelper.OnResponseCallback callback);

    void getBannerList(Context context, VolleyHelper.OnResponseCallback callback);

    void getArithmetic(Context context, VolleyHelper.OnResponseCallback callback);

    void getNewsThree(Context context, VolleyHelper.OnResponseCallback callback);

    void getActivityPopWinList(Context context, VolleyHelper.OnResponseCallback callback);

    void getAppServiceHome(Context context, VolleyHelper.OnResponseCallback callback);

    void addMainLikes(Context context, String type, String id, String biz, VolleyHelper.OnResponseCallback callback);

    void getMobileOACount(Context context, VolleyHelper.OnResponseCallback callback);

    void getMessageNotReadCount(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * status is the one int filter among these mostly String-typed calls, so callers pass a number
     * here, not text.
     */
    void getMessages(Context context, int status, VolleyHelper.OnResponseCallback callback);

    /**
     * This has the same parameter list as exitGroupChat, so picking the wrong one of the two still
     * compiles.
     */
    void deleteGroupChat(Context context, String exitGroupUser, String groupId, String messageId, VolleyHelper.OnResponseCallback callback);

    void queryTimeTableList(Context context, VolleyHelper.OnResponseCallback callback);

    void checkVersion(Context context, String versionNum, VolleyHelper.OnResponseCallback callback);

    void exitGroupChat(Context context, String exitGroupUser, String groupId, String messageId, VolleyHelper.OnResponseCallback callback);

    /**
     * groupName is passed alongside groupId here, unlike getGroupInfo, which takes only the id.
     */
    void getGroupDetails(Context context, String groupId, String groupName, String messageId, VolleyHelper.OnResponseCallback callback);

    void getWelcomeUaacTicket(Context context, VolleyHelper.OnResponseCallback callback);

    void findCommunityRecommend(Context context, int page, VolleyHelper.OnResponseCallback callback);

    void refreshToken(Context context, VolleyHelper.OnResponseCallback callback);

    void readMessage(Context context, String messageId, VolleyHelper.OnResponseCallback callback);
}
