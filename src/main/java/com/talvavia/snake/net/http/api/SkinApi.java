/*
 * Retrofit interface for skin, chest, diamond-balance and recent-list endpoints; each call posts a
 * caller-built RequestBody to a path resolved against the service's base URL. Methods returning
 * Single emit one HttpResult that wraps either a raw JsonObject or a typed model. judgeSkin and
 * callReturnSkin return Completable, which signals only completion or error. No request is sent
 * until the returned RxJava source is subscribed to.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.article.chest.GetChestInfoRspData;
import com.talvavia.snake.model.entity.article.chest.UseChestRspData;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.JudgeState;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.RecentInfo;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SkinApi extends HttpApi {

    @POST("skin_api/get_skin_list")
    Single<HttpResult<JsonObject>> getSkinList(@Body RequestBody requestBody);

    @POST("skin_api/judge")
    Completable judgeSkin(@Body RequestBody requestBody);

    @POST("skin_api/call_return")
    Completable callReturnSkin(@Body RequestBody requestBody);

    /**
     * This is the only path under prop_api rather than skin_api, and its raw JsonObject is left
     * for the caller to read.
     */
    @POST("prop_api/get_remain_diamond")
    Single<HttpResult<JsonObject>> getRemainDiamond(@Body RequestBody requestBody);

    @POST("skin_api/judge_state")
    Single<HttpResult<JudgeState>> getJudgeState(@Body RequestBody requestBody);

    @POST("skin_api/get_chest_info")
    Single<HttpResult<GetChestInfoRspData>> reqGetChestInfo(@Body RequestBody body);

    @POST("skin_api/use_chest")
    Single<HttpResult<UseChestRspData>> reqUseChest(@Body RequestBody body);

    @POST("skin_api/get_recent_list")
    Single<HttpResult<RecentInfo>> reqGetRecentInfo(@Body RequestBody body);
}
