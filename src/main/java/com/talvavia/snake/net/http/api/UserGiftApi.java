package com.talvavia.snake.net.http.api;

import com.google.gson.JsonElement;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.gift.GiftDetail;
import com.talvavia.snake.model.entity.gift.GiftRecord;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Gift light-up (gift illustration) calls of a user's profile.
 */
public interface UserGiftApi extends HttpApi {

    /** uid, gift_id, target_uid */
    @POST("gift_api/get_gift_detail")
    Single<HttpResult<GiftDetail>> getGiftDetail(@Body RequestBody body);

    /** uid, target_uid, gift_id: who sent the owner this gift */
    @POST("gift_api/get_gift_record")
    Single<HttpResult<GiftRecord>> getGiftRecord(@Body RequestBody body);

    /** uid, target_uid: the owner's light-up page was viewed */
    @POST("gift_api/upload_view_status")
    Single<HttpResult<JsonElement>> uploadViewStatus(@Body RequestBody body);
}
