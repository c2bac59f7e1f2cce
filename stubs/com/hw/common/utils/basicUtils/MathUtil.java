// Stand-in for the in-house library com.hw.common (not served): number parsing.
package com.hw.common.utils.basicUtils;

public class MathUtil {

    /** Parses a decimal text such as "12.50"; null or unparsable text gives 0. */
    public static float stringToFloat(String str) {
        if (str == null) return 0f;
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
