/*
 * Holds the nearby-people list for the last queried location and keeps its online states current.
 * getServerRank returns the cached model when it is recent, for the same location and not empty.
 * Otherwise it fetches from NearbyApi, copies cached online states onto the new entries, stores
 * the list with its coordinates, stamps the request time and asks UserOnlineManager for fresh
 * states. Those replies return through updateOnline, registered in the constructor, which patches
 * matching entries in place. The singleton is created lazily without locking.
 */
package com.talvavia.snake.module.online.nearPeople;

import android.text.TextUtils;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.online.UserOnlineManager;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleEntity;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleServerModel;
import com.talvavia.snake.net.http.api.NearbyApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.utils.LocationExt;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class NearPeopleManager {

    /**
     * Callbacks and getCacheData all receive this same object, which later fetches update in
     * place.
     */
    NearPeopleServerModel mData = new NearPeopleServerModel();
    /**
     * Milliseconds; while it is 0, the freshness test fails and the first call goes to the server.
     */
    public long mLastRequestTime;

    private static NearPeopleManager instance;

    public static NearPeopleManager getInstance() {
        if (instance == null) {
            instance = new NearPeopleManager();
        }
        return instance;
    }

    private NearPeopleManager() {
        // Registered once, when the singleton is built; nothing here unregisters it.
        UserOnlineManager.registerState(this::updateOnline);
    }

    /**
     * 上传位置
     */
    public void uploadLocation() {
        //1.只有定位成功了才能上传坐标
        if (!LocationExt.isLocationSuccess()) return;

        //2.上传
        NearbyApi.uploadLocation(new BaseHandler.Callback() {
            @Override
            public void onSuccess(Object result, String msg) {
               // 上传成功不需处理
            }

            @Override
            public void onFail(String msg) {
             //上传失败不需处理
            }
        });
    }

    public void getServerRank(double longitude, double latitude, BaseHandler.Callback<NearPeopleServerModel> callback){

        // Multiplied by 1000, so the value is treated as seconds. With 60 and a last request 45
        // 000 ms ago, 45 000 < 60 000, so expired is true and the cache is reused.
        long apiExpired = ConfigManager.getInstance().getmConfig().apiExpireConfig.nearby_api.get_nearby;
        boolean expired = (System.currentTimeMillis() - mLastRequestTime) < apiExpired * 1000;
        if (expired && mData.isSameLocation(longitude, latitude) && !isEmptyCache()) {
            if (callback != null) {
                // The cached model is returned with a null message.
                callback.onSuccess(mData, null);
            }
            return;
        }

        NearbyApi.getNearbyPeopleModel(longitude, latitude, new BaseHandler.Callback<NearPeopleServerModel>() {
            @Override
            public void onSuccess(NearPeopleServerModel nearPeopleServerModel, String msg) {
                // Cached states are copied in before storing, so entries show the last known state
                // until the new reply arrives.
                restoreOnlinToData(nearPeopleServerModel);

                mData.updateData(longitude, latitude, nearPeopleServerModel.data);
                mLastRequestTime = System.currentTimeMillis();

                //获取在线状态
                NearPeopleManager.getInstance().getOnlineStatus();


                if(callback != null){
                    callback.onSuccess(mData, null);
                }
            }

            @Override
            public void onFail(String msg) {
                if(callback != null){
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * 提供rxjava的方式，进行网络回调
     */
    public Single<NearPeopleServerModel> getServerRank(double longitude, double latitude){
        // Each subscription runs one getServerRank call; a failure message is wrapped in a
        // NetException.
        return Single.create(emitter -> {
            getServerRank(longitude, latitude, new BaseHandler.Callback<NearPeopleServerModel>() {
                @Override
                public void onSuccess(NearPeopleServerModel nearPeopleServerModel, String msg) {
                    emitter.onSuccess(nearPeopleServerModel);
                }
                @Override
                public void onFail(String msg) {
                    emitter.onError(new NetException(msg));
                }
            });
        });
    }

    /**
     * 在线信息回补到数据
     */
    void restoreOnlinToData(NearPeopleServerModel nearPeopleServerModel){
        if (nearPeopleServerModel.isEmpty()) {
            return;
        }

        for (NearPeopleEntity nearPeopleEntity : nearPeopleServerModel.data) {
            UserOnlineManager.OnlineCache onlineCache = UserOnlineManager.getOnlineCache(nearPeopleEntity.uid);
            // Entries with no cached state keep what the server sent.
            if (!onlineCache.isNull) {
                nearPeopleEntity.online_friend_state = onlineCache.state;
                nearPeopleEntity.onlineState = onlineCache.onlineState;
            }
        }
    }


    public NearPeopleServerModel getCacheData(){
        return mData;
    }


    public boolean isEmptyCache() {
        return mData.isEmpty();
    }

    /**
     * 请求好友在线状态
     */
    public void getOnlineStatus() {
        final List<String> uidList = new ArrayList<>();
        for(NearPeopleEntity people : getDataList()){
            uidList.add(people.uid);
        }

        // An empty list sends no request.
        if (uidList.size() == 0) return;

        // The request is sent on the IO scheduler rather than the caller's thread.
        RxSchedulers.runIO(() -> {
            UserOnlineManager.getOnlineStatusByUids(uidList);
        });
    }


    public List<NearPeopleEntity> getDataList() {
        return mData.data;
    }

    /**
     * 联机在线回复
     */
    public void updateOnline(UserOnlineModel userOnlineModel) {
        // Invalid models are ignored; uids, states and statesInfo are paired by index.
        if(!userOnlineModel.isValid()){
            return;
        }

        for (int i = 0; i < userOnlineModel.states.size(); i++) {
            String uid = userOnlineModel.uidList.get(i);
            int state = userOnlineModel.states.get(i);
            OnlineState onlineState = userOnlineModel.statesInfo.get(i);
            updateOnline(uid, state, onlineState);
        }
    }

    public NearPeopleEntity getNearPeople(String uid){
        // A placeholder is returned instead of null for an empty uid, empty data or no match; null
        // entries are skipped and the first match wins.
        if(TextUtils.isEmpty(uid) || mData.isEmpty()){
            return NearPeopleEntity.createNullData();
        }

        List<NearPeopleEntity> dataList = mData.data;
        for(int index = 0; index < dataList.size(); index++){
            NearPeopleEntity entity = dataList.get(index);
            if(entity != null && StringUtil.equal(entity.uid, uid)){
                return entity;
            }
        }
        return NearPeopleEntity.createNullData();
    }

    private void updateOnline(String uid, int state, OnlineState onlineState) {
        NearPeopleEntity entity = getNearPeople(uid);
        if(entity.isNull()){
            return;
        }
        entity.online_friend_state = state;
        entity.onlineState = onlineState;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Resets the coordinates to 0,0 and passes null data; mLastRequestTime is left as it is.
        mData.updateData(0.0d, 0.0d, null);
    }

}
