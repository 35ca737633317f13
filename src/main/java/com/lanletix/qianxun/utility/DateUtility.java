/*
 * Turns timestamps into relative, localized labels for lists, and also parses and formats plain
 * dates. getListTime narrows from seconds to minutes, hours, days and months and returns at the
 * first bracket that fits. It asks private calendar helpers whether the time is today, yesterday,
 * the day before yesterday or in the same year. Label texts and date patterns come from string
 * resources read once when the class loads, and one Calendar and three SimpleDateFormat objects
 * are created on first use and reused by later calls.
 */
package com.lanletix.qianxun.utility;

import com.lanletix.qianxun.QXApplication;
import com.lanletix.qianxun.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtility {
    private DateUtility() {

    }

    private static int MILL_MIN = 60 * 1000;
    private static int MILL_HOUR = MILL_MIN * 60;
    private static int MILL_DAY = MILL_HOUR * 24;
    /**
     * These resources are resolved from the application context during class initialization, so
     * the first use of DateUtility must come after QXApplication.getContext() can return a usable
     * context.
     */
    private static String JUST_NOW = QXApplication.getContext().getString(R.string.justnow);
    private static String MIN = QXApplication.getContext().getString(R.string.min);
    private static String HOUR = QXApplication.getContext().getString(R.string.hour);
    private static String DAY = QXApplication.getContext().getString(R.string.day);
    private static String MONTH = QXApplication.getContext().getString(R.string.month);
    private static String YEAR = QXApplication.getContext().getString(R.string.year);
    private static String YESTER_DAY = QXApplication.getContext().getString(R.string.yesterday);
    private static String THE_DAY_BEFORE_YESTER_DAY = QXApplication.getContext().getString(R.string.the_day_before_yesterday);
    private static String TODAY = QXApplication.getContext().getString(R.string.today);
    private static String DATE_FORMAT = QXApplication.getContext().getString(R.string.date_format);
    private static String YEAR_FORMAT = QXApplication.getContext().getString(R.string.year_format);

    /**
     * Shared by every getListTime call; each call overwrites its time and builds its label from it
     * before returning.
     */
    private static Calendar msgCalendar = null;
    private static SimpleDateFormat dayFormat = null;
    private static SimpleDateFormat dateFormat = null;
    private static SimpleDateFormat yearFormat = null;

    /**
     * Text that Long.parseLong rejects, including null, leaves timeMillis at the current time. For
     * example, "abc" is printed as a stack trace and then labelled JUST_NOW.
     */
    public static String getListTime(String millTime) {
        long timeMillis = System.currentTimeMillis();
        try {
            timeMillis = Long.parseLong(millTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getListTime(timeMillis);
    }

    public static String getListTime(long timeMillis) {

        long currentMillis = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();

        if (msgCalendar == null) {
            msgCalendar = Calendar.getInstance();
        }

        msgCalendar.setTimeInMillis(timeMillis);

        // A future timestamp gives a negative difference and also lands in the first bracket. For
        // example, 90 minutes ago gives calSeconds 5400, calMins 90 and calHours 1; if that is the
        // same calendar day, the result is TODAY followed by the HH:mm time.
        long calSeconds = (currentMillis - timeMillis) / 1000;
        //一分钟内，刚刚
        if (calSeconds < 60) {
            return JUST_NOW;
        }
        long calMins = calSeconds / 60;
        //一小时内，* 分钟之前
        if (calMins < 60) {
            // For example, 30 minutes ago returns "30" followed by the MIN text.
            return calMins + MIN;
        }
        long calHours = calMins / 60;
        //一天内
        if (calHours < 24 && isSameDay(nowCalendar, msgCalendar)) {

            String result = null;

            // Formatters are built lazily on first need and reused. The HH:mm pattern is fixed,
            // while the other two patterns come from resources.
            if (dayFormat == null) {
                dayFormat = new SimpleDateFormat("HH:mm");
            }
            result = dayFormat.format(msgCalendar.getTime());
            return TODAY + " " + result;
        }

        long calDay = calHours / 24;
        //一个月内
        if (calDay < 31) {

            String result = null;

            if (isYesterDay(nowCalendar, msgCalendar)) {
                if (dayFormat == null)
                    dayFormat = new SimpleDateFormat("HH:mm");
                result = dayFormat.format(msgCalendar.getTime());
                return YESTER_DAY + " " + result;
            }

            if (isTheDayBeforeYesterDay(nowCalendar, msgCalendar)) {
                if (dayFormat == null)
                    dayFormat = new SimpleDateFormat("HH:mm");
                result = dayFormat.format(msgCalendar.getTime());
                return THE_DAY_BEFORE_YESTER_DAY + " " + result;
            }

            if (dateFormat == null)
                dateFormat = new SimpleDateFormat(DATE_FORMAT);
            return dateFormat.format(msgCalendar.getTime());
        }
        // Months are counted as 31-day blocks. For example, 40 days ago gives calMonths 1: it is
        // shown with DATE_FORMAT if it is in the same year and with YEAR_FORMAT otherwise; 400
        // days gives 12 and always uses YEAR_FORMAT.
        long calMonths = calDay / 31;
        //一年内
        if (calMonths < 12 && isSameYear(nowCalendar, msgCalendar)) {

            if (dateFormat == null)
                dateFormat = new SimpleDateFormat(DATE_FORMAT);
            return dateFormat.format(msgCalendar.getTime());

        }
        //超过一年
        if (yearFormat == null)
            yearFormat = new SimpleDateFormat(YEAR_FORMAT);
        return yearFormat.format(msgCalendar.getTime());
    }

    /**
     * Hour 12 satisfies both halves, so a noon time matches a morning or an afternoon time.
     */
    private static boolean isSameHalfDay(Calendar now, Calendar msg) {

        int calHourNow = now.get(Calendar.HOUR_OF_DAY);
        int calHourMsg = msg.get(Calendar.HOUR_OF_DAY);

        if (!((calHourNow <= 12 & calHourMsg <= 12) | (calHourNow >= 12 & calHourMsg >= 12)))
            return false;

        return true;
    }

    /**
     * 判断是否是同一天
     */
    private static boolean isSameDay(Calendar now, Calendar msg) {

        // Compares day-of-year numbers only; getListTime calls it just after checking that the gap
        // is under 24 hours.
        int calDayNow = now.get(Calendar.DAY_OF_YEAR);
        int calDayCreated = msg.get(Calendar.DAY_OF_YEAR);

        if (calDayNow == calDayCreated) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是昨天
     */
    private static boolean isYesterDay(Calendar now, Calendar msg) {

        int calDayNow = now.get(Calendar.DAY_OF_YEAR);
        // a message from last year counts its days back from this year's first day
        int calDayCreated = msg.get(Calendar.DAY_OF_YEAR)
                - (now.get(Calendar.YEAR) - msg.get(Calendar.YEAR)) * msg.getActualMaximum(Calendar.DAY_OF_YEAR);

        // For example, now is 1 January (day 1) and the message is from 31 December of a 365-day
        // year (day 365). calDayCreated is 365 - 1 × 365 = 0, and 1 - 0 = 1 gives true. Within one
        // year the subtraction is zero.
        if (calDayNow - calDayCreated == 1) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是前天
     */
    private static boolean isTheDayBeforeYesterDay(Calendar now, Calendar msg) {

        int calDayNow = now.get(Calendar.DAY_OF_YEAR);
        // a message from last year counts its days back from this year's first day
        int calDayCreated = msg.get(Calendar.DAY_OF_YEAR)
                - (now.get(Calendar.YEAR) - msg.get(Calendar.YEAR)) * msg.getActualMaximum(Calendar.DAY_OF_YEAR);

        // Same arithmetic as isYesterDay, but the gap must be 2. For example, 2 January against 31
        // December gives 2 - 0 = 2.
        if (calDayNow - calDayCreated == 2) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是同一年
     */
    private static boolean isSameYear(Calendar now, Calendar msg) {
        int calNowYear = now.get(Calendar.YEAR);
        int calCreateYear = msg.get(Calendar.YEAR);

        if (calNowYear == calCreateYear) {
            return true;
        }

        return false;
    }

    /**
     * Parses the text with the Date(String) constructor and returns that instant's epoch
     * milliseconds. Text the constructor cannot parse throws IllegalArgumentException, which is
     * not caught here.
     */
    public static long dealMills(String time) {


        Date date = new Date(time);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    public static final String PATTERN_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Builds a new formatter on each call instead of using the cached ones; it formats in the
     * device's default time zone.
     */
    public static String getYYYYMMDDHHMMSS(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM_SS);
        return sdf.format(new Date(mills));
    }
}
