/*
 * Holds one KefuUserInfo, seeded from a cache file when the lazily created singleton is built and
 * replaced whenever a server fetch returns data. The static getServerData wraps the callback-based
 * API in an RxJava Single that fails with NetException on a failure or a null payload. Each
 * successful response's msg string is written to the same cache file on the IO scheduler, and
 * getData hands out copies of the current value.
 */
package com.talvavia.snake.model.manager.customerservice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.net.exception.NetException;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.module.customerservice.model.KefuUserInfo;
import com.talvavia.snake.net.http.api.KefuUserInfoApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Single;

public class KefuUserInfoManager {
    /**
     * volatile together with the double-checked lock in getInstance keeps construction to one
     * instance and lets other threads see it fully built.
     */
    private static volatile KefuUserInfoManager sInstance;
    private KefuUserInfo mKefuUserInfo;

    public static KefuUserInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (KefuUserInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new KefuUserInfoManager();
                }
            }
        }
        return sInstance;
    }

    public static Single<KefuUserInfo> getServerData() {
        return Single.create(emitter -> {
            getInstance().getServerData(new BaseHandler.Callback<KefuUserInfo>() {
                @Override
                public void onSuccess(KefuUserInfo data, String msg) {
                    if (data != null) {
                        emitter.onSuccess(data);
                    } else {
                        emitter.onError(new NetException("data parse null"));
                    }
                }

                @Override
                public void onFail(String msg) {
                    emitter.onError(new NetException(msg));
                }
            });
        });
    }

    private KefuUserInfoManager() {
        // Starting from an empty object leaves a usable value when the cache is missing or
        // unreadable; checkEmpty runs after loading either way.
        mKefuUserInfo = new KefuUserInfo();
        initLocal();
        mKefuUserInfo.checkEmpty();
    }

    private void initLocal() {
        try {
            String strJson = FileIOUtil.readFile("kefu_user_info_v2.a");
            if (TextUtils.isEmpty(strJson)) {
                return;
            }
            JsonObject rj = new JsonParser().parse(strJson).getAsJsonObject();
            mKefuUserInfo = new Gson().fromJson(rj, KefuUserInfo.class);
            //手动存储InfoList相关json
            mKefuUserInfo.infoListStr = rj.get("user_info").toString();
        } catch (Exception e) {
            mKefuUserInfo = new KefuUserInfo();
        }
    }

    private void getServerData(BaseHandler.Callback<KefuUserInfo> callback) {
        KefuUserInfoApi.getKefuUserInfo(new BaseHandler.Callback<KefuUserInfo>() {
            @Override
            public void onSuccess(KefuUserInfo data, String msg) {
                //不管这边有没有变化都走缓存保存
                RxSchedulers.runIO(() ->FileIOUtil.writeFile("kefu_user_info_v2.a", msg));
                if (data != null) {
                    mKefuUserInfo = data;
                }
                if (callback != null) {
                    // An empty msg is forwarded, so callers get the parsed data but not the raw
                    // response.
                    callback.onSuccess(data, "");
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    public KefuUserInfo getData() {
        // Callers receive a copy, so changing it does not alter the cached value.
        return mKefuUserInfo.copy();
    }
}
