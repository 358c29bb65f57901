/*
 * Static helpers that turn dates, unread counts and epoch-millisecond strings into display text;
 * the private constructor throws, so no instance can be made.
 */
package com.sysavik.im.widget.commons.utils;

import java.util.Date;

public class DateFormatUtils {

    private DateFormatUtils() {
        throw new AssertionError();
    }

    public static String getFormatDate(final Date date) {
        String profileDate;
        // The checks run from today backwards, so a date from today shows its time and any older
        // date falls through to year-month-day.
        if (DateFormatter.isToday(date)) {
            profileDate = DateFormatter.format(date, DateFormatter.Template.TIME);
        } else if (DateFormatter.isYesterday(date)) {
            profileDate = "昨天";
        } else if (DateFormatter.isBeforeDay(date, 2)) {
            profileDate = "前天";
        } else {
            profileDate = DateFormatter.format(date, DateFormatter.Template.YEAR_MONTH_DAY);
        }
        return profileDate;
    }

    /**
     * 格式化未读消息
     *
     * @param count 消息总数
     * @return 格式化后的未读数，超过99时为"99+"
     */
    public static String formateUnreadCount(final int count) {
        // For example, 100 gives "99+" and 7 gives "7".
        return String.valueOf(count > 99 ? "99+" : count);
    }

    public static Date stringToDate(String time) {
        // Parses decimal epoch milliseconds; text that is not a number throws
        // NumberFormatException.
        return time == null ? null : new Date(new Long(time));
    }
}
