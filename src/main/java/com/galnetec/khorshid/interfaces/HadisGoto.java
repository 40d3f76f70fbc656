/*
 * Callback delivering an integer id and a book string to HadisGoto.
 */
package com.galnetec.khorshid.interfaces;

public interface HadisGoto {
    void HadisGoto(int id, String book);
}
