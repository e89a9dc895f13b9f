/*
 * Declares one POST endpoint that sends a prepared request body to the pass-check state path and
 * emits the wrapped state model through a Single.
 */
package com.talvavia.snake.battlepass.net.http;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.battlepass.model.entity.PassStateModel;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BattlePassApi extends HttpApi {
    @POST("activity_api/pass_check/v2/get_state")
    Single<HttpResult<PassStateModel>> getState(@Body RequestBody body);

}
