// Stand-in for the ypy EventBus (not served): a copy of greenrobot's EventBus 2.x under another
// package. It hands on to the served de.greenrobot EventBus 2.4.0 (subscribers' onEvent*
// methods), with a default bus of its own.
package com.ypy.eventbus;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();
    private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
