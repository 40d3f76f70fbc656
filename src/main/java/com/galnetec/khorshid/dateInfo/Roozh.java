package com.galnetec.khorshid.dateInfo;

import com.calendar.CivilDate;
import com.calendar.DateConverter;
import com.calendar.PersianDate;

/**
 * Persian/Gregorian date converter. GregorianToPersian works with 1-based months, as printed
 * dates use them. PersianToGregorian takes the zero-based month of the date picker and gives a
 * zero-based month, ready for Calendar.MONTH.
 */
public class Roozh {

    private int year;
    private int month;
    private int day;

    public void GregorianToPersian(int year, int month, int day) {
        PersianDate persianDate = DateConverter.civilToPersian(new CivilDate(year, month, day));
        this.year = persianDate.getYear();
        this.month = persianDate.getMonth();
        this.day = persianDate.getDayOfMonth();
    }

    public void PersianToGregorian(int year, int month, int day) {
        CivilDate civilDate = DateConverter.persianToCivil(new PersianDate(year, month + 1, day));
        this.year = civilDate.getYear();
        this.month = civilDate.getMonth() - 1;
        this.day = civilDate.getDayOfMonth();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
