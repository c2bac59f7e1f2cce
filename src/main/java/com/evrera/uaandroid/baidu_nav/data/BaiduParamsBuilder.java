/*
 * Collects Baidu speech synthesizer settings as strings keyed by SpeechSynthesizer parameter
 * names; each setter returns the builder so calls can be chained.
 */
package com.evrera.uaandroid.baidu_nav.data;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.HashMap;
import java.util.Map;

public class BaiduParamsBuilder {

    /**
     * Setting the same parameter twice keeps only the last value.
     */
    private Map<String,String> params = new HashMap<>();

    /**
     * The speaker must be one of the SpeakerCode.Speaker constants, which lint checks at compile
     * time; it is stored as decimal text, e.g. 3 becomes "3".
     */
    public BaiduParamsBuilder setOnlineSpeak(@SpeakerCode.Speaker int speaker){
        params.put(SpeechSynthesizer.PARAM_SPEAKER,String.valueOf(speaker));
        return this;
    }

    public BaiduParamsBuilder setVolume(int volume){
        params.put(SpeechSynthesizer.PARAM_VOLUME, String.valueOf(volume));
        return this;
    }

    public BaiduParamsBuilder setSpeed(int speed){
        params.put(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speed));
        return this;
    }

    public BaiduParamsBuilder setPitch(int pitch){
        params.put(SpeechSynthesizer.PARAM_PITCH, String.valueOf(pitch));
        return this;
    }

    public BaiduParamsBuilder setMixMode(String mixMode){
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, mixMode);
        return this;
    }

}
