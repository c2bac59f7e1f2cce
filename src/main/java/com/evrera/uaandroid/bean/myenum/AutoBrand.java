/*
 * Pairs brand names with numeric indexes and offers lookups in both directions, plus an array of
 * names for pickers.
 */
package com.evrera.uaandroid.bean.myenum;

public enum AutoBrand {
    /**
     * The indexes do not follow declaration order: the third constant has 3 and the fourth has 2.
     */
    BENTITIAN("本田", 0), FNEGTIAN("丰田", 1), DAZHONG("大众", 3), XUEFULAN("雪佛兰", 2);

    public String name;
    public int index;

    AutoBrand(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        for (AutoBrand c : AutoBrand.values()) {
            if (c.index == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * An unknown name returns 0, the same value as the first constant, so a miss cannot be told
     * apart from that brand.
     */
    public static int getIndex(String name) {
        for (AutoBrand c : AutoBrand.values()) {
            if (c.name.equals(name)) {
                return c.index;
            }
        }
        return 0;
    }

    /**
     * Names come in declaration order, so position 2 holds "大众" even though its index is 3.
     */
    public static String[] getValueStr() {
        String[] value = new String[AutoBrand.values().length];
        int i = 0;
        for (AutoBrand c : AutoBrand.values()) {
            value[i] = c.name;
            i++;
        }
        return value;
    }
}
