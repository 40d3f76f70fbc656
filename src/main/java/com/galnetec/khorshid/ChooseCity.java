/*
 * Callback through which a chosen city's name and coordinates are passed on.
 */
package com.galnetec.khorshid;

public interface ChooseCity {
    void chooseCity(String cityName , double lat , double lng);
}
