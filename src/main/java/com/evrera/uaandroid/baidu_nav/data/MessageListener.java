/*
 * Logs each synthesis and playback event that the Baidu speech SDK reports, without acting on any
 * of them.
 */
package com.evrera.uaandroid.baidu_nav.data;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class MessageListener implements SpeechSynthesizerListener {

    private static final String TAG = MessageListener.class.getSimpleName();

    @Override
    public void onSynthesizeStart(String s) {
        Log.d(TAG, "start Synthesize, message:" + s);
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {
        // The audio bytes are not logged; only the string and the two integer arguments are
        // printed.
        Log.i(TAG, "Synthesize callback, message: " + s + " : " + i + "/" + i1);
    }

    @Override
    public void onSynthesizeFinish(String s) {
        Log.d(TAG, "Synthesize finish, message: " + s);
    }

    @Override
    public void onSpeechStart(String s) {
        Log.d(TAG, "speech start, message: " + s);
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
        Log.i(TAG, "speech progress: " + i + "; message: " + s);
    }

    @Override
    public void onSpeechFinish(String s) {
        Log.d(TAG, "speech finish, message: " + s);
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // The description and code are read from the error, so a null SpeechError would throw a
        // NullPointerException here.
        Log.d(TAG, "description: " + speechError.description
                + ", " + "code: " + speechError.code + ", serial: " + s);
    }
}
