/*
 * Receives the speech engine's init outcome as a code and a message.
 */
package com.evrera.uaandroid.baidu_nav.callback;

public interface InitCallback {
    void result(int result, String message);
}
