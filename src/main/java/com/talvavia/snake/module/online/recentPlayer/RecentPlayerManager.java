/*
 * Caches recent-player lists per game mode and keeps their online state current. The cache is a
 * SparseArray keyed by mode, and each mode is fetched through RecentPlayerApi at most once every
 * ten seconds. A fetch first copies cached online states into the new entries, then refills the
 * cached list, stamps the time, copies ext_star into grade_info and asks UserOnlineManager on an
 * IO thread for fresh states. updateOnline, registered as a state listener in the constructor,
 * patches the matching entries in every mode. Callers of getDataList hold the same list objects,
 * so they see every change in place.
 */
package com.talvavia.snake.module.online.recentPlayer;

import android.text.TextUtils;
import android.util.SparseArray;

import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.module.online.UserOnlineManager;
import com.talvavia.snake.module.online.recentPlayer.dataModel.RecentPlayerEntity;
import com.talvavia.snake.module.online.recentPlayer.dataModel.RecentPlayerServerModel;
import com.talvavia.snake.net.http.api.RecentPlayerApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.observer.HttpResultObserver;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayerManager {
    /**
     * Shared instance created lazily by getInstance.
     */
    private static RecentPlayerManager instance;
    /**
     * One model per mode. Modes 5, 18 and 16 are created up front, and other modes are added when
     * first used.
     */
    private SparseArray<RecentPlayerServerModel> mData = new SparseArray<>(3);
    /**
     * Time in milliseconds of the last successful fetch for each mode. A missing key means the
     * mode has never been fetched.
     */
    public SparseArray<Long> mLastRequestTime = new SparseArray<>(3);

    public RecentPlayerManager() {

        // The constructor also registers updateOnline with UserOnlineManager, so each new instance
        // adds another listener.
        mData.put(5, new RecentPlayerServerModel());
        mData.put(18, new RecentPlayerServerModel());
        mData.put(16, new RecentPlayerServerModel());

        //消息监听
        UserOnlineManager.registerState(this::updateOnline);
    }

    public static RecentPlayerManager getInstance() {
        if (instance == null) {
            instance = new RecentPlayerManager();
        }
        return instance;
    }

    /**
     * 获取数据列表
     */
    public List<RecentPlayerEntity> getDataList(int mode) {

        // An unknown mode gets an empty model stored for it. The returned list is then the live
        // cached list that later fetches clear and refill.
        RecentPlayerServerModel model = mData.get(mode);
        if (model == null) {
            model = new RecentPlayerServerModel();
            mData.put(mode, model);
        }
        return model.data;

    }

    /**
     * 获取条目
     */
    private RecentPlayerEntity getRecentPeople(int mode, String uid) {
        // Returns a placeholder with isNull set rather than null, so callers check isNull().
        if (TextUtils.isEmpty(uid) || mData.get(mode) == null || mData.get(mode).isEmpty()) {
            return RecentPlayerEntity.createNullData();
        }
        synchronized (this) {
            // Loops over a copy of the list taken under the lock. The entity it returns is still
            // the cached object, so edits to it change the cache.
            List<RecentPlayerEntity> list = new ArrayList<>(mData.get(mode).data);
            for (int i = 0; i < list.size(); i++) {
                RecentPlayerEntity entity = list.get(i);
                if (entity != null && StringUtil.equal(entity.uid, uid)) {
                    return entity;
                }
            }
        }

        return RecentPlayerEntity.createNullData();
    }

    /**
     * 获取数据
     */
    public Single<RecentPlayerServerModel> getRecentPlayerList(int mode) {
        // Wraps the callback version in a Single. Success emits the model, and a failure becomes a
        // NetException carrying the message.
        return Single.create(emitter -> getRecentPlayerList(mode, new BaseHandler.Callback<RecentPlayerServerModel>() {
            @Override
            public void onSuccess(RecentPlayerServerModel result, String msg) {
                emitter.onSuccess(result);
            }

            @Override
            public void onFail(String errorMsg) {
                emitter.onError(new NetException(errorMsg));
            }
        }));
    }

    /**
     * 获取数据's callback
     */
    public void getRecentPlayerList(int mode, final BaseHandler.Callback<RecentPlayerServerModel> callback) {
        // A fetch is needed if the mode was never fetched, has no model, or was last fetched ten
        // or more seconds ago. Example: last fetch at 100000 ms and now 109000 ms gives 100000 <=
        // 99000, which is false, so the cached model is returned.
        boolean needRequestFromNet = mLastRequestTime.get(mode) == null
                || mData.get(mode) == null
                || mLastRequestTime.get(mode) <= System.currentTimeMillis() - (10  * 1000);

        if (!needRequestFromNet) {
            if (callback != null) {
                // The cached path answers at once, with a null message.
                callback.onSuccess(mData.get(mode), null);
            }
            return;
        }

        // Results are observed on the Android main thread, so the success steps below run there.
        AssemblyServer.get(INetAssembly.class)
                .getApi(RecentPlayerApi.class)
                .getRecentPlayerList(HttpRqBody.create().put("mode", String.valueOf(mode)).build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<>(new HttpResultObserver.Callback<RecentPlayerServerModel>() {

                    // Order matters here. Cached online states go into the fresh entries before
                    // those entries replace the cache. The star fill and the online query then
                    // work on the cached list. The callback receives the cached model object, not
                    // the server's.
                    @Override
                    public void onSuccess(RecentPlayerServerModel model, String msg) {

                        // 恢复在线状态
                        restoreOnlinToData(model);

                        // 数据更新
                        synchronized (RecentPlayerManager.this) {
                            // Uses the same lock as getRecentPeople, so a lookup never copies the
                            // list while it is being cleared and refilled.
                            if (mData.get(mode) == null) {
                                mData.put(mode, new RecentPlayerServerModel());
                            }

                            mData.get(mode).data.clear();
                            mData.get(mode).data.addAll(model.data);
                        }

                        // The time is stamped only on success, so after a failed request the next
                        // call tries again.
                        mLastRequestTime.put(mode, System.currentTimeMillis());

                        // 填充星星数量
                        setStarNum(mode);

                        // 更新在线状态
                        getOnlineStatus(mode);

                        if (callback != null) {
                            callback.onSuccess(mData.get(mode), msg);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, int netErrorCode, String msg) {
                        // A failure leaves both the cache and the timestamp unchanged.
                        if (callback == null) return;
                        callback.onFail(msg);
                    }

                }));
    }

    /**
     * For each new entry that has a record in UserOnlineManager's cache, copies both state fields,
     * so the entries start with the last known status.
     */
    void restoreOnlinToData(RecentPlayerServerModel model) {
        if (model.isEmpty()) {
            return;
        }

        for (RecentPlayerEntity entity : model.data) {
            UserOnlineManager.OnlineCache cache = UserOnlineManager.getOnlineCache(entity.uid);
            if (!cache.isNull) {
                entity.online_friend_state = cache.state;
                entity.onlineState = cache.onlineState;
            }
        }
    }

    /**
     * 获取所有人在线状态
     */
    private void getOnlineStatus(int mode) {
        // Collects every uid in the mode's cached list. An empty list skips the query.
        List<String> uids = new ArrayList<>();
        for (Person person : getDataList(mode)) {
            uids.add(person.uid);
        }
        if (uids.size() == 0) {
            return;
        }

        // The query runs on an IO thread and its result is not read here. Entries change only when
        // updateOnline is called.
        RxSchedulers.runIO(()->UserOnlineManager.getOnlineStatusByUids(uids));
    }

    /**
     * 更新对应的人员的信息 onlineState 和 online_friend_state
     */
    public void updateOnline(UserOnlineModel model) {
        // Invalid models are ignored. uidList, states and statesInfo are read at the same index,
        // up to states.size().
        if(!model.isValid()) return;

        for (int i = 0; i < model.states.size(); i++) {
            updateOnline(model.uidList.get(i), model.states.get(i), model.statesInfo.get(i));
        }
    }

    private void setStarNum(int mode) {
        if (mData.get(mode) == null || mData.get(mode).isEmpty()) {
            return;
        }
        for (RecentPlayerEntity entity : mData.get(mode).data) {
            // Creates grade_info when it is missing, then sets its star from ext_star and
            // overwrites any star already there.
            GradeInfo grade_info = entity.grade_info;
            if (grade_info == null) {
                grade_info = new GradeInfo();
            }
            grade_info.star = entity.ext_star;

            entity.grade_info = grade_info;
        }
    }

    private void updateOnline(String uid, int online_friend_state, OnlineState onlineState) {
        // Checks every mode key because one player can appear in several lists. A miss returns a
        // placeholder, which the isNull check skips.
        for (int i = 0; i < mData.size(); i++) {
            RecentPlayerEntity entity = getRecentPeople(mData.keyAt(i), uid);
            if (!entity.isNull()) {
                entity.online_friend_state = online_friend_state;
                entity.onlineState = onlineState;
            }
        }
    }
}
