// Stand-in for the Baidu Navigation SDK's IBaiduNaviManager (not served): the engine's start.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public interface IBaiduNaviManager {

    /** SDK versions differ in these callbacks, so each is optional. */
    interface INaviInitListener {
        default void onAuthResult(int status, String msg) {
        }

        default void initStart() {
        }

        default void initSuccess() {
        }

        default void initFailed() {
        }

        default void initFailed(int status) {
        }
    }

    boolean isInited();

    void init(Context context, BNaviInitConfig config);

    void init(Activity activity, String sdcardRootPath, String appFolderName, INaviInitListener listener);
}
