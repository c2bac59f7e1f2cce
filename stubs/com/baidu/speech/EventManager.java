// Stand-in for the Baidu speech SDK's EventManager (not served; the real SDK runs native recognizers).
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
