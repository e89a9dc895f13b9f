/*
 * Declares the POST call that uploads a report for a Retrofit-style client; the caller builds the
 * body and receives an HttpResult holding a ReportResultModel.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.social.report.ReportResultModel;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApi extends HttpApi {

    @POST("tool_api/upload_report")
    Observable<HttpResult<ReportResultModel>> uploadReport(@Body RequestBody requestBody);
}
