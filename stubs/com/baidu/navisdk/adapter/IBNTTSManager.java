// Stand-in for the Baidu Navigation SDK's IBNTTSManager (not served): the guide's speech hooks.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

public interface IBNTTSManager {

    interface IBNOuterTTSPlayerCallback {
        int playTTSText(String text, String speechId, int type, String extra);

        int getTTSState();

        void stopTTS();
    }

    interface IOnTTSPlayStateChangedListener {
        void onPlayStart();

        void onPlayEnd(String id);

        void onPlayError(int code, String message);
    }

    void initTTS(IBNOuterTTSPlayerCallback callback);

    void initTTS(Activity activity, String sdcardRootPath, String appFolderName, String appId);

    void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener);

    void setOnTTSStateChangedHandler(Handler handler);
}
