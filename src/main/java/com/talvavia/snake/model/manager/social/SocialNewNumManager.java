/*
 * Tracks the counts of new care, visit and follower entries for the current user. getNewNum sends
 * the stored last-read top time as follower_top_time and copies the returned counts into mData on
 * the main thread. It then posts SocialNewNumEvent, clears the loading flag and runs the callback.
 * A call made while a request is in flight starts no second request and runs its callback at once.
 * onUserChange swaps in a fresh data object, refreshes the friend indicator and fetches again. The
 * setters overwrite counts locally without posting any event.
 */
package com.talvavia.snake.model.manager.social;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.model.entity.social.SocialNewServerData;
import com.talvavia.snake.model.eventbus.SocialNewNumEvent;
import com.talvavia.snake.model.eventbus.home.indicator.FriendIndicatorRefreshEvent;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class SocialNewNumManager {

    /**
     * Set when a request starts and cleared in doFinally; while true, getNewNum does not start
     * another request.
     */
    private boolean isLoading = false;
    private SocialNewServerData mData = new SocialNewServerData();

    /**
     * 获取新增的 关心数和关注数
     * @param callback 结束后的回调
     */
    public void getNewNum(Runnable callback) {
        // This callback runs before the in-flight result arrives, so counts it reads may not
        // include that result yet.
        if (isLoading) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        isLoading = true;

        // Falls back to 0 when no last-read time has been stored yet.
        long lastReadTopTime = UserPrefUtil.getInstance().getLong("last_read_top_time", 0L);
        NetAssemblyExt.getApi(SKServerApi.class).getSocialNewNum(HttpRqBody.create()
            .put("follower_top_time", lastReadTopTime)
            .build())
            .map(HttpResult::getData)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> {
                // doFinally runs on success and on failure, so isLoading is always cleared and the
                // callback always runs; it sits after observeOn, so it runs on the main thread once
                // onSuccess has stored the counts.
                isLoading = false;
                if (callback != null) {
                    callback.run();
                }
            })
            .subscribe(new SimpleSingleObserver<SocialNewServerData>() {
                @Override
                public void onSuccess(SocialNewServerData data) {
                    super.onSuccess(data);
                    // A null payload leaves the counts unchanged, but the event below is still
                    // posted. On failure onSuccess is skipped, so no SocialNewNumEvent is sent.
                    if (data != null) {
                        mData.care = data.care;
                        mData.visit = data.visit;
                        mData.follower = data.follower;
                    }
                    EventBus.getDefault().post(new SocialNewNumEvent());
                }
            });
    }

    public void onUserChange() {
        // A fresh object replaces the previous user's counts before anything is fetched for the
        // new user.
        mData = new SocialNewServerData();
        // This first event lets the indicator redraw right away with the reset counts; the
        // callback posts a second one once the fetch ends, whether it succeeded or failed.
        EventBus.getDefault().post(new FriendIndicatorRefreshEvent());
        getNewNum(() -> EventBus.getDefault().post(new FriendIndicatorRefreshEvent()));
    }

    private static class SingleHolder {
        static final SocialNewNumManager instance = new SocialNewNumManager();
    }

    public static SocialNewNumManager getInstance() {
        return SingleHolder.instance;
    }

    public int getNewCareNum() {
        return mData.care;
    }

    public int getNewVisitNum() {
        return mData.visit;
    }

    public int getNewFollowerNum() {
        return mData.follower;
    }

    /**
     * These setters change only the local copy; no event is posted and nothing is sent to the
     * server.
     */
    public void setNewCareNum(int newCareNum) {
        mData.care = newCareNum;
    }

    public void setNewVisitNum(int newVisitNum) {
        mData.visit = newVisitNum;
    }

    public void setNewFollowerNum(int newFollowerNum) {
        mData.follower = newFollowerNum;
    }
}
