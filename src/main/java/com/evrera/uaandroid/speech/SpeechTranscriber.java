/*
 * Streams microphone audio to a speech-recognition server over a WebSocket and passes the
 * recognized text to a Flutter event sink. init or start creates the shared AudioRecord and
 * WebSocket if they are missing. start then sends a JSON header and runs a background loop that
 * reads PCM frames and sends them as binary messages while isRunning stays true. Replies arrive in
 * onMessage, are filtered by sessionId, and are posted to the main looper as JSON events. stop, a
 * final reply, a close or a failure clears isRunning, which ends the loop; the one-shot
 * ResultCallback outcome is also posted on the main looper.
 */
package com.evrera.uaandroid.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.EventChannel;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 实时语音转写(自控开停),通过WebSocket发送麦克风音频并接收识别结果
 */
public class SpeechTranscriber extends WebSocketListener {

    private static final String TAG = SpeechTranscriber.class.getSimpleName();

    private static final int SAMPLE_RATE = 16000;
    /**
     * One 20 ms frame of 16-bit mono audio at 16 kHz: 20 * 2 bytes * 1 channel * 16000 / 1000 =
     * 640 bytes. The recorder buffer and each read use three frames, which is 1920 bytes.
     */
    private static final int WAVE_FRAME_SIZE = 20 * 2 * 1 * SAMPLE_RATE / 1000;

    private AudioRecord mAudioRecorder;
    private WebSocket mWebSocket;
    /**
     * Volatile because the recording thread polls it while stop, onMessage and the WebSocket
     * callbacks clear it from other threads.
     */
    private volatile boolean isRunning;
    /**
     * Recognition events are delivered only while this is true. It is set at the end of init even
     * if the connection is still pending, and it is cleared by release; start never sets it.
     */
    private boolean isInit;
    private String host;
    private String sessionId;

    /**
     * Online partial text accumulated for the current utterance. It is reset on start, on each
     * offline result and whenever a session ends.
     */
    private String mediacy;

    private Handler mHandler;
    /**
     * The pending callback is invoked at most once: each path that reports an outcome posts it,
     * calls it and then sets it to null, so later connection events do not fire it again.
     */
    private ResultCallback mResultCallback;
    private EventChannel.EventSink mEventSink;

    public interface ResultCallback {
        void onResult(boolean flag);
    }

    private SpeechTranscriber() {
    }

    private static volatile SpeechTranscriber sInstance;

    public static SpeechTranscriber getInstance() {
        if (sInstance == null) {
            synchronized (SpeechTranscriber.class) {
                if (sInstance == null) {
                    sInstance = new SpeechTranscriber();
                }
            }
        }
        return sInstance;
    }

    public void setEventSink(EventChannel.EventSink eventSink) {
        this.mEventSink = eventSink;
    }

    /**
     * Setup runs off the calling thread. When a new socket is created, the callback's result comes
     * later from onOpen (true) or onFailure/onClosing (false). When a socket already exists, true
     * is posted at once, and any exception posts false.
     */
    public void init(final ResultCallback resultCallback, String url) {
        mResultCallback = resultCallback;
        host = url;

        // 初始化
        new Thread(() -> {
            try {
                if (mAudioRecorder == null) {
                    mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                            SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            WAVE_FRAME_SIZE * 3);
                }
                if (mWebSocket == null) {
                    // 创建WebSocket连接
                    Request request = new Request.Builder()
                            .url(host)
                            .build();
                    // This object is the listener, so the onOpen, onMessage, onClosing and
                    // onFailure overrides below receive this connection's events.
                    mWebSocket = new OkHttpClient.Builder()
                            .sslSocketFactory(
                                    SSLSocketClient.getSSLSocketFactory(),
                                    SSLSocketClient.getX509TrustManager())
                            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                            .build()
                            .newWebSocket(request, this);
                } else if (mResultCallback != null) {
                    notifyResult(() -> {
                        if (mResultCallback != null) {
                            mResultCallback.onResult(true);
                            mResultCallback = null;
                        }
                    });
                }
                isInit = true;
            } catch (Exception e) {
                if (mResultCallback != null) {
                    notifyResult(() -> {
                        if (mResultCallback != null) {
                            mResultCallback.onResult(false);
                            mResultCallback = null;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The key becomes both sessionId and wav_name, so server replies that carry a different
     * wav_name are ignored. Unlike init, this also sends the header and starts recording in the
     * same thread; it does not wait for onOpen.
     */
    public void start(final ResultCallback resultCallback, String key) {
        sessionId = key;
        mResultCallback = resultCallback;

        // 开始
        new Thread(() -> {
            try {
                if (mAudioRecorder == null) {
                    mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                            SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            WAVE_FRAME_SIZE * 3);
                }
                if (mWebSocket == null) {
                    // 创建WebSocket连接
                    Request request = new Request.Builder()
                            .url(host)
                            .build();
                    mWebSocket = new OkHttpClient.Builder()
                            .sslSocketFactory(
                                    SSLSocketClient.getSSLSocketFactory(),
                                    SSLSocketClient.getX509TrustManager())
                            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                            .build()
                            .newWebSocket(request, this);
                } else if (mResultCallback != null) {
                    notifyResult(() -> {
                        if (mResultCallback != null) {
                            mResultCallback.onResult(true);
                            mResultCallback = null;
                        }
                    });
                }

                // 告诉服务端新的转写开始了,使用2pass模式,传输的音频格式为pcm
                JSONObject json = new JSONObject();
                json.put("mode", "2pass");
                json.put("chunk_size", new int[]{5, 10, 5});
                json.put("chunk_interval", 10);
                json.put("wav_name", key);
                json.put("wav_format", "pcm");
                // is_speaking true opens the utterance on the server; stop later sends is_speaking
                // false to close it.
                json.put("is_speaking", true);
                String msg = json.toJSONString();
                mWebSocket.send(msg);
                Log.i(TAG, "WebSocket发送消息：" + msg);

                // Set only after the header has been sent, so the recording loop below starts only
                // after a successful setup.
                isRunning = true;
                mediacy = "";
            } catch (Exception e) {
                isRunning = false;
                mediacy = "";
                if (mResultCallback != null) {
                    notifyResult(() -> {
                        if (mResultCallback != null) {
                            mResultCallback.onResult(false);
                            mResultCallback = null;
                        }
                    });
                }
                // Returns so the recording loop is not entered after a failed setup.
                return;
            }
            try {
                // 持续从mic录音发送给WebSocket,直到停止
                byte[] audioBuffer = new byte[WAVE_FRAME_SIZE * 3];
                mAudioRecorder.startRecording();
                while (isRunning) {
                    // The read blocks until audio is available. Only positive byte counts are
                    // sent, and ByteString.of copies that slice, so audioBuffer can be reused on
                    // the next read.
                    int ret = mAudioRecorder.read(audioBuffer, 0, audioBuffer.length);
                    if (ret > 0) {
                        ByteString buffer = ByteString.of(audioBuffer, 0, ret);
                        mWebSocket.send(buffer);
                    }
                }
            } catch (Exception e) {
                // A read or send error ends the session with a "0" event only if nothing else has
                // already cleared isRunning. If stop already cleared it, no event is sent.
                if (isRunning) {
                    isRunning = false;
                    mediacy = "";
                    notifyResult("0", "", "");
                }
            }
        }).start();
    }

    /**
     * isRunning is cleared first so the loop exits after its current read. The recorder is then
     * stopped and is_speaking false is sent so the server can finalize. The socket stays open for
     * the next start, and exceptions are ignored.
     */
    public void stop() {
        isRunning = false;

        try {
            // 停止从mic记录
            if (mAudioRecorder != null) {
                mAudioRecorder.stop();
            }

            // 跟服务端说新的转写结束了
            if (mWebSocket != null) {
                JSONObject json = new JSONObject();
                json.put("is_speaking", false);
                String msg = json.toJSONString();
                mWebSocket.send(msg);
                Log.i(TAG, "WebSocket发送消息：" + msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * isInit is cleared first so that notifyResult runnables already queued drop their events. The
     * socket is closed with code 1000, a normal closure, and both fields are nulled so the next
     * init or start rebuilds them.
     */
    public void release() {
        isInit = false;
        isRunning = false;

        try {
            // 释放资源
            if (mAudioRecorder != null) {
                mAudioRecorder.release();
                mAudioRecorder = null;
            }
            if (mWebSocket != null) {
                mWebSocket.close(1000, "关闭WebSocket连接");
                mWebSocket = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the runnable on the main looper; the Handler is created on first use.
     */
    private void notifyResult(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

    /**
     * Event JSON: success "1" with type "change" carries the partial text so far, and type "end"
     * carries a final sentence. success "0" with empty type and content means the session ended.
     * The sink and isInit are checked again inside the posted runnable because release or
     * setEventSink may run in between.
     */
    private void notifyResult(String success, String type, String content) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (mEventSink != null && isInit) {
            mHandler.post(() -> {
                try {
                    if (mEventSink != null && isInit) {
                        JSONObject json = new JSONObject();
                        json.put("success", success);
                        json.put("type", type);
                        json.put("content", content);
                        mEventSink.success(json.toJSONString());
                    }
                } catch (Exception e) {
                }
            });
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.i(TAG, "WebSocket连接成功");
        if (mResultCallback != null) {
            notifyResult(() -> {
                if (mResultCallback != null) {
                    mResultCallback.onResult(true);
                    mResultCallback = null;
                }
            });
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.i(TAG, "WebSocket关闭连接: " + reason);
        // Answers the server's close handshake with a normal closure code.
        webSocket.close(1000, null);
        if (mResultCallback != null) {
            notifyResult(() -> {
                if (mResultCallback != null) {
                    mResultCallback.onResult(false);
                    mResultCallback = null;
                }
            });
        }
        // If a session is active, it is ended as if stopped: a "0" event is sent and the recorder
        // is halted. No is_speaking false message is sent.
        if (isRunning) {
            isRunning = false;
            mediacy = "";
            notifyResult("0", "", "");
            try {
                if (mAudioRecorder != null) {
                    mAudioRecorder.stop();
                }
            } catch (Exception e) {
            }
        }
        // Clearing the field lets the next init or start open a fresh connection.
        mWebSocket = null;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Handled like onClosing: a pending callback gets false, an active session ends with a "0"
        // event, and the socket field is cleared.
        Log.e(TAG, "WebSocket连接失败: " + t + ": " + response);
        if (mResultCallback != null) {
            notifyResult(() -> {
                if (mResultCallback != null) {
                    mResultCallback.onResult(false);
                    mResultCallback = null;
                }
            });
        }
        if (isRunning) {
            isRunning = false;
            mediacy = "";
            notifyResult("0", "", "");
            try {
                if (mAudioRecorder != null) {
                    mAudioRecorder.stop();
                }
            } catch (Exception e) {
            }
        }
        mWebSocket = null;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.i(TAG, "WebSocket接收消息: " + text);
        try {
            JSONObject json = JSONObject.parseObject(text);
            String wav_name = json.getString("wav_name");
            // Replies whose wav_name is empty or differs from the current session are logged and
            // dropped.
            if (!TextUtils.isEmpty(wav_name) && wav_name.equals(sessionId)) {
                String mode = json.getString("mode");
                String content = json.getString("text");
                boolean isFinal = json.getBoolean("is_final");
                // Example: the online pieces "he" and then "llo" emit change events "he" and
                // "hello". An offline "hello." then emits an end event "hello." and resets the
                // accumulated text.
                if ("2pass-offline".equals(mode)) {
                    if (!TextUtils.isEmpty(content)) {
                        mediacy = "";
                        notifyResult("1", "end", content);
                    }
                } else if ("2pass-online".equals(mode)) {
                    if (!TextUtils.isEmpty(content)) {
                        mediacy += content;
                        notifyResult("1", "change", mediacy);
                    }
                }
                // A final reply ends an active session in the same way stop does, but without
                // sending is_speaking false.
                if (isFinal && isRunning) {
                    isRunning = false;
                    mediacy = "";
                    notifyResult("0", "", "");
                    if (mAudioRecorder != null) {
                        mAudioRecorder.stop();
                    }
                }
            } else {
                Log.i(TAG, "WebSocket消息过期");
            }
        } catch (Exception e) {
        }
    }
}
