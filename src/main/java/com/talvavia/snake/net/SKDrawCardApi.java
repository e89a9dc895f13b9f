package com.talvavia.snake.net;

import com.google.gson.JsonElement;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Card bag (draw card) calls.
 */
public interface SKDrawCardApi extends HttpApi {

    /** user_card and the card bag state */
    @POST("chest_api/get_draw_card_state")
    Single<HttpResult<JsonElement>> getDrawCardState(@Body RequestBody body);

    /** card_list of the draw card center */
    @POST("chest_api/get_draw_card_list")
    Single<HttpResult<JsonElement>> getDrawCardData(@Body RequestBody body);

    /** item_id, currency_type, num; data.reward_list */
    @POST("chest_api/draw_card")
    Single<HttpResult<JsonElement>> drawCard(@Body RequestBody body);

    /** 新手引导奖励 */
    @POST("chest_api/draw_card_newbie_reward")
    Single<HttpResult<JsonElement>> getDrawCardGuideReward(@Body RequestBody body);

    /** 引导完成标记 */
    @POST("chest_api/update_card_guide_flag")
    Single<HttpResult<JsonElement>> uploadCardGuideFlag(@Body RequestBody body);
}
