/*
 * Declares the POST call that fetches the rebate state for a Retrofit-style client, returning it
 * inside an HttpResult through an RxJava Observable.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.RebateState;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SKPayApi extends HttpApi {

    @POST("share/get_rebate_state")
    Observable<HttpResult<RebateState>> getRebateState(@Body RequestBody requestBody);
}
