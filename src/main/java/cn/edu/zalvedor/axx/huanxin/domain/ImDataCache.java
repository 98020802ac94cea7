/*
 * Keeps static in-memory caches of contact groups, all contacts, chat room groups and all chat
 * rooms, and answers lookups and name searches over them. loadContactGroupList and
 * loadChatRoomGroupList fetch from the remote source and, when the response flag succeeds, replace
 * the grouped list and rebuild the flat list from it. Before that happens, searches see the
 * initial empty lists. Lookups scan in list order and return the first match or null. Searches
 * return a LinkedHashMap keyed by group id, group name or section title, in cache order, with a
 * key only where something matched.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import android.text.TextUtils;

import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 字段加工缓存
 */
public class ImDataCache {

    /**
     * 联系人的数组
     */
    public static List<UserDetailEntity> mUserList = new ArrayList<>();
    /**
     * 联系人列表
     */
    public static List<UserGroupEntity> mUserGroupList = new ArrayList<UserGroupEntity>();

    /**
     * 群聊的列表
     */
    public static List<MyGroupChatVo.DataBean.DifferGroupVosBean> mChatRoomList = new ArrayList<MyGroupChatVo.DataBean.DifferGroupVosBean>();

    /**
     * 群聊的列表
     */
    public static List<MyGroupChatVo.DataBean> mChatRoomGroupList = new ArrayList<MyGroupChatVo.DataBean>();

    /**
     * 组织架构人数
     */
    public static int mOrganizationNumber = 0;



    /**
     * 搜索用户数据
     *
     * @param filterStr
     * @return
     */
    public static LinkedHashMap<String, List<UserDetailEntity>> searchUser(String filterStr) {
        // A null or empty filter becomes "", which every string contains, so an empty search
        // returns every group that has members.
        if (TextUtils.isEmpty(filterStr)) {
            filterStr = "";
        }
        LinkedHashMap<String, List<UserDetailEntity>> map = new LinkedHashMap<>();
        List<UserDetailEntity> userDetailEntities = null;
        List<UserDetailEntity> list;
        // Groups with a null member list are skipped, and groups with no match get no key.
        // Example: filter "张" on group A holding 张三 and 李四 gives {A.id: [张三]}.
        for (UserGroupEntity entity : mUserGroupList) {
            if (entity.mailListGroupShowVoList != null) {
                userDetailEntities = new ArrayList<>();
                for (UserDetailEntity userDetailEntity : entity.mailListGroupShowVoList) {
                    // xm must be non-null, since contains is called on it; matching is a
                    // case-sensitive substring test.
                    if (userDetailEntity.xm.contains(filterStr)) {
                        userDetailEntities.add(userDetailEntity);
                    }
                }
                if (userDetailEntities.size() > 0) {
                    list = userDetailEntities;
                    // A repeated id replaces the earlier list but keeps the key's first position,
                    // as LinkedHashMap does on re-insertion.
                    map.put(entity.id, list);
                }
            }
        }
        return map;
    }

    /**
     * 基于传递进来的联系人信息搜索人员信息
     * @param entityList
     * @param filterStr
     * @return
     */
    public static LinkedHashMap<String, List<UserDetailEntity>> searchUser(List<UserGroupEntity> entityList, String filterStr) {
        // Works like the first searchUser, but over the caller's list instead of the cache.
        if (TextUtils.isEmpty(filterStr)) {
            filterStr = "";
        }
        LinkedHashMap<String, List<UserDetailEntity>> map = new LinkedHashMap<>();
        List<UserDetailEntity> userDetailEntities = null;
        List<UserDetailEntity> list;
        for (UserGroupEntity entity : entityList) {
            if (entity.mailListGroupShowVoList != null) {
                userDetailEntities = new ArrayList<>();
                for (UserDetailEntity userDetailEntity : entity.mailListGroupShowVoList) {
                    if (userDetailEntity.xm.contains(filterStr)) {
                        userDetailEntities.add(userDetailEntity);
                    }
                }
                // Writes name into a missing id on the caller's own entity, so the change outlasts
                // this call and such groups are keyed by name.
                if(entity.id == null){
                    entity.id = entity.name;
                }
                if (userDetailEntities.size() > 0) {
                    list = userDetailEntities;
                    map.put(entity.id, list);
                }
            }
        }
        return map;
    }


    /**
     * 基于代码获取用户详细信息
     *
     * @param userCode
     * @return
     */
    public static UserDetailEntity getUserDetailWithCode(String userCode) {
        String code = "";
        if (mUserList != null) {
            for (int i = 0; i < mUserList.size(); i++) {
                code = mUserList.get(i).userCode;
                // equals is called on the cached code, so each cached userCode checked before the
                // match must be non-null; a null argument matches nothing.
                if (code.equals(userCode)) {
                    return mUserList.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }


    /**
     * 基于代码获取当前的联系人属性
     * @param groupCode
     * @return
     */
    public static UserGroupEntity getUserGroupWithGroupCode(String groupCode) {
        // The comparison is called on the asked code, so a cached group without an id (the
        // placeholder HomeActivity puts first) is passed over.
        String code = "";
        if (mUserGroupList != null) {
            for (int i = 0; i < mUserGroupList.size(); i++) {
                code = mUserGroupList.get(i).id;
                if (groupCode.equals(code)) {
                    return mUserGroupList.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 基于分组名称获取群聊分组
     * @param groupCode
     * @return
     */
    public static MyGroupChatVo.DataBean getChatRoomGroupWithGroupCode(String groupCode) {
        String code = "";
        if (mChatRoomGroupList != null) {
            for (int i = 0; i < mChatRoomGroupList.size(); i++) {
                // Matches on the group name, not on an id; the first group with that name is
                // returned.
                code = mChatRoomGroupList.get(i).getGroupName();
                if (code.equals(groupCode)) {
                    return mChatRoomGroupList.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 获取群聊的主要数据列表
     *
     * @param searchStr
     * @return
     */
    public static LinkedHashMap<String, List<MyGroupChatVo.DataBean.DifferGroupVosBean>> searchChatRoom(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) {
            searchStr = "";
        }
        LinkedHashMap<String, List<MyGroupChatVo.DataBean.DifferGroupVosBean>> map = new LinkedHashMap<>();
        List<MyGroupChatVo.DataBean.DifferGroupVosBean> differGroupVosBeans = null;
        List<MyGroupChatVo.DataBean.DifferGroupVosBean> list;
        for (MyGroupChatVo.DataBean entity : mChatRoomGroupList) {
            if (entity.getDifferGroupVos() != null) {
                differGroupVosBeans = new ArrayList<>();
                for (MyGroupChatVo.DataBean.DifferGroupVosBean userDetailEntity : entity.getDifferGroupVos()) {
                    // Filters each room by its own group name, but keys the result by the parent
                    // group's name; if two parents share a name, only the later list remains.
                    if (userDetailEntity.getGroupName().contains(searchStr)) {
                        differGroupVosBeans.add(userDetailEntity);
                    }
                }
                if (differGroupVosBeans.size() > 0) {
                    list = differGroupVosBeans;
                    map.put(entity.getGroupName(), list);
                }
            }
        }
        return map;
    }



    /**
     * 基于名称获取联系人或者群聊信息
     *
     * @param filterStr
     * @return 联系人和群聊
     */
    public static LinkedHashMap<String, List<SearchItem>> searchMemberAndChatroom(String filterStr) {
        // Builds at most two sections, contacts first and rooms second, adding each only when it
        // has a hit, so an empty map means nothing matched.
        if (TextUtils.isEmpty(filterStr)) {
            filterStr = "";
        }
        LinkedHashMap<String, List<SearchItem>> map = new LinkedHashMap<>();
        List<SearchItem> userDetaiVOList = new ArrayList<>();
        for (UserDetailEntity userDetai : mUserList) {
            if (userDetai.xm.contains(filterStr)) {
                SearchItem searchItem = new SearchItem();
                searchItem.name = userDetai.xm;
                // Contact items carry the display name and userCode; type is not set here.
                searchItem.code = userDetai.userCode;
                userDetaiVOList.add(searchItem);
            }
        }
        if (userDetaiVOList.size() > 0) {
            map.put("联系人", userDetaiVOList);
        }
        List<SearchItem> chatRoomVOList = new ArrayList<>();
        // Scans the flat room list, so a room listed under two parent groups is found twice.
        for (MyGroupChatVo.DataBean.DifferGroupVosBean chatRoom : mChatRoomList) {
            if (chatRoom.getGroupName().contains(filterStr)) {
                SearchItem searchItem = new SearchItem();
                searchItem.name = chatRoom.getGroupName();
                // Room items carry the IM group id as code, not groupId, plus the group type.
                searchItem.code = chatRoom.getImGroupId();
                searchItem.type = chatRoom.getGroupType();
                chatRoomVOList.add(searchItem);
            }
        }
        if (chatRoomVOList.size() > 0) {
            map.put("群聊", chatRoomVOList);
        }
        return map;
    }

    /**
     * 基于名称获取联系人信息
     *
     * @param filterStr
     * @return 联系人
     */
    public static LinkedHashMap<String, List<SearchItem>> searchOnlyMember(String filterStr) {
        // Same as the contact half of searchMemberAndChatroom, returning either one contacts
        // section or an empty map.
        if (TextUtils.isEmpty(filterStr)) {
            filterStr = "";
        }
        LinkedHashMap<String, List<SearchItem>> map = new LinkedHashMap<>();
        List<SearchItem> userDetaiVOList = new ArrayList<>();
        for (UserDetailEntity userDetai : mUserList) {
            if (userDetai.xm.contains(filterStr)) {
                SearchItem searchItem = new SearchItem();
                searchItem.name = userDetai.xm;
                searchItem.code = userDetai.userCode;
                userDetaiVOList.add(searchItem);
            }
        }
        if (userDetaiVOList.size() > 0) {
            map.put("联系人", userDetaiVOList);
        }
        return map;
    }

    /**
     * 基于Im群号获取群详细信息
     * @param groupId
     * @return
     */
    public static MyGroupChatVo.DataBean.DifferGroupVosBean getGroupImInfo(String groupId){
        if (mChatRoomList != null) {
            for (MyGroupChatVo.DataBean.DifferGroupVosBean bean : mChatRoomList) {
                // Rooms without an IM group id are passed over, so a null groupId finds nothing;
                // the first match is returned.
                if(bean.getImGroupId() != null && bean.getImGroupId().equals(groupId))return bean;
            }
        }
        return null;
    }

    /**
     * 基于群号获取群详细信息
     * @param groupId
     * @return
     */
    public static MyGroupChatVo.DataBean.DifferGroupVosBean getGroupInfo(String groupId){
        if (mChatRoomList != null) {
            for (MyGroupChatVo.DataBean.DifferGroupVosBean bean : mChatRoomList) {
                // Same scan as getGroupImInfo, but on getGroupId rather than getImGroupId.
                if(bean.getGroupId() != null && bean.getGroupId().equals(groupId))return bean;
            }
        }
        return null;
    }

    /**
     * 基于名称获取群聊信息
     *
     * @param filterStr
     * @return 群聊
     */
    public static LinkedHashMap<String, List<SearchItem>> searchOnlyChatRoom(String filterStr) {

        // Same as the room half of searchMemberAndChatroom, returning either one rooms section or
        // an empty map.
        if (TextUtils.isEmpty(filterStr)) {
            filterStr = "";
        }
        LinkedHashMap<String, List<SearchItem>> map = new LinkedHashMap<>();
        List<SearchItem> chatRoomVOList = new ArrayList<>();
        for (MyGroupChatVo.DataBean.DifferGroupVosBean chatRoom : mChatRoomList) {
            if (chatRoom.getGroupName().contains(filterStr)) {
                SearchItem searchItem = new SearchItem();
                searchItem.name = chatRoom.getGroupName();
                searchItem.code = chatRoom.getImGroupId();
                searchItem.type = chatRoom.getGroupType();
                chatRoomVOList.add(searchItem);
            }
        }
        if (chatRoomVOList.size() > 0) {
            map.put("群聊", chatRoomVOList);
        }
        return map;
    }



    /**
     * 搜索群组成员
     *
     * @param filterStr
     * @return
     */
    public static LinkedHashMap<String, List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> searchChatroomUserList(String filterStr,List<ChatGroupDetail.DataBean.MembersBean> dataBean) {
        // Merges the member lists of the first two MembersBean entries only, then splits them by
        // role. Map entries are put only after the loop. Any exception, such as one from a null
        // dataBean, a null member list or a null role, is therefore printed and leaves an empty
        // map.
        LinkedHashMap<String, List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> map = new LinkedHashMap<>();
        try {
            if (TextUtils.isEmpty(filterStr)) {
                filterStr = "";
            }
            // An empty dataBean list skips all work and returns an empty map.
            if(dataBean.size() > 0) {
                //关于该群的基本内容暂不做保存，直接基于实时获取，暂不做缓存工作
                List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> chatRoomMemberVOList = new ArrayList<>();
                if (dataBean.size() > 0 && dataBean.get(0) != null) {
                    List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mailListGroupShowVoList = dataBean.get(0).getMailListGroupShowVoList();
                    chatRoomMemberVOList.addAll(mailListGroupShowVoList);
                }
                //第一项数据代表是成员信息
                if (dataBean.size() > 1 && dataBean.get(1) != null) {
                    List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mailListGroupShowVoList = dataBean.get(1).getMailListGroupShowVoList();
                    chatRoomMemberVOList.addAll(mailListGroupShowVoList);
                }

                List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> chatRoomManagers = new ArrayList<>();
                List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> chatRoomMember = new ArrayList<>();
                for (ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean chatRoom : chatRoomMemberVOList) {
                    // Role "3" goes to the members section and any other role to the owners and
                    // managers section, in both cases only when xm contains the filter. Example:
                    // roles "1", "2", "3" with an empty filter give two managers and one member,
                    // with the managers key first.
                    if (!chatRoom.getRole().equals("3") && chatRoom.getXm().contains(filterStr)) {
                        chatRoomManagers.add(chatRoom);
                    } else if (chatRoom.getRole().equals("3") && chatRoom.getXm().contains(filterStr)) {
                        chatRoomMember.add(chatRoom);
                    }
                }
                if (chatRoomManagers.size() > 0) {
                    map.put("群主和管理员", chatRoomManagers);
                }
                if (chatRoomMember.size() > 0) {
                    map.put("成员", chatRoomMember);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return map;
    }


    /**
     * 加载联系人数据并缓存
     */
    public static void loadContactGroupList() {
        // Asynchronous: returns at once, and the caches change later in the callback. A response
        // whose flag fails changes nothing and shows nothing; a network error shows a short toast
        // and also keeps the old caches.
        RemoteDataSource.getInstance().mailListGroupHomePage(SocialApplication.applicationContext, new VolleyHelper.OnResponseCallback(){
            @Override
            public void onResponse(String result) {
                // The raw response is checked for success first, and only its data part is parsed
                // into groups.
                if (InterfaceParsUtil.isFlag(result)) {
                    String data = InterfaceParsUtil.getData(result);
                    // doImDataCache expects a non-null list, since it calls addAll with it.
                    List<UserGroupEntity> list = ParseUtils.jsonToList(data, UserGroupEntity.class);
                    //组织架构人员列表
                    doImDataCache(list);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     *  缓存数据
     *
     * @param userGroupEntityList
     */
    private static void doImDataCache(List<UserGroupEntity> userGroupEntityList) {
        // Swaps in new lists rather than clearing, so lists handed out earlier keep their old
        // contents. The flat contact list joins every group's members, so a person in two groups
        // appears twice and code lookups return the first copy.
        mUserGroupList = new ArrayList<>();
        mUserGroupList.addAll(userGroupEntityList);

        mUserList = new ArrayList<>();
        for (int i = 0; i < userGroupEntityList.size(); i++) {
            // A group with a null member list adds nothing to the flat list but still stays in the
            // grouped list.
            if (userGroupEntityList.get(i).mailListGroupShowVoList != null) {
                mUserList.addAll(userGroupEntityList.get(i).mailListGroupShowVoList);
            }
        }
    }

    /**
     * 加载聊天群数据
     */
    public static void loadChatRoomGroupList() {
        // Same flow as loadContactGroupList, applied to chat room groups and ending in
        // doChatRoomCache.
        RemoteDataSource.getInstance().getmyGroupChat(SocialApplication.applicationContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (InterfaceParsUtil.isFlag(result)) {
                    String data = InterfaceParsUtil.getData(result);
                    List<MyGroupChatVo.DataBean> list = ParseUtils.jsonToList(data, MyGroupChatVo.DataBean.class);
                    //对当前数据进行缓存
                    doChatRoomCache(list);
                }
            }
            @Override
            public void onError(String error) {
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * 缓存群聊数据
     * @param groupList
     */
    private static void doChatRoomCache(List<MyGroupChatVo.DataBean> groupList) {

        // Same replacement as doImDataCache: a new grouped list, then a flat room list joined from
        // every group's non-null room list.
        mChatRoomGroupList = new ArrayList<>();
        mChatRoomGroupList.addAll(groupList);

        mChatRoomList = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getDifferGroupVos() != null) {
                mChatRoomList.addAll(groupList.get(i).getDifferGroupVos());
            }
        }
    }

}
