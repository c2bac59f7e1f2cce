// Stand-in for the Baidu TTS SDK's SpeechSynthesizer (not served; the real one runs native synthesis
// and checks its licence with Baidu's server). Its licence check always refuses, so it never becomes
// ready and speak answers an error code.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    /** The code of every call made before the synthesizer is ready. */
    public static final int ERROR_NOT_READY = -1;

    private static SpeechSynthesizer instance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new AuthInfo.TtsError("no licence server can be reached"));
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        return ERROR_NOT_READY;
    }

    public int speak(String text) {
        return ERROR_NOT_READY;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        return 0;
    }
}
