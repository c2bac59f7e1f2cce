/*
 * Receives the NaviManager once navigation initialisation has completed.
 */
package com.evrera.uaandroid.baidu_nav.callback;

import com.evrera.uaandroid.baidu_nav.NaviManager;

public interface NaviCallback {
    void result(NaviManager naviManager);
}
