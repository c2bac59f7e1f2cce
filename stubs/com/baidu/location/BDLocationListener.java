// Stand-in for the Baidu Location SDK's BDLocationListener (not served): receives fixes.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
