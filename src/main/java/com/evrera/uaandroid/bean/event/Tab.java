package com.evrera.uaandroid.bean.event;

/**
 * EventBus event: search for lots around a point (lat, lng), or around the user's own location
 * when thisLocation is set.
 */
public class Tab {

    public float lat;
    public float lng;
    public boolean thisLocation;

    public Tab(boolean thisLocation) {
        this.thisLocation = thisLocation;
    }
}
