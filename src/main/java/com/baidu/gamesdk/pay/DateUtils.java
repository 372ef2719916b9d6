/*
 * Date helpers that format and parse with a caller-supplied pattern under Locale.CHINA, plus a
 * wrapper that turns epoch milliseconds into a Date.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Returns null when the pattern is empty.
     */
    public static String formatDate(Date date, String pattern) {
        String dateString = null;
        if (TextUtils.isEmpty(pattern)) {
            return dateString;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        dateString = formatter.format(date);

        return dateString;
    }

    /**
     * Returns null for an empty pattern or for text that does not parse; the ParseException is
     * printed, not thrown.
     */
    public static Date parseDate(String dateString, String pattern) {
        Date date = null;
        if (TextUtils.isEmpty(pattern)) {
            return date;
        }

        DateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

}
