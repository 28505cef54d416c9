/*
 * Declares the ringtone server's count call as a Retrofit interface and builds a client for it.
 * The call is form-encoded and answers asynchronously through its Callback.
 */
package com.garnelin.ringmexiconowring.network;

import com.garnelin.ringmexiconowring.c.ApiConfig;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The ringtone server's API.
 */
public interface RingApi {

    /** Counts one download (type "dl_count") of the server's item. */
    @FormUrlEncoded
    @POST("/count")
    void logCount(@Field("user") String user, @Field("key") String key, @Field("type") String type,
                  @Field("item") String item, @Field("app") String app, Callback<Object> callback);

    /** debug logs the requests and responses. */
    static RingApi create(boolean debug) {
        // The endpoint is read when create runs, so a later change to ApiConfig.baseUrl reaches
        // only clients created afterwards. FULL logs request and response headers and bodies.
        return new RestAdapter.Builder()
                .setEndpoint(ApiConfig.baseUrl)
                .setLogLevel(debug ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .build()
                .create(RingApi.class);
    }
}
