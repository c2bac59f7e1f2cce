/*
 * Holds map helpers; getKeyByValue finds a key from its value.
 */
package com.evrera.uaandroid.utils;

import java.util.Iterator;
import java.util.Map;

public class HashMapUtil {

    public static HashMapUtil CreateMap(){
        return null;
    }


    /**
     * Scans the keys in the map's iteration order and returns the first non-null key whose value
     * equals the given one, or null when none does.
     */
    public static String getKeyByValue(Map<String,String> map,String value){//根据map的值获取键
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()){
            String key = it.next();
            if(key==null)
                continue;
            if((map.get(key)).equals(value))
                return key;
        }
        return null;
    }

}
