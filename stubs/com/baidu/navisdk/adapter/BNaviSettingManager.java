// Stand-in for the older Baidu Navigation SDK's BNaviSettingManager (not served): guide settings (no-op).
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    public static void setDayNightMode(int mode) {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setPowerSaveMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
