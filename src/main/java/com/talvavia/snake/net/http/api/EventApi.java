/*
 * Sends two event requests through SkHttpClient.post. The pay-guide request sends currency,
 * difference amount, scene source and optional extra JSON. An inline GeneralHandler pulls
 * data.pack_info out of the reply as a PackModel. The banner request sends the login type and
 * leaves parsing to BannerListHandler.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.BannerListHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.GeneralHandler;

import java.util.HashMap;

public class EventApi {

    /**
     * 获取充值大礼包的信息
     *
     * @param currencyType currencyType
     * @param diffNum      diffNum
     */
    public static void getAppleChargePack(int currencyType, int diffNum, PaySence sence, BaseHandler.CallbackWithCode<PackModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currency_type", String.valueOf(currencyType));
        params.put("diff_num", String.valueOf(diffNum));
        // If reading source or extra throws, for example when sence is null, the exception is
        // logged. The request still goes out, without the fields that were not yet added.
        try {
            params.put("source", String.valueOf(sence.sence));
            // extra is serialized to a JSON string with a fresh Gson. A null extra leaves the key
            // out.
            if (sence.extra != null) {
                params.put("extra", new Gson().toJson(sence.extra));
            }
        } catch (Exception e) {
            CrashLog.logException(e);
        }
        SkHttpClient.post(UrlConfig.ACTIVITY_API_GET_PAY_GUIDE_PACK_INFO, params, new GeneralHandler<PackModel>(callback) {
            @Override
            public PackModel convert(JsonObject jsonObject) {
                // convert yields null in each of these cases: the body is null, data is missing or
                // JSON null, pack_info is absent, or parsing throws. For example, {"data":{}}
                // gives null.
                PackModel packModel = null;
                try {
                    if (null != jsonObject) {
                        // getAsJsonObject throws when data is not an object. The catch below turns
                        // that into a null result.
                        if (jsonObject.has("data") && jsonObject.get("data") != null && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").getAsJsonObject().has("pack_info")) {
                            packModel = new Gson().fromJson(jsonObject.get("data").getAsJsonObject().get("pack_info"), PackModel.class);
                        }
                    }
                } catch (Exception e) {
                    packModel = null;
                }
                return packModel;
            }
        });
    }


    /**
     * The login type is sent as a decimal string, and BannerListHandler builds the
     * StartBannerModel for the callback.
     */
    public static void getBannerList(final BaseHandler.Callback<StartBannerModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", String.valueOf(LoginHelper.getLoginType()));
        SkHttpClient.post(UrlConfig.GET_BANNER_LIST, params, new BannerListHandler(callback));
    }
}
