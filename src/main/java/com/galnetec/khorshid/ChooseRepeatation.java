/*
 * Callback through which a chosen repetition option's title and value are passed on.
 */
package com.galnetec.khorshid;

public interface ChooseRepeatation {
    void chooseRepeatation(String title , String value);
}
