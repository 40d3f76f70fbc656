package com.galnetec.khorshid.utils.autoFill;

/**
 * Receives the text of each incoming SMS, for filling in a confirm code.
 */
public interface SmsListener {
    void messageReceived(String messageText);
}
