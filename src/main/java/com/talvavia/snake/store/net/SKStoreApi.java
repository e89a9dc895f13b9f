/*
 * Retrofit interface for two store POST endpoints; each takes a prebuilt OkHttp request body and
 * emits one HttpResult in an RxJava Single, carrying either month card data or charge VIP data.
 */
package com.talvavia.snake.store.net;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.store.model.define.MonthCardResult;
import com.talvavia.snake.store.model.entity.GetStoreVipInfoRspData;

import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SKStoreApi extends HttpApi {
    /**
     * 获取月卡信息
     */
    @POST("month_card_api/info")
    Single<HttpResult<MonthCardResult>> getMonthCard(@Body RequestBody requestBody);

    /**
     * 获取充值VIP信息
     */
    @POST("vip_api/get_charge_vip_info")
    Single<HttpResult<GetStoreVipInfoRspData>> getVipInfo(@Body RequestBody requestBody);
}
