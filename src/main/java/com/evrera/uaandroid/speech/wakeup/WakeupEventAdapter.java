package com.evrera.uaandroid.speech.wakeup;

import com.baidu.speech.EventListener;

/**
 * Turns the wake-up engine's events into SimpleWakeupListener calls: "wp.data" carries a
 * WakeUpResult, a success or an error.
 */
public class WakeupEventAdapter implements EventListener {

    private final SimpleWakeupListener listener;

    public WakeupEventAdapter(SimpleWakeupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if ("wp.data".equals(name)) {
            WakeUpResult result = WakeUpResult.parseJson(params);
            if (result.getErrorCode() != 0) {
                listener.onError(result.getErrorCode(), params);
            } else {
                listener.onSuccess(result.getWord(), result);
            }
        }
    }
}
