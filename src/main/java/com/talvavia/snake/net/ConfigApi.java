package com.talvavia.snake.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.module.game.snake.team.TeamAiLevelConfigPool;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit config calls (the legacy static config calls are net.http.api.ConfigApi).
 */
public interface ConfigApi extends HttpApi {

    /** 商品配置 (product_config) */
    @POST("config/get_product_config")
    Single<HttpResult<JsonObject>> getProductConfig(@Body RequestBody body);

    /** 穿戴资源上报 */
    @POST("upload_api/wear_resource_salog")
    Single<HttpResult<JsonElement>> uploadWearResourceSalog(@Body RequestBody body);

    /** 组队AI配置 (game_mode, mode_version, config_version) */
    @POST("config/get_team_ai_config")
    Single<HttpResult<TeamAiLevelConfigPool>> getTeamAiConfig(@Body RequestBody body);
}
