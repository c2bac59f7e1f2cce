/*
 * Routes Dart method calls to the transcriber and wake-up singletons and gives both the same event
 * sink. stop, release, wakeup_start and wakeup_stop answer true at once; init and start hand
 * result::success to the transcriber, which answers later. Unknown methods get notImplemented.
 */
package com.evrera.uaandroid.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrera.uaandroid.speech.SpeechTranscriber;
import com.evrera.uaandroid.speech.SpeechWakeUp;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Speech for Dart: the "speech_plugin" channel drives the WebSocket transcriber (init {url},
 * start {key}, stop, release; init and start answer whether the connection stands) and the voice
 * wake-up (wakeup_start, wakeup_stop). Both send their results as JSON strings
 * {success, type, content} on the event stream "speech.event.message".
 */
public class SpeechPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * The application context from the engine binding, set before the channel handler, so
     * wakeup_start always has it.
     */
    private Context mContext;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        SpeechTranscriber transcriber = SpeechTranscriber.getInstance();
        switch (call.method) {
            case "init":
                // The transcriber owns the answer here: it must call the callback once, or the
                // Dart call is left waiting.
                transcriber.init(result::success, call.argument("url"));
                break;
            case "start":
                transcriber.start(result::success, call.argument("key"));
                break;
            case "stop":
                transcriber.stop();
                result.success(true);
                break;
            case "release":
                transcriber.release();
                result.success(true);
                break;
            case "wakeup_start":
                SpeechWakeUp.getInstance().start(mContext);
                result.success(true);
                break;
            case "wakeup_stop":
                SpeechWakeUp.getInstance().stop();
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        mContext = binding.getApplicationContext();
        new MethodChannel(binding.getBinaryMessenger(), "speech_plugin").setMethodCallHandler(this);
        new EventChannel(binding.getBinaryMessenger(), "speech.event.message").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                // One sink for both, so Dart reads transcripts and wake-ups from a single stream
                // and tells them apart by the type field.
                SpeechTranscriber.getInstance().setEventSink(eventSink);
                SpeechWakeUp.getInstance().setEventSink(eventSink);
            }

            @Override
            public void onCancel(Object o) {
                // On cancel both are handed null, so neither keeps the closed stream's sink.
                SpeechTranscriber.getInstance().setEventSink(null);
                SpeechWakeUp.getInstance().setEventSink(null);
            }
        });
    }

    /**
     * Nothing is released on detach; release and wakeup_stop have to come from Dart.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
