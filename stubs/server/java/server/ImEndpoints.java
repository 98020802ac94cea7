// Stand-in for the campus backend (see CampusServer): the IM endpoints (/zhxy-scps/im/*.do) of the
// contacts tab, new friends, profiles and group chats, as RemoteDataSource calls them. Their data
// (people by unit, friend groups, friendships, friend requests, group chats) is data/im.json; the
// posts change it in memory. Every answer is computed from the request, the caller and that data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Envelope.fail;
import static server.Envelope.ok;
import static server.Envelope.withToken;

final class ImEndpoints {

    private static final String IM = "/zhxy-scps/im/";
    private static final String MY_FRIENDS = "我的好友";
    private static final String MY_GROUP_CATEGORY = "我的群聊";

    static final class Person {
        String userCode, xm, userType, tx, xb, email, lxfs, yx, bjzw, nc, unit;
    }

    static final class Unit {
        String id, name;
    }

    static final class FriendGroup {
        String owner, groupId, groupName;
    }

    static final class Friend {
        String owner, friend, groupId;
    }

    static final class Request {
        String from, to, remark;
        /** 0 pending, 2 accepted */
        int state;
    }

    static final class GroupChat {
        String groupId, imGroupId, groupType, groupName, category, owner, createDate, createUserName, notice;
        String instructorName, deptName, courseTeacherName, yearItem, organizationHeadName, organizationHeadDept;
        List<String> admins = new ArrayList<>();
        List<String> members = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }

    static final class Notice {
        String id, content, createUser, createUserName, createDate;
    }

    static final class Data {
        List<Person> people = new ArrayList<>();
        List<Unit> units = new ArrayList<>();
        List<FriendGroup> friendGroups = new ArrayList<>();
        List<Friend> friends = new ArrayList<>();
        List<Request> requests = new ArrayList<>();
        List<GroupChat> groupChats = new ArrayList<>();
    }

    private final Data data;
    private int nextGroup = 1;
    private int nextNotice = 1;

    private ImEndpoints(Data data) {
        this.data = data;
    }

    static void register(CampusServer server, Store store, File dataDir) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "im.json").toPath(), StandardCharsets.UTF_8)) {
            data = CampusServer.GSON.fromJson(r, Data.class);
        }
        ImEndpoints im = new ImEndpoints(data);
        for (Person p : data.people) {
            AvatarEndpoints.serve(server, p.tx, p.userCode);
        }
        server.route(IM + "mailListGroupHomePage.do", withToken(store, (r, u) -> im.mailListGroupHomePage(u)));
        server.route(IM + "newFriendCount.do", withToken(store, (r, u) -> im.newFriendCount(u)));
        server.route(IM + "newFriendList.do", withToken(store, (r, u) -> im.newFriendList(u)));
        server.route(IM + "addFriend.do", withToken(store, (r, u) -> im.addFriend(r, u)));
        server.route(IM + "queryNewFriends.do", withToken(store, (r, u) -> im.queryNewFriends(r, u)));
        server.route(IM + "queryFriendDetail.do", withToken(store, (r, u) -> im.queryFriendDetail(r, u)));
        server.route(IM + "myGroupChat.do", withToken(store, (r, u) -> im.myGroupChat(u)));
        server.route(IM + "createGroup.do", withToken(store, (r, u) -> im.createGroup(r, u)));
        server.route(IM + "groupDetail.do", withToken(store, (r, u) -> im.groupDetail(r, u)));
        server.route(IM + "queryMembers.do", withToken(store, (r, u) -> im.queryMembers(r, u)));
        server.route(IM + "friendsList.do", withToken(store, (r, u) -> im.friendsList(r, u)));
        server.route(IM + "addMember.do", withToken(store, (r, u) -> im.addMember(r, u)));
        server.route(IM + "removeMembers.do", withToken(store, (r, u) -> im.removeMembers(r, u)));
        server.route(IM + "setAdministrators.do", withToken(store, (r, u) -> im.setAdministrators(r, u)));
        server.route(IM + "updateGroupName.do", withToken(store, (r, u) -> im.updateGroupName(r, u)));
        server.route(IM + "removeMember.do", withToken(store, (r, u) -> im.quitGroup(r, u)));
        server.route(IM + "deleteGroup.do", withToken(store, (r, u) -> im.deleteGroup(r, u)));
        server.route(IM + "listGroupNotice.do", withToken(store, (r, u) -> im.listGroupNotice(r, u)));
        server.route(IM + "groupNoticeDetail.do", withToken(store, (r, u) -> im.groupNoticeDetail(r, u)));
        server.route(IM + "createGroupNotice.do", withToken(store, (r, u) -> im.createGroupNotice(r, u)));
        server.route(IM + "deleteGroupNotice.do", withToken(store, (r, u) -> im.deleteGroupNotice(r, u)));
        server.route(IM + "querySetDetail.do", withToken(store, (r, u) -> im.querySetDetail(r, u)));
        server.route(IM + "deleteFriend.do", withToken(store, (r, u) -> im.deleteFriend(r, u)));
        server.route(IM + "myGroupList.do", withToken(store, (r, u) -> im.myGroupList(u)));
        server.route(IM + "addMyGroup.do", withToken(store, (r, u) -> im.addMyGroup(r, u)));
        server.route(IM + "deleteMyGroup.do", withToken(store, (r, u) -> im.deleteMyGroup(r, u)));
        server.route(IM + "newMyGroup.do", withToken(store, (r, u) -> im.newMyGroup(r, u)));
        server.route(IM + "removeMyGroup.do", withToken(store, (r, u) -> im.removeMyGroup(r, u)));
        // The IM server's (Easemob's) view of a group chat, as this backend creates them: its members.
        server.route("/easemob/chatgroups/users", r -> im.groupUsers(r.param("groupId")));
        // Test only: a user's friends as stored now ([{friend, groupId}]).
        server.route("/_standin/imFriends", r -> im.friendsOf(r.param("userCode")));
        // Test only: a user's friend groups as stored now ([{owner, groupId, groupName}]).
        server.route("/_standin/imFriendGroups", r -> im.friendGroupsOf(r.param("userCode")));
        // Test only: a user's group chats as stored now ([GroupChat]; all of them without userCode).
        server.route("/_standin/imGroupChats", r -> im.groupChatsOf(r.param("userCode")));
        // Test only: the friend requests to a user as stored now ([{from, to, remark, state}]).
        server.route("/_standin/imRequests", r -> im.requestsTo(r.param("userCode")));
    }

    // ---- look-ups ----

    private Person person(String code) {
        for (Person p : data.people) {
            if (p.userCode.equals(code)) {
                return p;
            }
        }
        return null;
    }

    private Friend friendship(String owner, String friend) {
        for (Friend f : data.friends) {
            if (f.owner.equals(owner) && f.friend.equals(friend)) {
                return f;
            }
        }
        return null;
    }

    private String friendGroupName(String owner, String groupId) {
        FriendGroup g = friendGroup(owner, groupId);
        return g != null ? g.groupName : "";
    }

    /** One of the owner's friend groups; "" is the default group, MY_FRIENDS. */
    private FriendGroup friendGroup(String owner, String groupId) {
        if (groupId == null || groupId.isEmpty()) {
            FriendGroup g = new FriendGroup();
            g.owner = owner;
            g.groupId = "";
            g.groupName = MY_FRIENDS;
            return g;
        }
        for (FriendGroup g : data.friendGroups) {
            if (g.owner.equals(owner) && g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    private String unitName(String id) {
        for (Unit u : data.units) {
            if (u.id.equals(id)) {
                return u.name;
            }
        }
        return "";
    }

    private GroupChat groupChat(String groupId, String imGroupId) {
        for (GroupChat g : data.groupChats) {
            if (g.groupId.equals(groupId) || g.imGroupId.equals(imGroupId)) {
                return g;
            }
        }
        return null;
    }

    /** "1" owner, "2" admin, "3" member, null when not in the group. */
    private static String role(GroupChat g, String code) {
        if (g.owner.equals(code)) {
            return "1";
        }
        if (g.admins.contains(code)) {
            return "2";
        }
        return g.members.contains(code) ? "3" : null;
    }

    /** A person as the viewer sees them (UserDetailEntity). */
    private Map<String, Object> userDetail(Person p, Store.User viewer) {
        Person me = person(viewer.userCode);
        Friend f = friendship(viewer.userCode, p.userCode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userCode", p.userCode);
        m.put("code", p.userCode);
        m.put("xm", p.xm);
        m.put("nc", p.nc);
        m.put("tx", p.tx);
        m.put("xb", p.xb);
        m.put("email", p.email);
        m.put("lxfs", p.lxfs);
        m.put("yx", p.yx);
        m.put("bjzw", p.bjzw);
        m.put("userType", p.userType);
        m.put("isSameOrganization", me != null && me.unit.equals(p.unit) ? 1 : 0);
        m.put("newFriend", f != null ? "0" : "1");
        m.put("groupId", f != null ? f.groupId : "");
        m.put("groupName", f != null ? friendGroupName(viewer.userCode, f.groupId) : "");
        return m;
    }

    // ---- endpoints ----

    /** The friends first, then every unit with its people. */
    private synchronized Object mailListGroupHomePage(Store.User u) {
        List<Object> groups = new ArrayList<>();
        List<Object> friends = new ArrayList<>();
        for (Friend f : data.friends) {
            Person p = f.owner.equals(u.userCode) ? person(f.friend) : null;
            if (p != null) {
                friends.add(userDetail(p, u));
            }
        }
        groups.add(group("friends", MY_FRIENDS, "1", friends));
        for (Unit unit : data.units) {
            List<Object> people = new ArrayList<>();
            for (Person p : data.people) {
                if (p.unit.equals(unit.id)) {
                    people.add(userDetail(p, u));
                }
            }
            groups.add(group(unit.id, unit.name, "2", people));
        }
        return ok("查询成功", groups);
    }

    private static Map<String, Object> group(String id, String name, String type, List<Object> people) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("name", name);
        g.put("type", type);
        g.put("peopleNum", String.valueOf(people.size()));
        g.put("isExpand", false);
        g.put("mailListGroupShowVoList", people);
        return g;
    }

    private synchronized Object newFriendCount(Store.User u) {
        int count = 0;
        for (Request r : data.requests) {
            if (r.to.equals(u.userCode) && r.state == 0) {
                count++;
            }
        }
        return ok("查询成功", count);
    }

    private synchronized Object newFriendList(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Request r : data.requests) {
            Person p = r.to.equals(u.userCode) ? person(r.from) : null;
            if (p == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userCode", p.userCode);
            m.put("name", p.xm);
            m.put("tx", p.tx);
            m.put("userType", Integer.parseInt(p.userType));
            m.put("groupId", "");
            m.put("remark", r.remark);
            m.put("dwName", unitName(p.unit));
            m.put("friendState", r.state);
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("friendVos", list);
        return ok("查询成功", d);
    }

    /**
     * addType "0": ask userCode to be friends (remark is the introduction); "1": accept userCode's
     * request, into the caller's friend group beforeGroupId (none when empty).
     */
    private synchronized Object addFriend(CampusServer.Request r, Store.User u) {
        String code = r.param("userCode");
        Person other = person(code);
        if (other == null || code.equals(u.userCode)) {
            return fail("400", "用户不存在");
        }
        if ("1".equals(r.param("addType"))) {
            Request pending = null;
            for (Request q : data.requests) {
                if (q.from.equals(code) && q.to.equals(u.userCode) && q.state == 0) {
                    pending = q;
                }
            }
            if (pending == null) {
                return fail("400", "没有该好友申请");
            }
            pending.state = 2;
            befriend(u.userCode, code, r.param("beforeGroupId"));
            befriend(code, u.userCode, "");
            return ok("添加成功", null);
        }
        if (friendship(u.userCode, code) != null) {
            return fail("400", "对方已是您的好友");
        }
        for (Request q : data.requests) {
            if (q.from.equals(u.userCode) && q.to.equals(code) && q.state == 0) {
                return fail("400", "已发送过好友申请，请等待对方验证");
            }
        }
        Request q = new Request();
        q.from = u.userCode;
        q.to = code;
        q.remark = r.param("remark");
        q.state = 0;
        data.requests.add(q);
        return ok("好友申请已发送", null);
    }

    private void befriend(String owner, String friend, String groupId) {
        if (friendship(owner, friend) == null) {
            Friend f = new Friend();
            f.owner = owner;
            f.friend = friend;
            f.groupId = groupId == null ? "" : groupId;
            data.friends.add(f);
        }
    }

    /**
     * People whose name or code holds friendCode, the caller left out; type "1" students, "2" staff,
     * else all; one page of pageSize (currentPage from 1). Type "3" is also the exact lookup by code:
     * the person whose code is the word adds userCode, userType and newFriend beside the page.
     */
    private synchronized Object queryNewFriends(CampusServer.Request r, Store.User u) {
        String word = r.param("friendCode").trim();
        String type = r.param("type");
        Person me = person(u.userCode);
        List<Object> found = new ArrayList<>();
        for (Person p : data.people) {
            if (p.userCode.equals(u.userCode) || (!word.isEmpty() && !p.xm.contains(word) && !p.userCode.contains(word))) {
                continue;
            }
            if (("1".equals(type) || "2".equals(type)) && !type.equals(p.userType)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", p.xm);
            m.put("userCode", p.userCode);
            m.put("newFriend", friendship(u.userCode, p.userCode) != null ? "0" : "1");
            m.put("isSameOrganization", me != null && me.unit.equals(p.unit) ? 1 : 0);
            m.put("zzjg", unitName(p.unit));
            m.put("tx", p.tx);
            found.add(m);
        }
        int page = Math.max(1, parseInt(r.param("currentPage"), 1));
        int size = Math.max(1, parseInt(r.param("pageSize"), 20));
        int from = Math.min(found.size(), (page - 1) * size);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", found.subList(from, Math.min(found.size(), from + size)));
        d.put("totalRecords", found.size());
        Person exact = "3".equals(type) ? person(word) : null;
        if (exact != null && exact != me) {
            d.put("userCode", exact.userCode);
            d.put("userType", Integer.parseInt(exact.userType));
            d.put("newFriend", friendship(u.userCode, exact.userCode) != null ? 0 : 1);
        }
        return ok("查询成功", d);
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private synchronized Object queryFriendDetail(CampusServer.Request r, Store.User u) {
        Person p = person(r.param("userCode"));
        if (p == null) {
            return fail("400", "用户不存在");
        }
        return ok("查询成功", userDetail(p, u));
    }

    /** The caller's group chats by category. */
    private synchronized Object myGroupChat(Store.User u) {
        Map<String, List<Object>> byCategory = new LinkedHashMap<>();
        for (GroupChat g : data.groupChats) {
            if (role(g, u.userCode) != null) {
                byCategory.computeIfAbsent(g.category, k -> new ArrayList<>()).add(chatVo(g));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byCategory.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("groupName", e.getKey());
            m.put("differGroupVos", e.getValue());
            list.add(m);
        }
        return ok("查询成功", list);
    }

    private static Map<String, Object> chatVo(GroupChat g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupName", g.groupName);
        m.put("imGroupId", g.imGroupId);
        m.put("groupId", g.groupId);
        m.put("groupType", g.groupType);
        return m;
    }

    /** A user-built group (type 4) of the caller (owner) and the members of memberInfo. */
    private synchronized Object createGroup(CampusServer.Request r, Store.User u) {
        List<String> members = new ArrayList<>();
        JsonElement info;
        try {
            info = JsonParser.parseString(r.param("memberInfo"));
        } catch (RuntimeException e) {
            return fail("400", "成员信息有误");
        }
        if (info.isJsonArray()) {
            for (JsonElement e : (JsonArray) info) {
                JsonObject o = e.getAsJsonObject();
                String code = o.has("userCode") && !o.get("userCode").isJsonNull() ? o.get("userCode").getAsString()
                        : o.has("code") && !o.get("code").isJsonNull() ? o.get("code").getAsString() : null;
                if (code != null && person(code) != null && !code.equals(u.userCode) && !members.contains(code)) {
                    members.add(code);
                }
            }
        }
        if (members.isEmpty()) {
            return fail("400", "请选择群成员");
        }
        GroupChat g = new GroupChat();
        String id;
        do {
            id = "N" + nextGroup++;
        } while (groupChat(id, "im-" + id.toLowerCase()) != null);
        g.groupId = id;
        g.imGroupId = "im-" + id.toLowerCase();
        g.groupType = "4";
        g.groupName = r.param("groupName").isEmpty() ? "未命名群组" : r.param("groupName");
        g.category = MY_GROUP_CATEGORY;
        g.owner = u.userCode;
        g.members = members;
        g.createDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Person me = person(u.userCode);
        g.createUserName = me != null ? me.xm : u.userName;
        data.groupChats.add(g);
        return ok("创建成功", chatVo(g));
    }

    private synchronized Object friendsOf(String userCode) {
        List<Object> list = new ArrayList<>();
        for (Friend f : data.friends) {
            if (f.owner.equals(userCode)) {
                list.add(f);
            }
        }
        return ok("", list);
    }

    private synchronized Object requestsTo(String userCode) {
        List<Object> list = new ArrayList<>();
        for (Request q : data.requests) {
            if (q.to.equals(userCode)) {
                list.add(q);
            }
        }
        return ok("", list);
    }

    private synchronized Object groupUsers(String imGroupId) {
        GroupChat g = groupChat("", imGroupId);
        if (g == null) {
            return fail("404", "group not found");
        }
        List<String> users = new ArrayList<>();
        users.add(g.owner);
        users.addAll(g.admins);
        users.addAll(g.members);
        return ok("", users);
    }

    private synchronized Object groupDetail(CampusServer.Request r, Store.User u) {
        GroupChat g = groupChat(r.param("groupId"), r.param("imGroupId"));
        if (g == null) {
            return fail("400", "群组不存在");
        }
        String myRole = role(g, u.userCode);
        if (myRole == null) {
            return fail("400", "您不在该群中");
        }
        List<Object> managers = new ArrayList<>();
        managers.add(member(g, g.owner, u));
        for (String a : g.admins) {
            managers.add(member(g, a, u));
        }
        List<Object> others = new ArrayList<>();
        for (String m : g.members) {
            others.add(member(g, m, u));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("groupName", g.groupName);
        d.put("groupType", g.groupType);
        d.put("role", myRole);
        d.put("imGroupId", g.imGroupId);
        d.put("groupNotice", g.notice);
        d.put("instructorName", g.instructorName);
        d.put("deptName", g.deptName);
        d.put("courseTeacherName", g.courseTeacherName);
        d.put("yearItem", g.yearItem);
        d.put("organizationHeadName", g.organizationHeadName);
        d.put("organizationHeadDept", g.organizationHeadDept);
        d.put("createUserName", g.createUserName);
        d.put("createDate", g.createDate);
        List<Object> members = new ArrayList<>();
        members.add(java.util.Collections.singletonMap("mailListGroupShowVoList", managers));
        members.add(java.util.Collections.singletonMap("mailListGroupShowVoList", others));
        d.put("members", members);
        return ok("查询成功", d);
    }

    private Map<String, Object> member(GroupChat g, String code, Store.User viewer) {
        Person p = person(code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userCode", code);
        m.put("xm", p != null ? p.xm : code);
        m.put("tx", p != null ? p.tx : "");
        m.put("userType", p != null ? p.userType : "1");
        m.put("role", role(g, code));
        m.put("isOwner", code.equals(viewer.userCode) ? "我" : "");
        return m;
    }

    // ---- friend settings and friend groups ----

    /** A friend as the settings screen shows them (UserSettingEntity); newFriend "0" when a friend. */
    private synchronized Object querySetDetail(CampusServer.Request r, Store.User u) {
        Person p = person(r.param("userCode"));
        if (p == null) {
            return fail("400", "用户不存在");
        }
        Friend f = friendship(u.userCode, p.userCode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupId", f != null ? f.groupId : "");
        m.put("groupName", f != null ? friendGroupName(u.userCode, f.groupId) : "");
        m.put("tx", p.tx);
        m.put("name", p.xm);
        m.put("nc", p.nc);
        m.put("newFriend", f != null ? "0" : "1");
        return ok("查询成功", m);
    }

    /** Ends the friendship on both sides. */
    private synchronized Object deleteFriend(CampusServer.Request r, Store.User u) {
        String code = r.param("friendCode");
        Friend f = friendship(u.userCode, code);
        if (f == null) {
            return fail("400", "对方不是您的好友");
        }
        data.friends.remove(f);
        data.friends.remove(friendship(code, u.userCode));
        return ok("删除成功", null);
    }

    /** The default group first, then the caller's own groups. */
    private synchronized Object myGroupList(Store.User u) {
        List<Object> list = new ArrayList<>();
        list.add(groupVo(friendGroup(u.userCode, "")));
        for (FriendGroup g : data.friendGroups) {
            if (g.owner.equals(u.userCode)) {
                list.add(groupVo(g));
            }
        }
        return ok("查询成功", list);
    }

    private static Map<String, Object> groupVo(FriendGroup g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupId", g.groupId);
        m.put("groupName", g.groupName);
        return m;
    }

    /** A new group of the caller: a name of 1 to 10 characters that none of its groups has; null with the reason. */
    private FriendGroup newGroup(String owner, String name, StringBuilder error) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.length() > 10) {
            error.append("分组名应为1到10个字符");
            return null;
        }
        if (MY_FRIENDS.equals(name)) {
            error.append("此分组已存在");
            return null;
        }
        int n = 1;
        for (FriendGroup g : data.friendGroups) {
            if (g.owner.equals(owner) && g.groupName.equals(name)) {
                error.append("此分组已存在");
                return null;
            }
            n = Math.max(n, parseInt(g.groupId.substring(2), 0) + 1);
        }
        FriendGroup g = new FriendGroup();
        g.owner = owner;
        g.groupId = "FG" + n;
        g.groupName = name;
        data.friendGroups.add(g);
        return g;
    }

    private synchronized Object addMyGroup(CampusServer.Request r, Store.User u) {
        StringBuilder error = new StringBuilder();
        FriendGroup g = newGroup(u.userCode, r.param("groupName"), error);
        return g == null ? fail("400", error.toString()) : ok("添加成功", groupVo(g));
    }

    /** Deletes one of the caller's groups; its friends go back to the default group. */
    private synchronized Object deleteMyGroup(CampusServer.Request r, Store.User u) {
        String id = r.param("groupId");
        FriendGroup g = id.isEmpty() ? null : friendGroup(u.userCode, id);
        if (g == null) {
            return fail("400", "该分组不能删除");
        }
        data.friendGroups.remove(g);
        for (Friend f : data.friends) {
            if (f.owner.equals(u.userCode) && f.groupId.equals(id)) {
                f.groupId = "";
            }
        }
        return ok("删除成功", null);
    }

    /** Makes a group and moves the friend friendCode into it. */
    private synchronized Object newMyGroup(CampusServer.Request r, Store.User u) {
        Friend f = friendship(u.userCode, r.param("friendCode"));
        if (f == null) {
            return fail("400", "对方不是您的好友");
        }
        StringBuilder error = new StringBuilder();
        FriendGroup g = newGroup(u.userCode, r.param("groupName"), error);
        if (g == null) {
            return fail("400", error.toString());
        }
        f.groupId = g.groupId;
        return ok("移动分组成功", groupVo(g));
    }

    /** Moves the friend friendCode into the caller's group newGroupId ("" the default group). */
    private synchronized Object removeMyGroup(CampusServer.Request r, Store.User u) {
        Friend f = friendship(u.userCode, r.param("friendCode"));
        if (f == null) {
            return fail("400", "对方不是您的好友");
        }
        if (friendGroup(u.userCode, r.param("newGroupId")) == null) {
            return fail("400", "分组不存在");
        }
        f.groupId = r.param("newGroupId");
        return ok("移动分组成功", null);
    }

    private synchronized Object friendGroupsOf(String userCode) {
        List<Object> list = new ArrayList<>();
        for (FriendGroup g : data.friendGroups) {
            if (g.owner.equals(userCode)) {
                list.add(g);
            }
        }
        return ok("", list);
    }

    // ---- group chat members, name, notices, quit and dissolve ----

    /** The group the caller is in, by groupId or imGroupId; null when none. */
    private GroupChat myGroup(CampusServer.Request r, Store.User u) {
        GroupChat g = groupChat(r.param("groupId"), r.param("imGroupId"));
        return g != null && role(g, u.userCode) != null ? g : null;
    }

    private static boolean manages(GroupChat g, String code) {
        String role = role(g, code);
        return "1".equals(role) || "2".equals(role);
    }

    /** The codes in memberInfo (a JSON list of people with userCode or code). */
    private static List<String> codes(String memberInfo) {
        List<String> codes = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(memberInfo).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                for (String key : new String[]{"userCode", "code"}) {
                    if (o.has(key) && !o.get(key).isJsonNull() && !codes.contains(o.get(key).getAsString())) {
                        codes.add(o.get(key).getAsString());
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            codes.clear();
        }
        return codes;
    }

    /**
     * type "1": the owner and admins, then the members ([{mailListGroupShowVoList}]); type "2": the
     * people the caller may remove (the owner: admins and members; an admin: members), as one unit.
     */
    private synchronized Object queryMembers(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        if (g == null) {
            return fail("400", "您不在该群中");
        }
        if (!"2".equals(r.param("type"))) {
            List<Object> managers = new ArrayList<>();
            managers.add(member(g, g.owner, u));
            for (String a : g.admins) {
                managers.add(member(g, a, u));
            }
            List<Object> others = new ArrayList<>();
            for (String m : g.members) {
                others.add(member(g, m, u));
            }
            List<Object> list = new ArrayList<>();
            list.add(java.util.Collections.singletonMap("mailListGroupShowVoList", managers));
            list.add(java.util.Collections.singletonMap("mailListGroupShowVoList", others));
            return ok("查询成功", list);
        }
        List<Object> people = new ArrayList<>();
        String myRole = role(g, u.userCode);
        List<String> removable = new ArrayList<>(g.members);
        if ("1".equals(myRole)) {
            removable.addAll(0, g.admins);
        }
        if (!"3".equals(myRole)) {
            for (String code : removable) {
                Person p = person(code);
                if (p != null) {
                    people.add(userDetail(p, u));
                }
            }
        }
        List<Object> list = new ArrayList<>();
        list.add(group(g.groupId, "群成员", "3", people));
        return ok("查询成功", list);
    }

    /** The people not in the group, by unit, to invite. */
    private synchronized Object friendsList(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        if (g == null) {
            return fail("400", "您不在该群中");
        }
        List<Object> groups = new ArrayList<>();
        for (Unit unit : data.units) {
            List<Object> people = new ArrayList<>();
            for (Person p : data.people) {
                if (p.unit.equals(unit.id) && role(g, p.userCode) == null) {
                    people.add(userDetail(p, u));
                }
            }
            if (!people.isEmpty()) {
                groups.add(group(unit.id, unit.name, "2", people));
            }
        }
        return ok("查询成功", groups);
    }

    private synchronized Object addMember(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        if (g == null) {
            return fail("400", "您不在该群中");
        }
        if (!"4".equals(g.groupType) && !manages(g, u.userCode)) {
            return fail("400", "只有群主和管理员可以邀请成员");
        }
        int added = 0;
        for (String code : codes(r.param("memberInfo"))) {
            if (person(code) != null && role(g, code) == null) {
                g.members.add(code);
                added++;
            }
        }
        return added == 0 ? fail("400", "请选择要邀请的人") : ok("邀请成功", null);
    }

    private synchronized Object removeMembers(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        if (g == null || !manages(g, u.userCode)) {
            return fail("400", "只有群主和管理员可以移出成员");
        }
        boolean owner = "1".equals(role(g, u.userCode));
        int removed = 0;
        for (String code : codes(r.param("memberInfo"))) {
            if (g.members.remove(code) || (owner && g.admins.remove(code))) {
                removed++;
            }
        }
        return removed == 0 ? fail("400", "请选择要移出的成员") : ok("移出成功", null);
    }

    /** bs "1" makes the member userCode an admin, "0" an admin a member again; by the owner or an admin. */
    private synchronized Object setAdministrators(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        String code = r.param("userCode");
        if (g == null || !manages(g, u.userCode)) {
            return fail("400", "只有群主和管理员可以设置管理员");
        }
        if ("1".equals(r.param("bs")) && g.members.remove(code)) {
            g.admins.add(code);
        } else if ("0".equals(r.param("bs")) && g.admins.remove(code)) {
            g.members.add(code);
        } else {
            return fail("400", "设置失败");
        }
        return ok("设置成功", null);
    }

    private synchronized Object updateGroupName(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        String name = r.param("groupName").trim();
        if (g == null || !manages(g, u.userCode)) {
            return fail("400", "只有群主和管理员可以修改群名称");
        }
        if (name.isEmpty() || name.length() > 20) {
            return fail("400", "群名称应为1到20个字符");
        }
        g.groupName = name;
        return ok("修改成功", null);
    }

    /** The caller leaves a user-built or course group (types 4, 5); the owner dissolves it instead. */
    private synchronized Object quitGroup(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        if (g == null) {
            return fail("400", "您不在该群中");
        }
        if (!"4".equals(g.groupType) && !"5".equals(g.groupType)) {
            return fail("400", "该群不能退出");
        }
        if (g.owner.equals(u.userCode)) {
            return fail("400", "群主不能退出群聊，请解散该群");
        }
        g.admins.remove(u.userCode);
        g.members.remove(u.userCode);
        return ok("已退出群聊", null);
    }

    private synchronized Object deleteGroup(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        if (g == null || !g.owner.equals(u.userCode)) {
            return fail("400", "只有群主可以解散该群");
        }
        data.groupChats.remove(g);
        return ok("群聊已解散", null);
    }

    /** The group's notices, newest first. */
    private synchronized Object listGroupNotice(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        if (g == null) {
            return fail("400", "您不在该群中");
        }
        List<Object> list = new ArrayList<>();
        for (int i = g.notices.size() - 1; i >= 0; i--) {
            list.add(g.notices.get(i));
        }
        return ok("查询成功", list);
    }

    private GroupChat groupOfNotice(String id) {
        for (GroupChat g : data.groupChats) {
            for (Notice n : g.notices) {
                if (n.id.equals(id)) {
                    return g;
                }
            }
        }
        return null;
    }

    private static Notice notice(GroupChat g, String id) {
        for (Notice n : g.notices) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private synchronized Object groupNoticeDetail(CampusServer.Request r, Store.User u) {
        GroupChat g = groupOfNotice(r.param("id"));
        if (g == null || role(g, u.userCode) == null) {
            return fail("400", "公告不存在");
        }
        Notice n = notice(g, r.param("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fileAddress", "");
        m.put("createUserName", n.createUserName);
        m.put("createUser", n.createUser);
        m.put("createDate", n.createDate);
        m.put("content", n.content);
        return ok("查询成功", m);
    }

    /** By the owner or an admin; the newest notice is the group's notice. */
    private synchronized Object createGroupNotice(CampusServer.Request r, Store.User u) {
        GroupChat g = myGroup(r, u);
        String content = r.param("content").trim();
        if (g == null || !manages(g, u.userCode)) {
            return fail("400", "只有群主和管理员可以发布公告");
        }
        if (content.isEmpty()) {
            return fail("400", "请填写公告内容");
        }
        Notice n = new Notice();
        n.id = "GN" + nextNotice++;
        n.content = content;
        n.createUser = u.userCode;
        Person me = person(u.userCode);
        n.createUserName = me != null ? me.xm : u.userName;
        n.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        g.notices.add(n);
        g.notice = content;
        return ok("发布成功", null);
    }

    private synchronized Object deleteGroupNotice(CampusServer.Request r, Store.User u) {
        GroupChat g = groupOfNotice(r.param("id"));
        if (g == null || !manages(g, u.userCode)) {
            return fail("400", "只有群主和管理员可以删除公告");
        }
        g.notices.remove(notice(g, r.param("id")));
        g.notice = g.notices.isEmpty() ? "" : g.notices.get(g.notices.size() - 1).content;
        return ok("删除成功", null);
    }

    private synchronized Object groupChatsOf(String userCode) {
        List<Object> list = new ArrayList<>();
        for (GroupChat g : data.groupChats) {
            if (userCode.isEmpty() || role(g, userCode) != null) {
                list.add(g);
            }
        }
        return ok("", list);
    }
}
