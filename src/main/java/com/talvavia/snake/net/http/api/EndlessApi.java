/*
 * A Retrofit service with one POST for the endless pop banner. It takes a raw body and leaves the
 * result typed as Object.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EndlessApi extends HttpApi {

    /**
     * With no leading slash, Retrofit appends this path to the base URL's own path.
     */
    @POST("activity_api/endless_pop_banner")
    Single<HttpResult<Object>> reqPopBanner(@Body RequestBody params);
}
