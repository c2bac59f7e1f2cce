/*
 * Runs the speech SDK's wake-word engine as a singleton and forwards detected words to a Flutter
 * event sink. start creates the "wp" event manager and registers the listener once, then sends a
 * wp.start command with credentials and a keyword model. stop clears isRunning and sends wp.stop.
 * Detections are emitted as JSON with success "1", type "end" and the word, the same shape
 * SpeechTranscriber uses for final text.
 */
package com.evrera.uaandroid.speech;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.evrera.uaandroid.speech.wakeup.SimpleWakeupListener;
import com.evrera.uaandroid.speech.wakeup.WakeUpResult;
import com.evrera.uaandroid.speech.wakeup.WakeupEventAdapter;

import io.flutter.plugin.common.EventChannel;

public class SpeechWakeUp {

    private static final String TAG = SpeechWakeUp.class.getSimpleName();

    private EventManager wakeup;
    private boolean isRunning;
    private EventChannel.EventSink mEventSink;

    private static volatile SpeechWakeUp sInstance;

    public static SpeechWakeUp getInstance() {
        if (sInstance == null) {
            synchronized (SpeechWakeUp.class) {
                if (sInstance == null) {
                    sInstance = new SpeechWakeUp();
                }
            }
        }
        return sInstance;
    }

    private SpeechWakeUp() {
    }

    public void setEventSink(EventChannel.EventSink eventSink) {
        this.mEventSink = eventSink;
    }

    /**
     * The manager and listener are created only on the first call, so the context passed first is
     * the one kept. Each call sends wp.start again.
     */
    public void start(Context context) {
        if (wakeup == null) {
            wakeup = EventManagerFactory.create(context, "wp");
            wakeup.registerListener(new WakeupEventAdapter(new SimpleWakeupListener() {
                @Override
                public void onSuccess(String word, WakeUpResult result) {
                    // The isRunning check drops detections that arrive after stop.
                    if (mEventSink != null && isRunning) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("success", "1");
                            json.put("type", "end");
                            json.put("content", result.getWord());
                            mEventSink.success(json.toJSONString());
                        } catch (Exception e) {
                        }
                    }
                }
            }));
        }
        JSONObject params = new JSONObject();
        params.put("appid", "YOUR_APP_ID");
        params.put("key", "YOUR_API_KEY");
        params.put("secret", "YOUR_SECRET_KEY");
        params.put("accept-audio-volume", false);
        // The keyword model is loaded from the app's assets.
        params.put("kws-file", "assets:///WakeUp.bin");
        wakeup.send("wp.start", params.toJSONString(), null, 0, 0);
        isRunning = true;
    }

    /**
     * isRunning is cleared before the stop command so that detections delivered in between are
     * ignored. The manager is kept for a later start.
     */
    public void stop() {
        isRunning = false;
        wakeup.send("wp.stop", null, null, 0, 0);
    }
}
