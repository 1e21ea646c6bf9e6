package com.dradebex.utils;

import java.util.Calendar;

/**
 * Age in whole years from a birthday written "year-month-day" (month 1..12, unpadded or padded).
 */
public class BirthdayToAgeUtil {
    /**
     * The age today: the difference of the years, less one when this year's birthday has not come
     * yet. A birthday that does not parse, or lies in the future, gives 0.
     */
    public static int BirthdayToAge(String birthday) {
        if (birthday == null) {
            return 0;
        }
        String[] parts = birthday.trim().split("-");
        if (parts.length != 3) {
            return 0;
        }
        int year;
        int month;
        int day;
        try {
            year = Integer.parseInt(parts[0].trim());
            month = Integer.parseInt(parts[1].trim());
            day = Integer.parseInt(parts[2].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int age = now.get(Calendar.YEAR) - year;
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age--;
        }
        return Math.max(age, 0);
    }
}
