/*
 * Pairs placeholder vehicle model names with indexes and offers lookups by index and by name, plus
 * an array of names in declaration order.
 */
package com.evrera.uaandroid.bean.myenum;

public enum AutoModel {
    /**
     * As with the brands, the third and fourth constants swap indexes 3 and 2.
     */
    XINGHAO1("车辆型号1", 0), XINGHAO2("车辆型号2", 1), XINGHAO3("车辆型号3", 3), XINGHAO4("车辆型号4", 2);

    public String name;
    public int index;

    AutoModel(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * An unknown index returns null. For example, 5 matches no constant.
     */
    public static String getName(int index) {
        for (AutoModel c : AutoModel.values()) {
            if (c.index == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * An unmatched name falls back to 0, which is also the first model's index.
     */
    public static int getIndex(String name) {
        for (AutoModel c : AutoModel.values()) {
            if (c.name.equals(name)) {
                return c.index;
            }
        }
        return 0;
    }

    public static String[] getValueStr() {
        String[] value = new String[AutoModel.values().length];
        int i = 0;
        for (AutoModel c : AutoModel.values()) {
            value[i] = c.name;
            i++;
        }
        return value;
    }
}
