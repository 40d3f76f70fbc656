/*
 * Callback delivering a membership status as a single boolean.
 */
package com.galnetec.khorshid.interfaces;

public interface GetMemberShipStatus {
    void getStatus(boolean status);
}
