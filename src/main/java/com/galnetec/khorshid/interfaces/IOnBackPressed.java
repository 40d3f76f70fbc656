/*
 * Callback whose onBackPressed method reports its outcome as a boolean.
 */
package com.galnetec.khorshid.interfaces;

public interface IOnBackPressed {
    boolean onBackPressed();
}
