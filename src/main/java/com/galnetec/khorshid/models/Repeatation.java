/*
 * Plain holder for a repetition option's name and English name, with no JSON or database mapping.
 */
package com.galnetec.khorshid.models;

public class Repeatation {
    private String repeatationName , repeatationEnName;

    public String getRepeatationName() {
        return repeatationName;
    }

    public void setRepeatationName(String repeatationName) {
        this.repeatationName = repeatationName;
    }

    public String getRepeatationEnName() {
        return repeatationEnName;
    }

    public void setRepeatationEnName(String repeatationEnName) {
        this.repeatationEnName = repeatationEnName;
    }
}
