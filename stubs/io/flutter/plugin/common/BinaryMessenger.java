// Stand-in for Flutter's BinaryMessenger (Flutter is a host program and not served). It carries the
// channels' traffic inside the process: a call from "the Dart side" (dartInvoke, dartListen, played by
// a test or an example) reaches the handler registered for that channel, and its reply is handed back
// in a Reply; a call from native code (MethodChannel.invokeMethod) reaches the handler that the Dart
// side set with setDartHandler, on the main looper as Flutter delivers it. No byte codec.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streams = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streams.remove(channel);
        } else {
            streams.put(channel, handler);
        }
    }

    void invokeOnDart(String channel, String method, Object arguments, MethodChannel.Result callback) {
        MethodChannel.Result result = callback != null ? callback : new Reply();
        new Handler(Looper.getMainLooper()).post(() -> {
            MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
            if (handler == null) {
                result.notImplemented();
            } else {
                handler.onMethodCall(new MethodCall(method, arguments), result);
            }
        });
    }

    /** The Dart side: calls method on channel. A channel without a handler answers notImplemented. */
    public Reply dartInvoke(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, decoded(arguments)), reply);
        } catch (RuntimeException e) {
            // Flutter answers a handler's exception with an error reply.
            if (!reply.answered) {
                reply.error("error", e.toString(), null);
            }
        }
        return reply;
    }

    /** The Dart side: starts listening to an event channel; the returned sink collects its events. */
    public Events dartListen(String channel, Object arguments) {
        Events events = new Events();
        EventChannel.StreamHandler handler = streams.get(channel);
        if (handler != null) {
            handler.onListen(decoded(arguments), events);
        }
        return events;
    }

    public void dartCancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streams.get(channel);
        if (handler != null) {
            handler.onCancel(decoded(arguments));
        }
    }

    /** The Dart side: answers the native code's calls on channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Maps and lists arrive as HashMap and ArrayList, as Flutter's codec decodes them. */
    @SuppressWarnings("unchecked")
    private static Object decoded(Object value) {
        if (value instanceof Map) {
            HashMap<Object, Object> map = new HashMap<>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                map.put(e.getKey(), decoded(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                list.add(decoded(o));
            }
            return list;
        }
        return value;
    }

    /** One call's answer. A second answer throws, as in Flutter. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }

        @Override
        public void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer();
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void notImplemented() {
            answer();
            notImplemented = true;
        }
    }

    /** The events a stream sent to the Dart side; errors are kept as "error: code message". */
    public static class Events implements EventChannel.EventSink {
        public final List<Object> events = new ArrayList<>();
        public boolean ended;

        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            events.add("error: " + errorCode + " " + errorMessage);
        }

        @Override
        public void endOfStream() {
            ended = true;
        }
    }
}
