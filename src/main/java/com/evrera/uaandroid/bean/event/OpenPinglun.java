package com.evrera.uaandroid.bean.event;

/**
 * EventBus event from a lot's detail panel: type "1" opens the comments of the lot praklotid,
 * type "2" collects it.
 */
public class OpenPinglun {

    public String praklotid;
    public String type;
}
