// Stand-in for the in-house library com.hw.common (not served): date formatting.
package com.hw.common.utils.basicUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Formats a time in milliseconds with the pattern; a null time gives "". */
    public static String formatData(String pattern, Long time) {
        if (time == null) return "";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** A date and time as "yyyy-MM-dd HH:mm"; a null date gives "". */
    public static String getDate(Date date) {
        if (date == null) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /** The time from start to end, e.g. "1天2小时5分钟", or "2小时5分钟" under a day. */
    public static String getDatePoor(Date start, Date end) {
        long minutes = Math.max(0, end.getTime() - start.getTime()) / (60 * 1000);
        long day = minutes / (24 * 60);
        long hour = minutes / 60 % 24;
        long min = minutes % 60;
        return (day > 0 ? day + "天" : "") + hour + "小时" + min + "分钟";
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
