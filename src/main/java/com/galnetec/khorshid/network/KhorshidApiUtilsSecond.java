/*
 * Creates KhorshidService like KhorshidApiUtils, but from the client that
 * KhorshidRetrofitClientSecond.getClient returns for BASE_URL.
 */
package com.galnetec.khorshid.network;

public class KhorshidApiUtilsSecond {
    public static final String BASE_URL = "https://api.service.example/";

    public static KhorshidService getKhorshidService() {

        return KhorshidRetrofitClientSecond.getClient(BASE_URL).create(KhorshidService.class);
    }
}
