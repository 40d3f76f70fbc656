// Stand-in for PersianMaterialDateTimePicker's PersianCalendar: a Gregorian calendar that also
// reports its date in the Persian calendar (zero-based month, as the picker uses it).
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import com.calendar.CivilDate;
import com.calendar.DateConverter;
import com.calendar.PersianDate;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private PersianDate persian() {
        return DateConverter.civilToPersian(new CivilDate(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    public int getPersianYear() {
        return persian().getYear();
    }

    public int getPersianMonth() {
        return persian().getMonth() - 1;
    }

    public int getPersianDay() {
        return persian().getDayOfMonth();
    }

    public static String[] monthNames() {
        return MONTH_NAMES.clone();
    }
}
