/*
 * Declares three POST endpoints under /gift_api: the gift wall top list, the gift wall details,
 * and wearing a nameplate. Each takes a request body built by the caller and returns a Single of
 * HttpResult.
 */
package com.talvavia.snake.net.tcp.api.gift;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.giftwall.GWDetailInfo;
import com.talvavia.snake.module.gift.send.wall.model.GiftRankModel;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiftWallApi extends HttpApi {

    @POST("/gift_api/gift_wall_toplist")
    Single<HttpResult<GiftRankModel>> getGiftRankTopList(@Body RequestBody body);

    @POST("/gift_api/gift_wall")
    Single<HttpResult<GWDetailInfo>> getGiftWallDetail(@Body RequestBody body);

    /**
     * The result body is typed as Object, so callers get no structured result data back.
     */
    @POST("/gift_api/wear_nameplate")
    Single<HttpResult<Object>> wearNameplate(@Body RequestBody body);

}
