// Stand-in for the Baidu TTS SDK's TtsMode (not served; the real one runs native synthesis).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
