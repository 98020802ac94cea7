// Stand-in for the Agora RTM SDK: a channel. The members of each channel are kept in this process; joining
// and leaving are told to the other members' channel listeners.
package io.agora.rtm;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing here ever calls onMemberCountUpdated, onAttributesUpdated or onMessageReceived, which
 * the SDK raises for member count changes, attribute updates and channel messages.
 */
public class RtmChannel {
    private static final Map<String, List<RtmChannel>> CHANNELS = new ConcurrentHashMap<String, List<RtmChannel>>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String memberId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    public void join(ResultCallback<Void> cb) {
        String userId = client.userId();
        if (userId == null) {
            RtmClient.fail(cb, 102, "not logged in");
            return;
        }
        List<RtmChannel> members = CHANNELS.computeIfAbsent(channelId, k -> new CopyOnWriteArrayList<RtmChannel>());
        if (members.contains(this)) {
            RtmClient.fail(cb, 6, "already joined");
            return;
        }
        memberId = userId;
        members.add(this);
        RtmClient.succeed(cb, null);
        final RtmChannelMember joined = new RtmChannelMember(userId, channelId);
        for (final RtmChannel other : members) {
            if (other != this && other.listener != null) {
                RtmClient.post(() -> other.listener.onMemberJoined(joined));
            }
        }
    }

    public void leave(ResultCallback<Void> cb) {
        List<RtmChannel> members = CHANNELS.get(channelId);
        if (members == null || !members.remove(this)) {
            RtmClient.fail(cb, 102, "not in the channel");
            return;
        }
        RtmClient.succeed(cb, null);
        final RtmChannelMember left = new RtmChannelMember(memberId, channelId);
        for (final RtmChannel other : members) {
            if (other.listener != null) {
                RtmClient.post(() -> other.listener.onMemberLeft(left));
            }
        }
    }

    public void release() {
        List<RtmChannel> members = CHANNELS.get(channelId);
        if (members != null) members.remove(this);
    }
}
