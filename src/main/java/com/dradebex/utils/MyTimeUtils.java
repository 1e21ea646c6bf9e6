/*
 * Date and time helpers that format, split and parse date strings, turn a birthday into an age or
 * a zodiac sign label, a duration into minutes:seconds, and a logout time into a relative "last
 * seen" label. Every method is static and shares no state. Each SimpleDateFormat is built per call
 * and uses the device's default time zone. getNowDate produces the "yyyy-MM-dd HH:mm:ss" form that
 * getTimestamp can parse back.
 */
package com.dradebex.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyTimeUtils {
    /**
     * Formats epoch milliseconds as "yyyy-MM-dd" in the default time zone; SimpleDateFormat
     * accepts the boxed Long as a Number of millis.
     */
    public static String formartTime(long currentTimeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTimeMillis);
        return dateString;
    }

    /**
     * Formats milliseconds as minutes:seconds with at least two minute digits. For example, 125400
     * rounds to 125 seconds, so "02:05", and 59600 to 60 seconds, so "01:00". Minutes never
     * roll into hours, so 3600000 gives "60:00".
     */
    public static String timeParse(long duration) {
        String time = "";
        long seconds = Math.round(duration / 1000.0);
        long minute = seconds / 60;
        long second = seconds % 60;
        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";
        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }

    /**
     * 得到一个日期的 数组 year month day
     */
    public static String[] getDateArray(String birthday) {
        // Splits on "-" without validation, so "1990-05-12" gives ["1990", "05", "12"] and a
        // string with no dash gives a one-element array; null or empty input returns null.
        if (!TextUtils.isEmpty(birthday)) {
            String[] dateArray = birthday.split("-");
            return dateArray;
        }
        return null;
    }

    public static String getNowDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static long getTimestamp(String str_time) {
        // Timestamp.valueOf needs "yyyy-[m]m-[d]d hh:mm:ss[.f...]" and throws
        // IllegalArgumentException otherwise; dividing by 1000 turns its millis into epoch
        // seconds.
        long time = (Timestamp.valueOf(str_time).getTime() / 1000);
        return time;
    }

    /**
     * 获取星座
     */
    public static String getStarSit(int bmonth, int bday) {
        String s = "";
        // Month is checked to 1..12 and day to 1..31, not against the month's length, and anything
        // outside returns an empty string. Each branch covers the tail of one month and the head
        // of the next, so 3/21 falls in the first branch and 1/19 in the December-January branch.
        if (bmonth > 0 && bmonth < 13 && bday > 0 && bday < 32) {
            if ((bmonth == 3 && bday > 20) || (bmonth == 4 && bday < 21)) {
                s="白羊座";// 白羊座
            } else if ((bmonth == 4 && bday > 20) || (bmonth == 5 && bday < 21)) {
                s="金牛座";// 金牛座
            } else if ((bmonth == 5 && bday > 20) || (bmonth == 6 && bday <22)) {
                s="双子座";// 双子座
            } else if ((bmonth == 6 && bday > 21) || (bmonth == 7 && bday < 23)) {
                s="巨蟹座";// 巨蟹座
            } else if ((bmonth == 7 && bday > 22) || (bmonth == 8 && bday < 23)) {
                s="狮子座";// 狮子座
            } else if ((bmonth == 8 && bday > 22) || (bmonth == 9 && bday < 23)) {
                s="处女座";// 处女座
            } else if ((bmonth == 9 && bday > 22) || (bmonth == 10 && bday < 23)) {
                s="天秤座";// 天秤座
            } else if ((bmonth == 10 && bday > 22) || (bmonth == 11 && bday < 22)) {
                s="天蝎座";// 天蝎座
            } else if ((bmonth == 11 && bday > 21) || (bmonth == 12 && bday < 22)) {
                s="射手座";// 射手座
            } else if ((bmonth == 12 && bday > 21) || (bmonth == 1 && bday < 20)) {
                s="摩羯座";// 摩羯座
            } else if ((bmonth == 1 && bday > 19) || (bmonth == 2 && bday < 19)) {
                s="水瓶座";// 水瓶座
            } else if ((bmonth == 2 && bday > 18) || (bmonth == 3 && bday < 21)) {
                s="双鱼座";// 双鱼座
            }
        } else {
            s = "";
        }

        return s;
    }

    /**
     * 得到在线状态
     */
    public static String getOfflineStr(int loginTime, int logoutTime) {
        // Seconds since logout, taken from the current epoch seconds; a zero or negative gap, or a
        // logoutTime of 0 or less, gives the online label. Example: a gap of 5400 s is 90 minutes,
        // lands in the 60..1439 bucket and shows 90/60 = 1 hour; 10080 minutes (7 days) or more
        // shows a fixed 7-day label.
        int outlineTime = (int) (System.currentTimeMillis() / 1000 - logoutTime);
        if (outlineTime > 0 && logoutTime > 0) {
            String str = "";
            int minute = outlineTime / 60;
            if (minute >= 0 && minute < 30) {
                str = minute + "分钟前";
            } else if (minute >= 30 && minute < 60) {
                str = "半小时前";
            } else if (minute >= 60 && minute < 1440) {
                str = minute / 60 + "小时前";
            } else if (minute >= 1440 && minute < 10080) {
                str = minute / 1440 + "天前";
            } else {
                str = "7天前";
            }
            return str;
        } else {
            return "在线";
        }
    }


    /**
     * 获取年龄
     *
     * @param birthdayStr yyyy-MM-dd
     */
    public static int getAge(String birthdayStr) {
        int age = -1;
        // Returns -1 when the string is empty or RegexUtils.isDate rejects it.
        if (!TextUtils.isEmpty(birthdayStr) && RegexUtils.isDate(birthdayStr)) {
            long birthMills = TimeUtils.string2Millis(birthdayStr, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            long nowMills = TimeUtils.getNowMills();
            // Whole days between birth and now, counted from millis.
            long days = (nowMills - birthMills) / (24 * 3600 * 1000);
            double age1 = days / 365.0;
            // Years are taken as 365 days, and the *100 then /100 is integer division of an
            // already truncated value, so the result is the floor of years: 7300 days gives 20,
            // 7299 days gives 19.
            age = (int) (age1 * 100) / 100;
        }
        return age;
    }

    /**
     * 获取星座
     */
    public static String getStar(String birthdayStr) {
        String star = "";
        if (!TextUtils.isEmpty(birthdayStr) && RegexUtils.isDate(birthdayStr)) {
            // The sign lookup is left to utilcode's TimeUtils.getZodiac; empty or non-date input
            // returns an empty string.
            Date birthDate = TimeUtils.string2Date(birthdayStr, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            star = TimeUtils.getZodiac(birthDate);
        }
        return star;
    }


}
