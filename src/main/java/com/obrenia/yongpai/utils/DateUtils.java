package com.obrenia.yongpai.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date parsing and formatting for display. Parsing answers null instead of throwing.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Patterns tried, in order, when the format of a date string is not known. */
    private static final String[] KNOWN_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"
    };

    /**
     * Parses text with pattern; the current date when the text is empty (the callers start their date pickers from
     * it), null when it does not match.
     */
    public static Date parseString2Date(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return format.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats date with pattern; a null date gives "".
     */
    public static String parseDate2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Re-formats a date given as text of a common pattern (e.g. "2018-05-01 08:30:00") or as
     * epoch time (ms, or s when it has 10 digits) into pattern. Text that is not a date comes back
     * unchanged, null as "".
     */
    public static String parseString2String(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String text = date.trim();
        Date parsed = null;
        if (text.matches("\\d{10}")) {
            parsed = new Date(Long.parseLong(text) * 1000L);
        } else if (text.matches("\\d{11,}")) {
            parsed = new Date(Long.parseLong(text));
        } else {
            for (String known : KNOWN_PATTERNS) {
                parsed = parseString2Date(text, known);
                if (parsed != null) {
                    break;
                }
            }
        }
        return parsed == null ? date : parseDate2String(parsed, pattern);
    }

    /**
     * How long ago time (epoch ms) was: "刚刚" under a minute, then "N分钟前", "N小时前" under a
     * day, "昨天 HH:mm", "MM-dd HH:mm" within the year, else "yyyy-MM-dd". A time in the future
     * counts as now.
     */
    public static String getRefreshTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + parseDate2String(then.getTime(), "HH:mm");
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return parseDate2String(then.getTime(), "MM-dd HH:mm");
        }
        return parseDate2String(then.getTime(), "yyyy-MM-dd");
    }

    /**
     * A play position in ms as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * The weekday of date, "星期日" to "星期六"; "" for null.
     */
    public static String getWeekOfDate(Date date) {
        if (date == null) {
            return "";
        }
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Splits a duration in seconds into [hours, minutes, seconds], e.g. 3725 into [1, 2, 5].
     */
    public static List<Integer> cal(int second) {
        int total = Math.max(second, 0);
        List<Integer> list = new ArrayList<>();
        list.add(total / 3600);
        list.add((total % 3600) / 60);
        list.add(total % 60);
        return list;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public String getTodayDate() {
        return parseDate2String(new Date(), "yyyy-MM-dd");
    }

    /**
     * The Monday of this week as "yyyy-MM-dd".
     */
    public String getWeekStartDate() {
        Calendar cal = Calendar.getInstance();
        int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        return parseDate2String(cal.getTime(), "yyyy-MM-dd");
    }

    /**
     * The first day of this month as "yyyy-MM-dd".
     */
    public String getMonthStartDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return parseDate2String(cal.getTime(), "yyyy-MM-dd");
    }
}
