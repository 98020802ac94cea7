// Stand-in for the Agora RTC SDK: the engine, without media. Joining a channel in this process
// tells the other members of that channel (engines of this process) that a user joined; leaving
// tells them the user went offline. Callbacks run on the main looper.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class RtcEngine {
    private static final Map<String, Set<RtcEngine>> CHANNELS = new ConcurrentHashMap<String, Set<RtcEngine>>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId");
        return new RtcEngine(handler);
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (Math.random() * Integer.MAX_VALUE) + 1;
        Set<RtcEngine> members = CHANNELS.get(channelName);
        if (members == null) {
            members = new CopyOnWriteArraySet<RtcEngine>();
            CHANNELS.put(channelName, members);
        }
        final int me = uid;
        final String ch = channel;
        for (final RtcEngine other : members) {
            final int them = other.uid;
            post(new Runnable() {
                @Override
                public void run() {
                    // The elapsed argument is always 0 here, where the Agora SDK gives the
                    // milliseconds since joining, and only engines of this process count as other
                    // users.
                    if (other.handler != null) other.handler.onUserJoined(me, 0);
                    if (handler != null) handler.onUserJoined(them, 0);
                }
            });
        }
        members.add(this);
        post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) handler.onJoinChannelSuccess(ch, me, 0);
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) return 0;
        Set<RtcEngine> members = CHANNELS.get(channel);
        final int me = uid;
        channel = null;
        if (members != null) {
            members.remove(this);
            for (final RtcEngine other : members) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (other.handler != null) other.handler.onUserOffline(me, 0);
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) handler.onLeaveChannel();
            }
        });
        return 0;
    }

    public static synchronized void destroy() {
        for (Set<RtcEngine> members : CHANNELS.values()) members.clear();
        CHANNELS.clear();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
