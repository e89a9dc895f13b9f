/*
 * Retrofit service for the endless reward endpoints: one posts a claim for a task and the other
 * reports a finished reward video. Both take a prebuilt request body and emit the raw JSON data
 * wrapped in HttpResult.
 */
package com.talvavia.snake.module.reward.endlessreward.net;

import com.google.gson.JsonElement;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EndlessRewardApi extends HttpApi {
    /**
     * 领取奖励接口
     */
    @POST("share/endless_reward/take")
    Observable<HttpResult<JsonElement>> getEndlessReward(@Body RequestBody params);

    /**
     * 上传广告结果接口
     */
    @POST("share/endless_reward/upload_ad")
    Observable<HttpResult<JsonElement>> uploadEndlessRewardAd(@Body RequestBody params);
}
