// Stand-in for the Weibo SDK's Utility (not served): a fresh unique id.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
