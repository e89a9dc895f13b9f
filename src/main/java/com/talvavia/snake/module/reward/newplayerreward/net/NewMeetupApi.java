/*
 * Declares Retrofit POST endpoints for the new meetup reward flow. Each endpoint takes a request
 * body the caller has already built and returns an RxJava Observable of an HttpResult that wraps
 * raw JSON, so callers parse the payload themselves. The two V2 routes share the share/new_meetup
 * prefix.
 */
package com.talvavia.snake.module.reward.newplayerreward.net;

import com.google.gson.JsonElement;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewMeetupApi extends HttpApi {

    /**
     * 新邀请见面会上报广告
     */
    @POST("activity_api/upload_meetup_ad")
    Observable<HttpResult<JsonElement>> uploadMeetupAd(@Body RequestBody body);

    /**
     * 新邀请见面会上报广告
     */
    @POST("share/new_meetup/upload_ad")
    Observable<HttpResult<JsonElement>> uploadMeetupAdV2(@Body RequestBody body);

    /**
     * 新邀请见面会领取奖励
     */
    @POST("share/new_meetup/get_reward")
    Observable<HttpResult<JsonElement>> getMeetupRewardV2(@Body RequestBody body);
}
