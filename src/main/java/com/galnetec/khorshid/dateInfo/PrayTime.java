package com.galnetec.khorshid.dateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Prayer times of one day for a place, from the sun's position. getPrayerTimes returns seven
 * "HH:mm" strings in this order: dawn (sobh), sunrise, noon (zohr), afternoon (asr), sunset,
 * maghreb and isha. Dawn, maghreb and isha are the moments the sun's centre is a method's angle
 * below the horizon; sunrise and sunset are taken at 0.833 degrees below (refraction and the
 * sun's radius); asr is when a shadow is its object's length plus the noon shadow.
 */
public class PrayTime {

    /** Output format: 24-hour "HH:mm". */
    public static final int Time24 = 0;
    /** Institute of Geophysics, University of Tehran: dawn 17.7, maghreb 4.5, isha 14 degrees. */
    public static final int Tehran = 0;

    private double fajrAngle = 17.7, maghribAngle = 4.5, ishaAngle = 14;
    private int[] offsets = {0, 0, 0, 0, 0, 0, 0};

    /** Only Time24 is offered, so there is nothing to switch. */
    public void setTimeFormat(int timeFormat) {
    }

    public void setCalcMethod(int method) {
        if (method == Tehran) {
            fajrAngle = 17.7;
            maghribAngle = 4.5;
            ishaAngle = 14;
        }
    }

    /** Minutes added to each of the seven times, in the order getPrayerTimes returns them. */
    public void tune(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Times for the calendar's date (its YEAR, MONTH and DAY_OF_MONTH fields) at lat/lon in
     * degrees (north and east positive), in a zone timezone hours ahead of UT.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        // Julian day of that date's 0h UT
        double jd0 = julianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        // first guesses in local mean solar hours, refined twice with the sun's position at each
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        for (int pass = 0; pass < 2; pass++) {
            double[] next = new double[7];
            next[0] = 12 - hourAngle(-fajrAngle, sun(jd0, t[0], longitude), latitude);
            next[1] = 12 - hourAngle(-0.833, sun(jd0, t[1], longitude), latitude);
            next[2] = 12;
            double[] asrSun = sun(jd0, t[3], longitude);
            double asrAltitude = Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.toRadians(Math.abs(latitude - asrSun[0]))))));
            next[3] = 12 + hourAngle(asrAltitude, asrSun, latitude);
            next[4] = 12 + hourAngle(-0.833, sun(jd0, t[4], longitude), latitude);
            next[5] = 12 + hourAngle(-maghribAngle, sun(jd0, t[5], longitude), latitude);
            next[6] = 12 + hourAngle(-ishaAngle, sun(jd0, t[6], longitude), latitude);
            // local apparent solar time -> local mean solar time (equation of time at each moment)
            for (int i = 0; i < 7; i++) {
                next[i] -= sun(jd0, t[i], longitude)[1];
            }
            t = next;
        }
        ArrayList<String> times = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // local mean solar time -> zone time, plus the tuning minutes
            double hours = t[i] + timezone - longitude / 15 + offsets[i] / 60.0;
            times.add(format(hours));
        }
        return times;
    }

    /**
     * Hours from noon until the sun's centre is at the given altitude, for sun = {declination,
     * equation of time}.
     */
    private double hourAngle(double altitude, double[] sun, double latitude) {
        double lat = Math.toRadians(latitude), decl = Math.toRadians(sun[0]);
        double cosH = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
        return Math.toDegrees(Math.acos(cosH)) / 15;
    }

    /**
     * Sun's declination (degrees) and equation of time (hours) at localMeanHour of the day starting
     * at jd0, from the low-precision solar coordinates (mean longitude and anomaly, the equation of
     * centre and the obliquity of the ecliptic).
     */
    private double[] sun(double jd0, double localMeanHour, double longitude) {
        double n = jd0 + (localMeanHour - longitude / 15) / 24 - 2451545.0;
        double meanAnomaly = Math.toRadians(357.529 + 0.98560028 * n);
        double meanLongitude = 280.459 + 0.98564736 * n;
        double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(meanAnomaly) + 0.020 * Math.sin(2 * meanAnomaly));
        double obliquity = Math.toRadians(23.439 - 0.00000036 * n);
        double declination = Math.toDegrees(Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude)));
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude))) / 15;
        double equationOfTime = meanLongitude / 15 - rightAscension;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        return new double[]{declination, equationOfTime};
    }

    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** Rounds to the nearest minute, within 0..24 hours. */
    private String format(double hours) {
        int minutes = (int) Math.round(hours * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
