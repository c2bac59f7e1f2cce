package com.evrera.uaandroid.speech.wakeup;

import android.util.Log;

/**
 * Wake-up callbacks; a subclass overrides what it needs. By default each is logged.
 */
public class SimpleWakeupListener {

    private static final String TAG = "SimpleWakeupListener";

    public void onSuccess(String word, WakeUpResult result) {
        Log.i(TAG, "wake word: " + word);
    }

    public void onError(int errorCode, String params) {
        Log.e(TAG, "wake-up error " + errorCode + ": " + params);
    }
}
