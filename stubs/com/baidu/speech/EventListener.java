// Stand-in for the Baidu speech SDK's EventListener (not served; the real SDK runs native recognizers).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
