/*
 * Retrofit declaration of one root GET that carries access_token as a query.
 */
package com.galnetec.khorshid.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface KhorshidServiceCharkhoneh {

    @GET("/")
    Call<Object> unSubMci(@Query("access_token") String accessToken);

}
