// Stand-in for the com.calendar date helpers of the Persian calendar module: a Persian (solar
// Hijri) date with 1-based month and day.
package com.calendar;

public class PersianDate {

    private final int year;
    private final int month;
    private final int day;

    public PersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PersianDate)) return false;
        PersianDate other = (PersianDate) o;
        return year == other.year && month == other.month && day == other.day;
    }
}
