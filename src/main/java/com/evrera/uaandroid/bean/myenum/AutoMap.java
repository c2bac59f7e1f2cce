/*
 * Holds static lookup tables that map Chinese display labels to code strings for car colour, body
 * size, drive type, rental duration, ID type, sex, park type and priority. All of the maps are
 * filled when the class loads. They are public and mutable, so any caller's put or remove is seen
 * everywhere.
 */
package com.evrera.uaandroid.bean.myenum;

import java.util.HashMap;
import java.util.Map;

public class AutoMap {
    /**
     * AutoCarColor is created here, while the other maps are created inside the static block. Each
     * map is assigned before it is filled.
     */
    public static Map<String, String> AutoCarColor = new HashMap<>();
    public static Map<String, String> AutoSize;
    public static Map<String, String> AutoDriveType;
    public static Map<String, String> DURATIONS;
    public static Map<String, String> CertificateTypeMap;
    public static Map<String, String> SEX;
    public static Map<String, String> PARK_TYPE;
    public static Map<String, String> priorityType;

    static {
        AutoCarColor.put("黑色","0");
        AutoCarColor.put("白色","1");
        AutoCarColor.put("银色","2");
        AutoCarColor.put("灰色","3");
        AutoCarColor.put("红色","4");
        AutoCarColor.put("蓝色","5");
        AutoCarColor.put("黄色","6");
        AutoCarColor.put("金色","7");
        AutoCarColor.put("橙色","8");
        AutoCarColor.put("粉色","9");
        AutoCarColor.put("棕色","10");

        // HashMap does not keep insertion order, so iterating the keys will not list the sizes in
        // the order they were put.
        AutoSize = new HashMap<>();
        AutoSize.put("其它", "0");
        AutoSize.put("紧凑型车", "1");
        AutoSize.put("微型车", "2");
        AutoSize.put("小型车", "3");
        AutoSize.put("中型车", "4");
        AutoSize.put("大型车", "5");
        AutoSize.put("SUV", "6");
        AutoSize.put("MPV", "7");
        AutoSize.put("跑车", "8");
        AutoSize.put("皮卡", "9");
        AutoSize.put("面包车", "10");
        AutoSize.put("客车", "11");

        AutoDriveType = new HashMap<>();
        AutoDriveType.put("其它", "0");
        AutoDriveType.put("柴油驱动", "1");
        AutoDriveType.put("汽油驱动", "2");
        AutoDriveType.put("燃气驱动", "3");
        AutoDriveType.put("电驱动", "4");
        AutoDriveType.put("油电混动", "5");
        AutoDriveType.put("油气混动", "6");

        // The values match month counts for monthly, quarterly, half-year and yearly rent, for
        // example "半年租" maps to "6".
        DURATIONS = new HashMap<>();
        DURATIONS.put("月租", "1");
        DURATIONS.put("季租", "3");
        DURATIONS.put("半年租", "6");
        DURATIONS.put("年租", "12");

        CertificateTypeMap = new HashMap<>();
        CertificateTypeMap.put("中国大陆身份证", "0");
        CertificateTypeMap.put("中国港澳身份证", "1");
        CertificateTypeMap.put("中国台湾身份证", "2");
        CertificateTypeMap.put("护照", "3");

        SEX = new HashMap<>();
        SEX.put("男", "1");
        SEX.put("女", "2");

        PARK_TYPE = new HashMap<>();
        PARK_TYPE.put("路内车场", "1");
        PARK_TYPE.put("地上车场", "2");
        PARK_TYPE.put("地下车场", "3");
        PARK_TYPE.put("小区车场", "4");

        // Holds a single entry, time priority, mapped to "1".
        priorityType = new HashMap<>();
        priorityType.put("时间优先", "1");
    }
}
