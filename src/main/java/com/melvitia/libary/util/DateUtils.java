package com.melvitia.libary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    /** Whether time a is earlier than time b. */
    public static boolean isBefore(String a, String b) {
        // Equal times give false.
        return parse(a).before(parse(b));
    }

    /** Whether time a is earlier than or equal to time b. */
    public static boolean isNotAfter(String a, String b) {
        // Equal times give true.
        return !parse(a).after(parse(b));
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            // Unlike DateUtil.parseDate, a bad time throws instead of returning null.
            throw new IllegalArgumentException("not a time: " + time, e);
        }
    }
}
