package com.talvavia.snake.net.tcp.api.gift;

import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.module.gift.send.data.model.GetWishGiftInfoResult;
import com.talvavia.snake.module.gift.send.data.model.WishGiftCareDetail;
import com.talvavia.snake.module.gift.send.data.model.WishGiftCareTopModel;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Wish-gift calls of the gift panel.
 */
public interface GiftApiV2 extends HttpApi {

    /** target_uid: wish gifts and gift wall of the user */
    @POST("gift_api/get_wish_gift_info")
    Single<HttpResult<GetWishGiftInfoResult>> getWishGiftInfo(@Body RequestBody body);

    /** type, idx, gift_id, need; data.gift_info */
    @POST("gift_api/set_wish_gift")
    Single<HttpResult<JsonObject>> setWishGift(@Body RequestBody body);

    /** target_uid: top protectors of the user's wish */
    @POST("gift_api/get_wish_gift_care_list")
    Single<HttpResult<WishGiftCareTopModel>> getWishGiftCareList(@Body RequestBody body);

    /** target_uid, page, size */
    @POST("gift_api/get_wish_gift_care_detail")
    Single<HttpResult<WishGiftCareDetail>> getWishGiftCareDetail(@Body RequestBody body);
}
