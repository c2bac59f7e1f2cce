/*
 * Wraps a raw HashMap in the public, mutable result field.
 */
package com.evrera.uaandroid.baidu_nav;

import java.util.HashMap;

public class NaviDataEvent {
    public HashMap result;

    public NaviDataEvent(HashMap result) {
        this.result = result;
    }
}
