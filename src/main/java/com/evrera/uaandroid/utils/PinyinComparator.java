package com.evrera.uaandroid.utils;

import com.evrera.uaandroid.bean.res.Res_LocateCity;

import java.util.Comparator;

/** Orders cities by the first letter of their pinyin, A to Z, with "#" (no letter) last. */
public class PinyinComparator implements Comparator<Res_LocateCity> {

    @Override
    public int compare(Res_LocateCity o1, Res_LocateCity o2) {
        boolean other1 = "#".equals(o1.getFirstLetter()), other2 = "#".equals(o2.getFirstLetter());
        if (other1 || other2) return Boolean.compare(other1, other2);
        return o1.getFirstLetter().compareTo(o2.getFirstLetter());
    }
}
