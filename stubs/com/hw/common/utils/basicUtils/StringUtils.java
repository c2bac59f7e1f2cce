// Stand-in for the in-house library com.hw.common (not served): string checks.
package com.hw.common.utils.basicUtils;

public class StringUtils {

    /** True for null, "" or blank text. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    /** The text itself, or defaultStr when it is empty. */
    public static String NullToStr(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }
}
