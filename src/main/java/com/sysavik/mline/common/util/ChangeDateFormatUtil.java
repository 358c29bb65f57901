/*
 * Reformats date-time strings. One method rebuilds a space-separated date and time and drops
 * anything after the minutes; the other turns an epoch-millisecond string into formatted local
 * time.
 */
package com.sysavik.mline.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeDateFormatUtil {

    public static String changeDateStyle(String date) {
        String[] dates = date.split(" ");
        String year = null;
        String month = null;
        String day = null;
        String hour = null;
        String minute = null;
        if (dates.length > 1) {
            String[] ymd = dates[0].split("-");
            if (ymd.length > 2) {
                year = ymd[0];
                month = ymd[1];
                day = ymd[2];
            }
            String[] hm = dates[1].split(":");
            if (hm.length > 1) {
                hour = hm[0];
                minute = hm[1];
            }
        }
        // Example: "Y-M-D h:m:s" becomes "Y-M-D h:m"; input with no space, or with too few dash or
        // colon parts, is returned unchanged.
        String returnDate = null;
        // Only build the new format when both the date and the time part were parsed
        if (year != null && hour != null)
            returnDate = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        if (TextUtils.isEmpty(returnDate)) returnDate = date;
        return returnDate;
    }

    public static String dateTransform(String dateStr){
        // A non-numeric string throws NumberFormatException; hh is the 12-hour clock, and the
        // default time zone and locale apply.
        Date date = new Date( Long.valueOf(dateStr));
        SimpleDateFormat ft = new SimpleDateFormat("hh:mm/yyyy/MM/dd");
        return ft.format(date);
    }
}
