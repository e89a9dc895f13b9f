/*
 * Declares Retrofit POST endpoints for profile, homepage skin, following, block-list and ranking
 * actions, each taking a request body the caller has already built. The paths are relative, so
 * they resolve against the base URL of the Retrofit instance that creates this service. Every
 * method declared here except getRank returns an RxJava Single that completes with one HttpResult.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.rank.RankFriendModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserHttpApi extends HttpApi {

    @POST("user_api/update_nickname")
    Single<HttpResult<JsonObject>> updateNick(@Body RequestBody body);
  
    @POST("skin_api/update_homepage_show_state")
    Single<HttpResult<Object>> updateHomepageShowState(@Body RequestBody body);

    @POST("skin_api/update_homepage_open_state")
    Single<HttpResult<Object>> updateHomepageOpenState(@Body RequestBody body);

    @POST("skin_api/update_social_bg")
    Single<HttpResult<Object>> updateSocialBg(@Body RequestBody body);

    /**
     * The result is a map with string keys and one Person per entry, so several users can be
     * loaded in a single request.
     */
    @POST("user_api/multi_get_target_user")
    Single<HttpResult<Map<String, Person>>> getMultiUser(@Body RequestBody body);

    @POST("user_api/get_target_user_info")
    Single<HttpResult<Person>> getTargetUser(@Body RequestBody body);

    @POST("user_api/like_super_show")
    Single<HttpResult<Object>> likeSuperShow(@Body RequestBody body);

    /**
     * focus and unFocus call add_following and delete_following; focus returns raw JSON while
     * unFocus returns an untyped Object.
     */
    @POST("friend_api/add_following")
    Single<HttpResult<JsonElement>> focus(@Body RequestBody body);

    @POST("friend_api/delete_following")
    Single<HttpResult<Object>> unFocus(@Body RequestBody body);

    /**
     * getBlockList and getUserBlackList call different paths, get_user_black_list and
     * user_black_list, and both return raw JSON.
     */
    @POST("friend_api/get_user_black_list")
    Single<HttpResult<JsonElement>> getBlockList(@Body RequestBody body);

    @POST("user_api/update_guide_flag")
    Single<HttpResult<Object>> updateGuideFlag(@Body RequestBody body);

    /**
     * Adding a user to the block list returns that entry as a Person.
     */
    @POST("friend_api/add_black_user")
    Single<HttpResult<Person>> addBlockList(@Body RequestBody body);

    @POST("friend_api/delete_black_user")
    Single<HttpResult<Object>> deleteBlockList(@Body RequestBody body);

    @POST("friend_api/set_friend_remark")
    Single<HttpResult<Object>> setFriendRemark(@Body RequestBody body);

    @POST("friend_api/user_black_list")
    Single<HttpResult<JsonElement>> getUserBlackList(@Body RequestBody body);

    /**
     * Returns an Observable rather than a Single, unlike the other methods declared here.
     */
    @POST("score_api/get_rank")
    Observable<HttpResult<RankFriendModel>> getRank(@Body RequestBody body);

    @POST("skin_api/update_home_pendant")
    Single<HttpResult<Object>> updateHomepagePendantState(@Body RequestBody body);
}
