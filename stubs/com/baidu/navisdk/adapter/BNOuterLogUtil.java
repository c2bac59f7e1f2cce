// Stand-in for the older Baidu Navigation SDK's BNOuterLogUtil (not served): log switch (no-op).
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    public static void setLogSwitcher(boolean on) {
    }
}
