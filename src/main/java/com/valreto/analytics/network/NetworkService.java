/*
 * Declares the three analytics calls, each with paths relative to BASE_URL. Each sends the
 * application id in an "application" header and a single form-encoded "data" field, and returns a
 * Call that runs only once the caller executes or enqueues it.
 */
package com.valreto.analytics.network;

import com.valreto.analytics.network.client_detail.ClientDetailResponse;
import com.valreto.analytics.network.event.EventResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface NetworkService {


    /**
     * Posts one event to event/add/ and reads the reply as EventResponse.
     */
    @FormUrlEncoded()
    @POST("event/add/")
    Call<EventResponse> senEvent(
            @Header("application") String applicationId,
            @Field("data") String eventDetail);

    @FormUrlEncoded()
    @POST("application/client_detail/")
    Call<ClientDetailResponse> addClientDetail(
            @Header("application") String applicationId,
            @Field("data") String clientDetail);

    /**
     * Takes the same header and field as addClientDetail, but is sent with PUT instead of POST.
     */
    @FormUrlEncoded()
    @PUT("application/client_detail")
    Call<ClientDetailResponse> editClientDetail(
            @Header("application") String applicationId,
            @Field("data") String clientDetail);
}
