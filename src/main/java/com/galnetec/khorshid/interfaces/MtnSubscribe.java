package com.galnetec.khorshid.interfaces;

/**
 * Callback delivering a phone number string to its subscribe method.
 */
public interface MtnSubscribe {
    void subscribe(String phone);
}
