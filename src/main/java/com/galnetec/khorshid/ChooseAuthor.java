/*
 * Callback through which a chosen author's title and id are passed on.
 */
package com.galnetec.khorshid;

public interface ChooseAuthor {
    void chooseAuthor(String authorTitle, Integer authorId);
}
