/*
 * Creates the KhorshidService API from the client that KhorshidRetrofitClient.getClient returns
 * for BASE_URL.
 */
package com.galnetec.khorshid.network;

public class KhorshidApiUtils {
    public static final String BASE_URL = "https://api.service.example/";

    public static KhorshidService getKhorshidService() {

        return KhorshidRetrofitClient.getClient(BASE_URL).create(KhorshidService.class);
    }
}
