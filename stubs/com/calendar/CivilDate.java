// Stand-in for the com.calendar date helpers of the Persian calendar module: a Gregorian (civil)
// date with 1-based month and day.
package com.calendar;

public class CivilDate {

    private final int year;
    private final int month;
    private final int day;

    public CivilDate(int year, int month, int day) {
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
}
