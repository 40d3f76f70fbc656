/*
 * Computes today's Islamic date by arithmetic alone and formats it. kuwaiticalendar turns the
 * current Gregorian date, shifted back two days, into a Julian day number. It then turns that
 * number back into a Gregorian date and also into a tabular Hijri day, month and year, returning
 * all of them in one array. writeIslamicDate adds the user's saved day offset to the Hijri day,
 * looks up the month name and converts the digits to Persian.
 */
package com.galnetec.khorshid.dateInfo;

import android.app.Activity;
import android.util.Log;

import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.Calendar;

public class DateHijri {

    static double[] kuwaiticalendar(boolean adjust) {
        int adjustmentDay = (!adjust) ? 1 : 0;
        Calendar cal = Calendar.getInstance();
        if (adjust) {
            long time = cal.getTimeInMillis();
            cal.setTimeInMillis(time + (adjustmentDay * 86400000));
        }
        // Two days are subtracted from the calendar day before conversion, so every result is for
        // a date two days earlier than the calendar reading, less one day for the Julian day
        // stored in the result.
        double day = ((double) cal.get(Calendar.DAY_OF_MONTH)) - 2;
        double month = ((double) cal.get(Calendar.MONTH)) + 1;
        double year = ((double) cal.get(Calendar.YEAR));
        // January and February are counted as months 13 and 14 of the previous year. For example,
        // February 2024 becomes month 14 of 2023.
        if (month < 3) {
            year--;
            month += 12;
        }
        double a = ((double) (int) (year / 100));
        double b = 2.0 - a + ((double) (int) (a / 4.0));
        // Years before 1583 get no leap-rule correction. Year 1582 gets a -10 day correction after
        // the 4th of October, and also in any later month.
        if (year < 1583) b = 0;
        if (year == 1582) {
            if (month > 10) b = -10;
            if (month == 10) {
                b = 0;
                if (day > 4) b = -10;
            }
        }
        double jd = ((double) (int) ((year + 4716) * 365.25))
                + ((double) (int) ((month + 1) * 30.6001)) + day + b - 1524.0;
        b = 0;
        if (jd > 2299160) {
            a = ((double) (int) ((jd - 1867216.25) / 36524.25));
            b = 1.0 + a - ((double) (int) (a / 4.0));
        }
        double bb = jd + b + 1524.0;
        double cc = ((double) (int) ((bb - 122.1) / 365.25));
        double dd = (int) (365.25 * cc);
        int ee = (int) ((bb - dd) / 30.6001);
        day = (bb - dd) - ((double) (int) (30.6001 * ee));
        month = ((double) ee) - 1;
        if (ee > 13) {
            cc = cc + 1;
            month = ((double) ee) - 13;
        }
        year = cc - 4716;
        double wd = gmod(jd + 1, 7) + 1;
        double epochastro = 1948084;
        double shift1 = 0.1335;
        double cycle;
        double z = jd - epochastro;
        cycle = (int) (z / 10631.0);
        z = z - 10631.0 * cycle;
        double aa = (int) ((z - shift1) / 354.36666666666666666666666666667);
        double iy = 30.0 * cycle + aa;
        z = z - (int) ((354.36666666666666666666666666667 * aa) + shift1);
        double im = (int) ((z + 28.5001) / 29.5);
        // The month is clamped to 12 so the zero-based result, im - 1, always indexes one of the
        // twelve month names.
        if (im == 13) im = 12;
        double id = z - (int) ((29.5001 * im) - 29);

        double myRes[] = new double[8];
        myRes[0] = day; //calculated day (CE)
        myRes[1] = month - 1; //calculated month (CE)
        myRes[2] = year; //calculated year (CE)
        myRes[3] = jd - 1; //julian day number
        myRes[4] = wd - 1; //weekday number
        myRes[5] = id; //day in hijri
        myRes[6] = im - 1; //month in hijri
        myRes[7] = iy; //year in hijri
        return myRes;
    }

    /** Modulo that stays non-negative for a positive divisor.
     */
    static double gmod(double n, double m) {
        // For example, gmod(-3, 7) gives (-3 % 7 + 7) % 7 = (-3 + 7) % 7 = 4, whereas -3 % 7 alone
        // gives -3.
        return ((n % m) + m) % m;
    }

    /** Returns today's Hijri date, shifted by the saved day offset,
     written with Persian digits.
     */
    public static String writeIslamicDate(Activity mContext) {

        String[] weekDays = {"Ahad", "Ithnin", "Thulatha", "Arbaa", "Khams", "Jumuah", "Sabt"};
        String[] islMonths = {"\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631",
                "\u0631\u0628\u06cc\u0639\u200c\u0627\u0644\u0627\u0648\u0644",
                "\u0631\u0628\u06cc\u0639\u200c\u0627\u0644\u062b\u0627\u0646\u06cc",
                "\u062c\u0645\u0627\u062f\u06cc\u200c\u0627\u0644\u0627\u0648\u0644",
                "\u062c\u0645\u0627\u062f\u06cc\u200c\u0627\u0644\u062b\u0627\u0646\u06cc", "\u0631\u062c\u0628",
                "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644",
                "\u0630\u06cc\u0642\u0639\u062f\u0647", "\u0630\u06cc\u062d\u062c\u0647"};
        double[] r = kuwaiticalendar(true);
        // The offset is added to the day only, without rolling over into the month. A day of 30
        // with offset 1 prints 31 with the same month. A non-numeric saved offset makes
        // Integer.valueOf throw.
        String todayDate = ((int) r[5] + Integer.valueOf(PrefUtils.getFromPrefs(mContext, "__HIJRI_DAY_OFFSET__", "0"))) + " " + islMonths[(int) r[6]] + " " + (int) r[7];
        Log.e("DATEHIJRI", "writeIslamicDate: " + (int) r[5]);

        return Utilities.toPersianNumber(todayDate);
    }
}
