/*
 * A Retrofit service declaring one POST that takes a raw request body and returns a Single holding
 * the wrapped PTE server list.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.tool.PTEServerResult;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DebugApi extends HttpApi {
    /**
     * Because of the leading slash, Retrofit resolves this path against the host root, dropping
     * any path segment of the base URL.
     */
    @POST("/tool_api/list_pte_server")
    Single<HttpResult<PTEServerResult>> getPteServerList(@Body RequestBody body);

}
