// Stand-in for the Baidu Map SDK's marker Animation (not served): a map that is not drawn plays none.
package com.baidu.mapapi.animation;

public abstract class Animation {

    long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
