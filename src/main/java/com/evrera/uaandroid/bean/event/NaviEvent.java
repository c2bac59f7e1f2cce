package com.evrera.uaandroid.bean.event;

/**
 * EventBus event: navigate from the user's location to (lat, lng).
 */
public class NaviEvent {

    public double lat;
    public double lng;
}
