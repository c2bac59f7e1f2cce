// Stand-in for the Baidu speech SDK's EventManagerFactory (not served; its native wake-word engine
// cannot run here). The "wp" manager it makes detects no wake word: it answers "wp.start" with
// "wp.ready" and "wp.stop" with "wp.exit", on the main looper.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager() {
            private final List<EventListener> listeners = new ArrayList<>();

            @Override
            public void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public void send(String event, String params, byte[] data, int offset, int length) {
                String reply = (name + ".start").equals(event) ? name + ".ready"
                        : (name + ".stop").equals(event) ? name + ".exit" : null;
                if (reply != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (EventListener listener : listeners) {
                            listener.onEvent(reply, null, null, 0, 0);
                        }
                    });
                }
            }
        };
    }
}
