// Stand-in for the com.calendar date helpers of the Persian calendar module: converts between
// Persian and Gregorian dates through the Julian day number. Persian leap years follow the
// 33-year arithmetic cycle, counted from 1 Farvardin 1400 = 21 March 2021.
package com.calendar;

public class DateConverter {

    private static final int JDN_1400 = civilToJdn(2021, 3, 21);

    public static CivilDate persianToCivil(PersianDate persian) {
        return jdnToCivil(persianToJdn(persian.getYear(), persian.getMonth(), persian.getDayOfMonth()));
    }

    public static PersianDate civilToPersian(CivilDate civil) {
        return jdnToPersian(civilToJdn(civil.getYear(), civil.getMonth(), civil.getDayOfMonth()));
    }

    static boolean isPersianLeap(int year) {
        return ((25 * year + 11) % 33 + 33) % 33 < 8;
    }

    static int persianYearLength(int year) {
        return isPersianLeap(year) ? 366 : 365;
    }

    public static int persianMonthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isPersianLeap(year) ? 30 : 29;
    }

    static int persianToJdn(int year, int month, int day) {
        int jdn = JDN_1400;
        for (int y = 1400; y < year; y++) jdn += persianYearLength(y);
        for (int y = year; y < 1400; y++) jdn -= persianYearLength(y);
        jdn += month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30;
        return jdn + day - 1;
    }

    static PersianDate jdnToPersian(int jdn) {
        int year = 1400;
        int start = JDN_1400;
        while (jdn < start) {
            year--;
            start -= persianYearLength(year);
        }
        while (jdn >= start + persianYearLength(year)) {
            start += persianYearLength(year);
            year++;
        }
        int dayOfYear = jdn - start;
        if (dayOfYear < 186) return new PersianDate(year, dayOfYear / 31 + 1, dayOfYear % 31 + 1);
        dayOfYear -= 186;
        return new PersianDate(year, dayOfYear / 30 + 7, dayOfYear % 30 + 1);
    }

    static int civilToJdn(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    static CivilDate jdnToCivil(int jdn) {
        int a = jdn + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        int day = e - (153 * m + 2) / 5 + 1;
        int month = m + 3 - 12 * (m / 10);
        int year = 100 * b + d - 4800 + m / 10;
        return new CivilDate(year, month, day);
    }
}
