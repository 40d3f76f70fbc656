/*
 * Callback receiving the permissions not yet granted, optionally with a request code.
 */
package com.galnetec.khorshid.interfaces;

import java.util.ArrayList;

public interface GetPermission {
    void getPermission(ArrayList<String> notGivenPermissions);
    void getPermission(ArrayList<String> notGivenPermissions,int requestCode);
}
