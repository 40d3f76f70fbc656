package com.galnetec.khorshid.models;

/**
 * One prayer time of the day: its name, its clock time, its icon and its time in milliseconds.
 */
public class OqatShari {

    private String time;
    private String hour;
    private int icon;
    private long milli;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public long getMilli() {
        return milli;
    }

    public void setMilli(long milli) {
        this.milli = milli;
    }
}
