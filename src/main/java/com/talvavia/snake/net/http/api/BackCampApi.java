/*
 * Retrofit service for the back_camp endpoints. Each method POSTs the given RequestBody to a path
 * relative to the service's base URL and returns a Single carrying an HttpResult, holding either
 * raw JSON or a parsed BackConfig.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.app.config.back.BackConfig;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BackCampApi extends HttpApi {

    //获取小红点
    @POST("back_camp/red_dot")
    Single<HttpResult<JsonObject>> getBackCampRedDot(@Body RequestBody requestBody);

    //获取回归配置
    @POST("back_camp/get_config")
    Single<HttpResult<BackConfig>> getBackConfig(@Body RequestBody requestBody);

    //上报关闭回归开启
    @POST("back_camp/close_back_open")
    Single<HttpResult<JsonObject>> uploadCloseBackOpen(@Body RequestBody requestBody);
}
