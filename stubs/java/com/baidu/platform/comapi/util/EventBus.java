// Stand-in for the Baidu Map SDK's internal event bus (com.baidu.platform.comapi.util): subscribers
// registered with register() get each posted event in their public onEvent(T) method whose
// parameter type fits the event.
package com.baidu.platform.comapi.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        subscribers.addIfAbsent(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (event == null) return;
        for (Object s : subscribers) {
            for (Method m : s.getClass().getMethods()) {
                if (m.getName().equals("onEvent") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(s, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
