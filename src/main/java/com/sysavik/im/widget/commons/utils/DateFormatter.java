package com.sysavik.im.widget.commons.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and calendar-day checks, all in the device's time zone.
 */
public final class DateFormatter {

    private DateFormatter() {
        throw new AssertionError();
    }

    public static String format(Date date, Template template) {
        return format(date, template.get());
    }

    public static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static boolean isToday(Date date) {
        return isBeforeDay(date, 0);
    }

    public static boolean isYesterday(Date date) {
        return isBeforeDay(date, 1);
    }

    /**
     * True when date falls on the calendar day that lies the given number of days before today,
     * e.g. 2 for the day before yesterday.
     */
    public static boolean isBeforeDay(Date date, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public enum Template {
        TIME("HH:mm"),
        YEAR_MONTH_DAY("yyyy-MM-dd");

        private final String template;

        Template(String template) {
            this.template = template;
        }

        public String get() {
            return template;
        }
    }

    /**
     * Supplies the text shown for a date, e.g. in a conversation row.
     */
    public interface Formatter {
        String format(Date date);
    }
}
