/*
 * Callback delivering a membership status failure as one string.
 */
package com.galnetec.khorshid.interfaces;

public interface GetMemberShipStatusFailure {
    void getStatusFail(String temp);
}
