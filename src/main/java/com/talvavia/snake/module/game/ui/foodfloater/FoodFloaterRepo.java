/*
 * Holds the floater activity info from the server in a single process-wide instance.
 * startRequestFloaterInfo sends an asynchronous request and stores the result. The Rx callbacks
 * and the synchronized methods all lock the same instance.
 */
package com.talvavia.snake.module.game.ui.foodfloater;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.module.game.snake.foodfloater.FoodFloaterConfig;
import com.talvavia.snake.net.oknet.OKHttpFactory;
import com.talvavia.snake.rxjava.RxSchedulers;

public class FoodFloaterRepo {

    private volatile boolean mIsLoaded = false;

    private volatile FloatingInfo mFloatingInfo;

    public void startRequestFloaterInfo(){

        FoodFloaterConfig config = ActivityConfig.getConfig().foodFloaterConfig;
        // No request is sent when the config is missing or inactive, and the current state is left
        // as it is.
        if (config == null || !config.inActive()) return;

        okhttp3.RequestBody body = HttpRqBody.create().put("act_id",config.actId).build();

        // The response is unwrapped to its data and handled on MiddleIOScheduler. Success marks
        // the repo loaded, failure clears both fields, and the empty subscribe handlers keep
        // errors away from RxJava's global handler.
        OKHttpFactory.get().getFloatingInfo(body)
                .map(HttpResult::getData)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .doOnSuccess(floatingInfo -> {
                    synchronized (FoodFloaterRepo.this) {
                        mIsLoaded = true;
                        mFloatingInfo = floatingInfo;
                    }
                })
                .doOnError(e -> {
                    synchronized (FoodFloaterRepo.this) {
                        mIsLoaded = false;
                        mFloatingInfo = null;
                    }
                })
                .subscribe(floatingInfo -> { }, e -> { });
    }

    /**
     * Null clears the info. Otherwise the red dot and the list contents are copied into the held
     * object, keeping the same instance. mIsLoaded is not changed here.
     */
    public synchronized void updateFloatingInfo(FloatingInfo info) {
        if (info == null) {
            mFloatingInfo = null;
            return;
        }

        if (mFloatingInfo == null) {
            mFloatingInfo = new FloatingInfo();
        }

        mFloatingInfo.refreshRedDot(info.homeRedDot);

        mFloatingInfo.floatingList.clear();
        mFloatingInfo.floatingList.addAll(info.floatingList);
    }

    public static FoodFloaterRepo getInstance(){
        return FoodFloaterRepo.SingleHolder.INSTANCE;
    }

    private static final class SingleHolder{
        private static final FoodFloaterRepo INSTANCE = new FoodFloaterRepo();
    }

    public synchronized FloatingInfo getFloatingInfo() {
        return mFloatingInfo;
    }

    /**
     * True only after a successful request, and only while the info is still held.
     */
    public synchronized boolean isConfigLoaded() {
        return mIsLoaded && mFloatingInfo != null;
    }
}
