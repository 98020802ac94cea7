// Stand-in for the Baidu Map SDK (com.baidu.platform.comapi.map.event): posted when a map gesture
// starts.
package com.baidu.platform.comapi.map.event;

public class MapGestureStartEvent {
    public final long time = System.currentTimeMillis();
}
