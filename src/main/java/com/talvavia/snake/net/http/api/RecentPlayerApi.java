/*
 * Declares the POST call that fetches the recent-player list for a Retrofit-style client,
 * returning the server's HttpResult wrapper around RecentPlayerServerModel as an RxJava
 * Observable.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.module.online.recentPlayer.dataModel.RecentPlayerServerModel;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RecentPlayerApi extends HttpApi {

    @POST("social_api/get_recent_player_list")
    Observable<HttpResult<RecentPlayerServerModel>> getRecentPlayerList(@Body RequestBody requestBody);
}
