package com.ixmerex.charger.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting. Times are milliseconds since the epoch.
 */
public class DateUtil {

    /** Now, in the given pattern (e.g. "yyyyMMdd"). */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Seconds from start to end. */
    public static long getTimeExpend(long start, long end) {
        return (end - start) / 1000;
    }

    /** "MM-dd HH:mm", for the recent-charge card. */
    public static String getTimeToStringForHisMsg(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss", for records. */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd", for validity dates. */
    public static String getDateToStringForHisMsg(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
