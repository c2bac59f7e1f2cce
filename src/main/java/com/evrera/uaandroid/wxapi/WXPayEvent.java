package com.evrera.uaandroid.wxapi;

/**
 * EventBus event: the outcome of a WeChat payment.
 */
public class WXPayEvent {

    public boolean success;
}
