/*
 * Holds one BDLocation given at construction and returns it from a single getter; it has no
 * setter.
 */
package com.evrera.uaandroid.event;

import com.baidu.location.BDLocation;

public class LocationEvent {
    private BDLocation mBDLocation;

    public LocationEvent(BDLocation mBDLocation) {
        this.mBDLocation = mBDLocation;
    }

    public BDLocation getBDLocation() {
        return mBDLocation;
    }
}
