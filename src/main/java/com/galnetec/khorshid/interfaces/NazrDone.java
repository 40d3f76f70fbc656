package com.galnetec.khorshid.interfaces;

import com.galnetec.khorshid.models.NazrResponse;

/**
 * Callback delivering a NazrResponse to its NazrDone method.
 */
public interface NazrDone {
    void NazrDone(NazrResponse nazrResponse);
}
