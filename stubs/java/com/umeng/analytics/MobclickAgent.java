// Stand-in for the Umeng analytics SDK: events are kept in memory (not uploaded) once
// UMConfigure.preInit or init has run, and logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** One recorded event. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> attributes;
        public final long time;

        Event(String id, Map<String, Object> attributes) {
            this.id = id;
            this.attributes = attributes == null ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, Object>(attributes));
            this.time = System.currentTimeMillis();
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static volatile PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        // This stub only stores the mode, and nothing reads it to collect pages, unlike Umeng's
        // agent, which records page views by itself in AUTO mode.
        pageMode = mode;
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }

    public static void onEvent(Context context, String eventId) {
        record(context, eventId, null);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        record(context, eventId, map);
    }

    private static void record(Context context, String eventId, Map<String, Object> map) {
        if (context == null || eventId == null || eventId.isEmpty() || !UMConfigure.isPreInitialised()) return;
        EVENTS.add(new Event(eventId, map));
        if (UMConfigure.isDebugLog()) Log.i("MobclickAgent", "event " + eventId + " " + map);
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> recordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<Event>(EVENTS);
        }
    }
}
