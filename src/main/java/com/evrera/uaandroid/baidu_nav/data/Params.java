package com.evrera.uaandroid.baidu_nav.data;

import com.baidu.tts.client.TtsMode;

/**
 * Process-wide mutable settings. A change is seen by every later reader.
 */
public class Params {

    /**
     * 文字转语音合成模式。
     * TtsMode.ONLINE,   在线模式
     * TtsMode.OFFLINE,  离线模式
     * TtsMode.MIX,      混合模式
     */
    public static TtsMode ttsMode = TtsMode.MIX;
    public static String offlineVoice = "Y";
}
