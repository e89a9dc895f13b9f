/*
 * Declares the nearby-players POST call for a Retrofit-style client: the body is a prebuilt
 * RequestBody, and the reply is an HttpResult wrapping NearPeopleServerModel, emitted through an
 * RxJava Observable.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleServerModel;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NearbyHttpApi extends HttpApi {

    @POST("nearby_api/get_nearby")
    Observable<HttpResult<NearPeopleServerModel>> getNearbyPeople(@Body RequestBody requestBody);
}
