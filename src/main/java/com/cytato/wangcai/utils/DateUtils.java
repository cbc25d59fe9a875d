/*
 * Turns a Unix-seconds string into date or date-time text. format parses the string, multiplies it
 * by 1000 to get milliseconds and formats the result in the default time zone, so "60" becomes
 * 60000 ms. Non-numeric input throws NumberFormatException.
 */
package com.cytato.wangcai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（Unix 秒）格式化
 */
public class DateUtils {

    /**
     * 日期，如 2018-05-01
     */
    public static String date(String seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /**
     * 日期和时间，如 2018-05-01 14:30
     */
    public static String time(String seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    private static String format(String pattern, String seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
