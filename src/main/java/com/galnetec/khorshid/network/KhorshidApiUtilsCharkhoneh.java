/*
 * Creates KhorshidServiceCharkhoneh against a base URL the caller supplies, so its root path
 * targets that host.
 */
package com.galnetec.khorshid.network;

public class KhorshidApiUtilsCharkhoneh {

    public static KhorshidServiceCharkhoneh getKhorshidServiceCharkhoneh(String charkhonehUnsubUrl) {

        return KhorshidRetrofitClientCharkhoneh.getClient(charkhonehUnsubUrl).create(KhorshidServiceCharkhoneh.class);
    }
}
