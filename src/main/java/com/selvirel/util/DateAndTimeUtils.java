package com.selvirel.util;

import java.util.Calendar;

/**
 * Age and star sign of a birth date.
 */
public class DateAndTimeUtils {

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** The first day of each month (1-12) that belongs to the next sign. */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** Full years from a "yyyy-M-d" birth date to today; 0 when it cannot be read. */
    public static int getAge(String birth) {
        try {
            String[] parts = birth.split("-");
            int year = Integer.parseInt(parts[0].trim());
            int month = Integer.parseInt(parts[1].trim());
            int day = Integer.parseInt(parts[2].trim());
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - year;
            int thisMonth = today.get(Calendar.MONTH) + 1;
            if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            return Math.max(age, 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The star sign of a month (1-12) and day, e.g. "03", "21" → 白羊座. */
    public static String getConstellation(String month, String day) {
        try {
            int m = Integer.parseInt(month.trim());
            int d = Integer.parseInt(day.trim());
            int index = d < SIGN_START_DAY[m - 1] ? m - 1 : m;
            return CONSTELLATIONS[index % 12];
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getBirthdayLabel(String month, String day) {
        return getConstellation(month, day);
    }
}
