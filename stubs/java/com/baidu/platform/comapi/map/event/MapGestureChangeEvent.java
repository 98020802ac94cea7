// Stand-in for the Baidu Map SDK (com.baidu.platform.comapi.map.event): posted while a map
// gesture changes the map.
package com.baidu.platform.comapi.map.event;

public class MapGestureChangeEvent {
    public final long time = System.currentTimeMillis();
}
