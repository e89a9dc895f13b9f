/*
 * Declares the server endpoints as annotated interface methods; each is an HTTP POST whose path is
 * resolved against the base host of the HttpBuilder that OKHttpFactory gives ApiFactory. Every
 * method takes a ready-made RequestBody, and when that body is a FormBody, SKHttpInterceptor
 * rebuilds it with the common parameters before it is sent. Replies come wrapped in HttpResult,
 * with the payload either a model class or a raw Gson JsonElement or JsonObject for the caller to
 * read. Most methods return a Single; the check-in and event-center calls return an Observable.
 */
package com.talvavia.snake.net.oknet.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.activitycenter.EventDataModel;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.game.RelivePopupResult;
import com.talvavia.snake.model.entity.social.SocialNewServerData;
import com.talvavia.snake.model.entity.startup.UpgradeInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfoV2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SKServerApi extends HttpApi {

    /**
     * The count of new social items is parsed straight into SocialNewServerData.
     */
    @POST("social_api/get_new_num")
    Single<HttpResult<SocialNewServerData>> getSocialNewNum(@Body RequestBody body);

    /**
     * The certification list stays a raw JsonElement, so the caller decides how to read its shape.
     */
    @POST("social_api/get_certification_list")
    Single<HttpResult<JsonElement>> getVerifiedList(@Body RequestBody body);

    /**
     * Only the check-in state is typed; the in and re calls below return a raw JsonElement.
     */
    @POST("reward_api/checkin/info")
    Observable<HttpResult<SignInStateInfoV2>> getSignInStateV2(@Body RequestBody body);

    @POST("reward_api/checkin/in")
    Observable<HttpResult<JsonElement>> signInV2(@Body RequestBody body);

    @POST("reward_api/checkin/re")
    Observable<HttpResult<JsonElement>> reSignIn(@Body RequestBody body);

    /**
     * The event list and its reward exchange share the event_api prefix and the Observable return
     * type.
     */
    @POST("event_api/get_event_list_v2")
    Observable<HttpResult<EventDataModel>> getActivityCenterEvent(@Body RequestBody body);

    @POST("event_api/exchange_reward_v2")
    Observable<HttpResult<JsonElement>> exchangeRewardV2(@Body RequestBody body);

    /**
     * The upgrade check maps into UpgradeInfo and emits exactly one result or error, as a Single
     * does.
     */
    @POST("version_api/check_upgrade")
    Single<HttpResult<UpgradeInfo>> checkUpgrade(@Body RequestBody body);

    // 上传分数
    @POST("top_list_v2/update_score")
    Single<HttpResult<OffGameScoreInfo>> updateScore(@Body RequestBody body);

    // 复活弹窗
    @POST("top_list_v2/relive_popup")
    Single<HttpResult<RelivePopupResult>> reqRelivePopup(@Body RequestBody body);

    // 上传分数
    @POST("donoeat_api/upload_score")
    Single<HttpResult<JsonObject>> uploadDonoEatScore(@Body RequestBody body);

    // 上传分数
    @POST("huge_api/upload_score")
    Single<HttpResult<JsonObject>> uploadEndlessHugeScore(@Body RequestBody body);

    // 上传分数
    @POST("net_api/upload_score")
    Single<HttpResult<JsonObject>> uploadDirectionLimitScore(@Body RequestBody body);

    /**
     * Floating entry data is typed as FloatingInfo; the ad, config and farm calls below return a
     * loose JsonObject.
     */
    @POST("activity_api/get_floating_info")
    Single<HttpResult<FloatingInfo>> getFloatingInfo(@Body RequestBody body);

    @POST("ad_api/get_toast_btn")
    Single<HttpResult<JsonObject>> getAdToastBtn(@Body RequestBody body);

    @POST("ad_api/finish_view")
    Single<HttpResult<JsonObject>> reportAdFinishView(@Body RequestBody body);

    @POST("config/public_news_config")
    Single<HttpResult<JsonObject>> getPublicNewConfig(@Body RequestBody body);

    @POST("farm_api/beginner_state")
    Single<HttpResult<JsonObject>> getBeginnerState(@Body RequestBody body);

}
