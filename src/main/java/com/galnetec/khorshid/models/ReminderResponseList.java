/*
 * Holds one reminder decoded by Gson. The id, title, alarm time, alarm flag, done flag and longInt
 * have setters so they can be changed after decoding. The reapet and past values have only
 * getters.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReminderResponseList {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The alarm time and longInt are both plain strings, and no time or number parsing happens in
     * this class.
     */
    @SerializedName("alarm_time")
    @Expose
    private String alarmTime;
    /**
     * The is_alarm key maps to the alarm field, which is read through getAlarm, not isAlarm. Like
     * done and past, it is left false when its key is missing.
     */
    @SerializedName("is_alarm")
    @Expose
    private boolean alarm;
    @SerializedName("done")
    @Expose
    private boolean done;
    @SerializedName("long_int")
    @Expose
    private String longInt;
    @SerializedName("reapet")
    @Expose
    private String reapet;
    @SerializedName("past")
    @Expose
    private boolean past;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean getAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean getDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getLongInt() {
        return longInt;
    }

    public void setLongInt(String longInt) {
        this.longInt = longInt;
    }

    public String getReapet() {
        return reapet;
    }

    public boolean getPast() {
        return past;
    }
}
