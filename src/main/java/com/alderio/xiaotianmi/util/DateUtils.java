package com.alderio.xiaotianmi.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting. Dates are "yyyy-MM-dd".
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made on every call, because the class is not thread-safe.
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 聊天时间: today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else the full date.
     */
    public static String formatChatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String pattern;
        // When the years differ the full date is shown, even for a message from the previous
        // evening seen just after New Year.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            // Later days of this year, including future ones, fall through to here.
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time.getTime());
    }

    /**
     * Seconds as "mm:ss".
     */
    public static String formatMinutes(long seconds) {
        // For example, 125 gives "02:05". Minutes are not capped: 3600 gives "60:00".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * True when the time of day now lies from h1:m1 up to h2:m2; a range past midnight wraps.
     */
    public static boolean isInTimeRange(int h1, int m1, int h2, int m2) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = h1 * 60 + m1;
        int end = h2 * 60 + m2;
        if (start <= end) {
            // The end is exclusive. When start equals end, nothing is in range.
            return minutes >= start && minutes < end;
        }
        // For example, 22:00 to 06:00 matches 23:30 and 05:59, but not 06:00.
        return minutes >= start || minutes < end;
    }

    /**
     * True when the date string is today's date.
     */
    public static boolean isToday(String date) {
        // Only the exact "yyyy-MM-dd" form can match. Any other format gives false.
        return formatDate(new Date()).equals(date);
    }

    /**
     * The date string as a Calendar, or null when it is not a date.
     */
    public static Calendar parseCalendar(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // The parser is lenient by default, so month 13 rolls into the next year, and text
            // after a valid date is ignored.
            calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
