/*
 * Sends the device location to the server and fetches the list of nearby players. The upload goes
 * through SkHttpClient as form parameters. The fetch uses NearbyHttpApi, obtained from the
 * INetAssembly service, and delivers its result on the Android main thread.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleServerModel;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.SimpleBaseHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.observer.HttpResultObserver;
import com.talvavia.snake.utils.LocationExt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class NearbyApi {

    // 更新当前位置到 服务器
    public static void uploadLocation(BaseHandler.Callback callback) {
        HashMap<String, String> map = new HashMap<>();
        // All five fields are read from LocationExt at call time and converted with
        // String.valueOf, so the server gets whatever LocationExt holds when this runs.
        map.put("longitude", String.valueOf(LocationExt.getLongitude()));
        map.put("latitude", String.valueOf(LocationExt.getLatitude()));
        map.put("country", String.valueOf(LocationExt.getCountry()));
        map.put("province", String.valueOf(LocationExt.getProvince()));
        map.put("city", String.valueOf(LocationExt.getCity()));
        SkHttpClient.post(UserUrl.NEARBY_UPLOAD_LOCATION, map, new SimpleBaseHandler(callback));
    }

    // 拉取附近列表
    public static void getNearbyPeopleModel(double longitude, double latitude, BaseHandler.Callback<NearPeopleServerModel> callback) {
        // The coordinates come from the caller here, not from LocationExt; observeOn moves both
        // outcomes onto the main thread before the callback runs, and subscribe is what starts the
        // request.
        AssemblyServer.get(INetAssembly.class)
                .getApi(NearbyHttpApi.class)
                .getNearbyPeople(HttpRqBody.create()
                        .put("longitude", String.valueOf(longitude))
                        .put("latitude", String.valueOf(latitude))
                        .build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<>(new HttpResultObserver.Callback<NearPeopleServerModel>() {
                    @Override
                    public void onSuccess(NearPeopleServerModel nearPeopleServerModel, String desc) {
                        // callback may be null; the request still runs and its result is
                        // discarded.
                        if (callback != null) {
                            callback.onSuccess(nearPeopleServerModel, desc);
                        }
                    }

                    @Override
                    public void onFail(int failID, int failCode, String message) {
                        // failID and failCode are dropped, and only the message is passed on.
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }
                }));
    }
}
