// Stand-in for the Baidu Map SDK's BaiduMapNavigation (not served): it would open the Baidu Map
// app, which is not on this device, so it answers false.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        return false;
    }
}
