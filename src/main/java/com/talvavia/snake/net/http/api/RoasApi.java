/*
 * Posts an event body to /ta; as a Completable it reports only completion or failure, not a reply
 * body.
 */
package com.talvavia.snake.net.http.api;

import io.reactivex.rxjava3.core.Completable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RoasApi {
    @POST("/ta")
    Completable trackRoasEvent(@Body RequestBody requestBody);
}
