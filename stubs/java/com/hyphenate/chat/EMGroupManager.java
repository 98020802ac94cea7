// Stand-in for the Hyphenate (Easemob) IM SDK: group announcements, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Announcements live only in this process's memory, unlike the Hyphenate SDK, which keeps them on
 * its server.
 */
public class EMGroupManager {
    private final EMClient client;
    private final Map<String, String> announcements = new ConcurrentHashMap<String, String>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void asyncUpdateGroupAnnouncement(String groupId, String announcement, EMCallBack callBack) {
        if (!client.isLoggedInBefore()) {
            client.post(callBack, EMError.USER_NOT_LOGIN, "not logged in");
        } else if (groupId == null || groupId.isEmpty()) {
            client.post(callBack, EMError.GROUP_INVALID_ID, "invalid group id");
        } else {
            announcements.put(groupId, announcement == null ? "" : announcement);
            client.post(callBack, EMError.EM_NO_ERROR, null);
        }
    }

    public String fetchGroupAnnouncement(String groupId) {
        return groupId == null ? null : announcements.get(groupId);
    }
}
