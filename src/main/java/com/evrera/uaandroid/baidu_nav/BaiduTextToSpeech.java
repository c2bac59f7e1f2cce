/*
 * Wraps one speech synthesizer shared across the app. init builds and configures it on a
 * background thread and reports through an InitCallback; speak, stop and release then act on it. A
 * state field, set by the synthesizer's listener (1 idle, 2 speaking), lets checkState run one
 * callback once speech has ended. In MIX mode, init also needs a passing auth check and offline
 * model files copied from assets.
 */
package com.evrera.uaandroid.baidu_nav;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.evrera.uaandroid.baidu_nav.callback.InitCallback;
import com.evrera.uaandroid.baidu_nav.data.AuthEntity;
import com.evrera.uaandroid.baidu_nav.data.MessageListener;
import com.evrera.uaandroid.baidu_nav.data.Params;
import com.evrera.uaandroid.baidu_nav.utils.OfflineResource;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaiduTextToSpeech {

    private static final String TAG = "BaiduTextToSpeech";

    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * 1 means idle and 2 means speaking. It starts at 1 and is set by the listener's start, finish
     * and error callbacks.
     */
    private int mSpeechSynthesizerState = 1;

    /**
     * Holds at most one pending end callback. checkState replaces it, and whichever path runs it
     * also clears it.
     */
    private Runnable mEndRunnable;

    private BaiduTextToSpeech() {}
    public static volatile BaiduTextToSpeech sInstance;
    /**
     * Double-checked locking on the volatile field creates a single instance.
     */
    public static BaiduTextToSpeech getInstance() {
        if (sInstance == null) {
            synchronized (BaiduTextToSpeech.class) {
                if (sInstance == null) {
                    sInstance = new BaiduTextToSpeech();
                }
            }
        }
        return sInstance;
    }

    /**
     * Init runs on a new thread, and the callback fires on that thread. If initImpl throws, the
     * callback receives -1 with the exception message.
     */
    public void init(Context context, AuthEntity authEntity, InitCallback callback) {
        new Thread(() -> {
            try {
                initImpl(context, authEntity, callback);
            } catch (Exception e) {
                Log.e(TAG, "[ERROR], init failed", e);
                callback.result(-1, "Initialization failed:" + e.getMessage());
            }
        }).start();
    }

    public int speak(String text) {
        // Returns -1 before init has set the synthesizer or after release; otherwise it returns
        // the SDK's result code.
        if (mSpeechSynthesizer == null) {
            Log.e(TAG, "[ERROR], Initialization failed");
            return -1;
        }
        int result = mSpeechSynthesizer.speak(text);
        Log.d(TAG, "speak:" + result);
        return result;
    }

    public void stop() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
    }

    public void release() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            // Stops, then releases, then nulls the field, so speak returns -1 until init runs
            // again.
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    public void checkState(Runnable runnable) {
        mEndRunnable = runnable;
        // After 200 ms on the main thread, the callback runs if nothing is speaking. If speech is
        // under way, onSpeechFinish runs it instead, 10 ms after the finish.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mSpeechSynthesizerState == 1) {
                if (mEndRunnable != null) {
                    mEndRunnable.run();
                    mEndRunnable = null;
                }
            }
        }, 200);
    }

    public int getState() {
        return mSpeechSynthesizerState;
    }

    private OfflineResource createOfflineResource(Context context) {
        // A failed copy returns null, and in MIX mode initImpl then stops with a -1 result.
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context);
        } catch (IOException e) {
            Log.d(TAG,"[error]:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    private void checkResult(int result, String method) {
        // Non-zero codes are only printed; init carries on regardless.
        if (result != 0) {
            System.err.println("error code :" + result + " method:" + method);
        }
    }

    private void initImpl(final Context context, AuthEntity authEntity, InitCallback initCallback){
        WeakReference<Context> wc = new WeakReference<>(context);
        OfflineResource offlineResource = createOfflineResource(wc.get());

        // The field is set here, before any of the failure returns below.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(wc.get());

        mSpeechSynthesizer.setSpeechSynthesizerListener(new MessageListener() {

            @Override
            public void onSpeechStart(String utteranceId) {
                super.onSpeechStart(utteranceId);
                mSpeechSynthesizerState = 2;
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                super.onSpeechFinish(utteranceId);
                mSpeechSynthesizerState = 1;
                if (mEndRunnable != null) {
                    // If another utterance starts within the 10 ms, the state is back to 2, so the
                    // callback waits for that utterance's finish.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (mSpeechSynthesizerState == 1 && mEndRunnable != null) {
                            mEndRunnable.run();
                            mEndRunnable = null;
                        }
                    }, 10);
                }
            }

            @Override
            public void onError(String s, SpeechError speechError) {
                super.onError(s, speechError);
                // An error also returns the state to idle, but it does not run a pending callback.
                mSpeechSynthesizerState = 1;
            }
        });

        // AppId
        int result = mSpeechSynthesizer.setAppId(authEntity.getAppId());
        Log.d(TAG, "setAppId:" +result);
        checkResult(result, "setAppId");

        // AppKey、SecretKey
        result = mSpeechSynthesizer.setApiKey(authEntity.getAppKey(),authEntity.getSecretKey());
        Log.d(TAG, "setApiKey:" +result);
        checkResult(result, "setApiKey");

        // MIX mode needs both a passing auth check and the offline model files. If either fails,
        // the callback gets -1 and init ends.
        if (Params.ttsMode.equals(TtsMode.MIX)) {
            // 检查授权
            AuthInfo authInfo = checkAuth();
            if (!authInfo.isSuccess()) {
                initCallback.result(-1, "Authentication failed:" + authInfo.getTtsError().getDetailMessage());
                return;
            }
            if (offlineResource == null) {
                initCallback.result(-1, "Offline resource unavailable: copy files from assets failed.");
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0"); // 设置在线发声音人： 0 普通女声（默认） 1 普通男声 2 特别男声 3 情感男声<度逍遥> 4 情感儿童声<度丫丫>
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9"); // 设置合成的音量，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6"); // 设置合成的语速，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5"); // 设置合成的语调，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);  // 该参数设置为TtsMode.MIX生效。MIX_MODE_DEFAULT 默认 ，wifi状态下使用在线，非wifi离线。在wifi状态下，优先尝试在线发音，如果在线合成发音失败，则自动切换离线发音。非wifi状态下，使用离线发音。
        mSpeechSynthesizer.setAudioStreamType(2);

        Map<String, String> params = new HashMap<>();
        if (Params.ttsMode.equals(TtsMode.MIX)) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        // 初始化tts
        result = mSpeechSynthesizer.initTts(Params.ttsMode);
        Log.d(TAG, "initTts: " +result);
        checkResult(result, "initTts");
        // The callback receives initTts's code; by checkResult's rule, 0 is success.
        initCallback.result(result, "");
    }

    private AuthInfo checkAuth() {
        return mSpeechSynthesizer.auth(Params.ttsMode);
    }
}
