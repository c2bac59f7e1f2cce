/*
 * Price-range filter labels, with "不限" (no limit) first and an open-ended top range last.
 */
package com.evrera.uaandroid.bean.myenum;

import java.util.ArrayList;
import java.util.List;

public class ListConfig {
    public static List<String> prices = new ArrayList<>();

    static {
        prices.add("不限");
        prices.add("50-300");
        prices.add("300-600");
        prices.add("600-1000");
        prices.add("1000以上");
    }
}
