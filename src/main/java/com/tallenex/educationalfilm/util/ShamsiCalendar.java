/*
 * The constructor converts a Date into Shamsi year, month and day, plus the month name, stored in
 * public fields. It counts days from a fixed origin, removes whole 33-year and 4-year cycles, and
 * then splits what is left into months.
 */
package com.tallenex.educationalfilm.util;

import java.util.Calendar;
import java.util.Date;

/**
 * The Shamsi (Solar Hijri) date of a day.
 */
public class ShamsiCalendar {

    /**
     * Month names, indexed by month - 1 at the end of the constructor.
     */
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /**
     * Days before each Gregorian month in a common year, indexed by month - 1.
     */
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public int year;
    public int month;
    public int date;
    public String strMonth;

    public ShamsiCalendar(Date gregorianDate) {
        // Calendar.getInstance uses the default time zone, so the day read from the Date follows
        // the device's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(gregorianDate);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);

        // days since the Shamsi epoch, counted in 33-year cycles of 12053 days and 4-year spans of 1461
        int leapYears = gm > 2 ? gy + 1 : gy;
        // For January and February leapYears is gy, so the leap-day count stops before this year;
        // from March it is gy + 1 and includes this year's 29 February.
        long days = 355666 + 365L * gy + (leapYears + 3) / 4 - (leapYears + 99) / 100 + (leapYears + 399) / 400
                + gd + DAYS_BEFORE_MONTH[gm - 1];
        year = -1595 + 33 * (int) (days / 12053);
        days %= 12053;
        year += 4 * (int) (days / 1461);
        days %= 1461;
        // The first year of a 4-year span has 366 days (0..365); past it, days 366 becomes year +
        // 1 and day 0.
        if (days > 365) {
            year += (int) ((days - 1) / 365);
            days = (days - 1) % 365;
        }
        // Months 1-6 have 31 days and months 7-12 have 30, e.g. days 185 is month 6 day 31, and
        // 186 is month 7 day 1.
        if (days < 186) {
            month = 1 + (int) (days / 31);
            date = 1 + (int) (days % 31);
        } else {
            month = 7 + (int) ((days - 186) / 30);
            date = 1 + (int) ((days - 186) % 30);
        }
        strMonth = MONTHS[month - 1];
    }
}
