/*
 * Serves as the single app-wide DataSource that callers use instead of talking to a data source
 * directly, keeping one remote and one local source chosen when the repository is first built.
 * Every request method shown forwards its arguments and callback unchanged to the remote source.
 * No result is returned, so responses reach the caller only through the OnResponseCallback handed
 * on. getInstance must be called before any request, and destroyInstance resets the shared state
 * so the next getInstance builds a new repository.
 */
package cn.edu.zalvedor.axx.source;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.source.local.LocalDataSource;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.core.volley.VolleyHelper.OnResponseCallback;

public class Repository implements DataSource {
    /**
     * Shared singleton, created lazily by getInstance and set back to null by destroyInstance;
     * every caller of getInstance gets this same object until it is reset.
     */
    private static Repository INSTANCE = null;

    /**
     * Target of every request method in this class; set once in the constructor and never
     * replaced.
     */
    private final DataSource mRemoteDataSource;

    private final DataSource mLocalDataSource;

    /**
     * Private, so instances come only from getInstance; both sources go through
     * Assertions.checkNotNull, meant to catch a missing source here rather than on the first
     * request.
     */
    private Repository(@NonNull DataSource remoteDataSource, @NonNull DataSource localDataSource) {
        mRemoteDataSource = Assertions.checkNotNull(remoteDataSource);
        mLocalDataSource = Assertions.checkNotNull(localDataSource);
    }

    /**
     * The arguments are used only when no instance exists yet; for example getInstance(a, b)
     * followed by getInstance(c, d) returns the repository still wrapping a and b, so new sources
     * take effect only after destroyInstance.
     */
    public static Repository getInstance(DataSource remoteDataSource, DataSource localDataSource) {
        if (INSTANCE == null) {
            // Locking on the class lets two threads that both saw null reach construction one at a
            // time, and the inner null check stops the second thread from building another
            // instance.
            synchronized (Repository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Repository(remoteDataSource, localDataSource);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calls clearInstance on both source classes before dropping the repository, so the next
     * getInstance call works with sources obtained afresh rather than the ones held here.
     */
    public static void destroyInstance() {
        RemoteDataSource.clearInstance();
        LocalDataSource.clearInstance();
        // Once cleared, the next getInstance call builds a new Repository from whatever sources it
        // is given.
        INSTANCE = null;
    }

    @Override
    public void sms(Context context, String phoneNo, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.sms(context, phoneNo, onResponseCallback);
    }

    @Override
    public void addMainLikes(Context context, String relationId, String relationType, String likesPerson, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.addMainLikes(context, relationId, relationType, likesPerson, onResponseCallback);
    }

    @Override
    public void login(Context context, String userName, String password, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.login(context, userName, password, onResponseCallback);
    }

    @Override
    public void valicodeLogin(Context context, String userCode, String password, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.valicodeLogin(context, userCode, password, onResponseCallback);
    }

    @Override
    public void refreshToken(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.refreshToken(context, onResponseCallback);
    }

    @Override
    public void validToken(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.validToken(context, onResponseCallback);
    }

    @Override
    public void logout(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.logout(context, onResponseCallback);
    }

    @Override
    public void getAdvertisment(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getAdvertisment(context, onResponseCallback);
    }

    @Override
    public void getMessages(Context context, int currentPage, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getMessages(context, currentPage, onResponseCallback);
    }

    @Override
    public void getMessageNotReadCount(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getMessageNotReadCount(context, onResponseCallback);
    }

    @Override
    public void readMessage(Context context, String id, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.readMessage(context, id, onResponseCallback);
    }

    @Override
    public void checkVersion(Context context, String currentVersion, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.checkVersion(context, currentVersion, onResponseCallback);
    }

    @Override
    public void getNewsThree(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getNewsThree(context, onResponseCallback);
    }

    @Override
    public void getServiceList(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getServiceList(context, onResponseCallback);
    }

    @Override
    public void getBannerList(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getBannerList(context, onResponseCallback);
    }

    @Override
    public void getActivityPopWinList(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getActivityPopWinList(context, onResponseCallback);
    }

    @Override
    public void findCommunityRecommend(Context context, int currentPage, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.findCommunityRecommend(context, currentPage, onResponseCallback);
    }


    @Override
    public void queryNewActivity(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.queryNewActivity(context, onResponseCallback);
    }

    @Override
    public void getAppServiceHome(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getAppServiceHome(context, onResponseCallback);
    }

    @Override
    public void queryNewFriends(Context context, String tab, String friendCode, String currentPageNo, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.queryNewFriends(context, tab, friendCode, currentPageNo, onResponseCallback);
    }

    @Override
    public void queryFriendDetail(Context context, String userCode, String userType, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.queryFriendDetail(context, userCode, userType, onResponseCallback);
    }

    @Override
    public void getmyGroupChat(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getmyGroupChat(context, onResponseCallback);
    }

    @Override
    public void addFriend(Context context, String userCode, String userType, String addType, String beforeGroupId, String remark, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.addFriend(context, userCode, userType, addType, beforeGroupId, remark, onResponseCallback);
    }

    @Override
    public void deleteFriend(Context context, String friendCode, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.deleteFriend(context, friendCode, onResponseCallback);
    }

    @Override
    public void newFriendList(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.newFriendList(context, onResponseCallback);
    }

    @Override
    public void newFriendCount(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.newFriendCount(context, onResponseCallback);
    }

    @Override
    public void mailListGroupHomePage(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.mailListGroupHomePage(context, onResponseCallback);
    }

    @Override
    public void creatGroupChat(Context context, String groupName, String memberInfo, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.creatGroupChat(context, groupName, memberInfo, onResponseCallback);
    }

    @Override
    public void getGroupDetails(Context context, String imGroupId, String groupType, String groupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getGroupDetails(context, imGroupId, groupType, groupId, onResponseCallback);
    }

    @Override
    public void getGroupInfo(Context context, String imGroupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getGroupInfo(context, imGroupId, onResponseCallback);
    }

    @Override
    public void updateGroupName(Context context, String groupId, String groupName, String groupType, String imGroupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.updateGroupName(context, groupId, groupName, groupType, imGroupId, onResponseCallback);
    }

    @Override
    public void querySetDetail(Context context, String userCode, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.querySetDetail(context, userCode, onResponseCallback);
    }

    @Override
    public void myGroupList(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.myGroupList(context, onResponseCallback);
    }

    @Override
    public void addMyGroup(Context context, String groupName, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.addMyGroup(context, groupName, onResponseCallback);
    }

    @Override
    public void deleteMyGroup(Context context, String groupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.deleteMyGroup(context, groupId, onResponseCallback);
    }

    @Override
    public void newMyGroup(Context context, String friendCode, String oldGroupId, String groupName, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.newMyGroup(context, friendCode, oldGroupId, groupName, onResponseCallback);
    }

    @Override
    public void removeMyGroup(Context context, String friendCode, String oldGroupId, String newGroupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.removeMyGroup(context, friendCode, oldGroupId, newGroupId, onResponseCallback);
    }

    @Override
    public void listGroupNotice(Context context, String groupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.listGroupNotice(context, groupId, onResponseCallback);
    }

    @Override
    public void createGroupNotice(Context context, String groupId, String content, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.createGroupNotice(context, groupId, content, onResponseCallback);
    }

    @Override
    public void deleteGroupNotice(Context context, String id, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.deleteGroupNotice(context, id, onResponseCallback);
    }

    @Override
    public void groupNoticeDetail(Context context, String id, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.groupNoticeDetail(context, id, onResponseCallback);
    }

    @Override
    public void deleteGroupChat(Context context, String groupType, String groupId, String imGroupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.deleteGroupChat(context, groupType, groupId, imGroupId, onResponseCallback);
    }

    @Override
    public void removeMembers(Context context, String groupType, String groupId, String imGroupId, String memberInfo, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.removeMembers(context, groupType, groupId, imGroupId, memberInfo, onResponseCallback);
    }

    @Override
    public void exitGroupChat(Context context, String groupType, String groupId, String imGroupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.exitGroupChat(context, groupType, groupId, imGroupId, onResponseCallback);
    }

    @Override
    public void queryMembers(Context context, String groupType, String groupId, String type, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.queryMembers(context, groupType, groupId, type, onResponseCallback);
    }

    @Override
    public void addMember(Context context, String groupType, String groupId, String imGroupId, String memberInfo, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.addMember(context, groupType, groupId, imGroupId, memberInfo, onResponseCallback);
    }

    @Override
    public void setAdministrators(Context context, String userCode, String groupType, String groupId, String imGroupId, String bs, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.setAdministrators(context, userCode, groupType, groupId, imGroupId, bs, onResponseCallback);
    }

    @Override
    public void friendsList(Context context, String groupType, String groupId, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.friendsList(context, groupType, groupId, onResponseCallback);
    }

    @Override
    public void getArithmetic(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getArithmetic(context, onResponseCallback);
    }

    @Override
    public void getLoginStatus(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getLoginStatus(context, onResponseCallback);
    }

    @Override
    public void getWelcomeUaacTicket(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getWelcomeUaacTicket(context, onResponseCallback);
    }

    @Override
    public void queryTimeTableList(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.queryTimeTableList(context, onResponseCallback);
    }

    @Override
    public void getMobileOACount(Context context, OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getMobileOACount(context, onResponseCallback);
    }


}
