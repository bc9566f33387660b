package com.melvitia.libary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Days as "yyyy-MM-dd".
 */
public class DateUtil {
    private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    public static String getToday() {
        return getDateAfter(0);
    }

    /** The day n days from today. */
    public static String getDateAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        // Negative days go back. Adding rolls across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** "周一".."周日" for a "yyyy-MM-dd" day, or "" if it does not parse. */
    public static String getWeekName(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing is lenient by default, so an out-of-range month or day rolls over instead of
            // failing.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK_NAMES, which
            // starts with Sunday.
            return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" time, or null if it does not parse. */
    public static Date parseDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
