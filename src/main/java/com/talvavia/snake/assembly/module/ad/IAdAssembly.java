/*
 * Ad contract reached through AssemblyServer. Callers check switches, readiness, cooldowns, red
 * dots and remaining counts, load and show rewarded video, and verify rewards. Results come back
 * through VerifyCallback, through an IAdCallback wrapped in WeakCallbackWrapper, or through a
 * Single. If no implementation is registered, the stub returns false, zero or null, so a method
 * that returns a Single yields null instead.
 */
package com.talvavia.snake.assembly.module.ad;

import android.app.Activity;

import com.talvavia.snake.assembly.internal.IAssembly;
import com.talvavia.snake.uiframework.leak.WeakCallbackWrapper;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.Map;

public interface IAdAssembly extends IAssembly {

    boolean isAdSwitchOpen(int channelType);

    int getAdLocation(int resSource);

    boolean checkLoadVideoAdWithReport(Activity activity, int resSource, HashMap<String, Object> reward);

    boolean checkLoadVideoAdWithOutReport(Activity activity, int resSource);

    void setAdParam(HashMap<String, Object> paramMap);

    void verifyRewardAD(int resSource, String actionName, String param, VerifyCallback callback);

    Single<Integer> verifyRewardAd(int type, String location, Map<String, String> params);

    /**
     * Receives the outcome of verifyRewardAD: the reward count on success, or a message on
     * failure.
     */
    interface VerifyCallback {
        void onSuccess(int rewardCount);
        void onFailure(String message);
    }

    boolean checkAdHasRedDot(int resSource, Activity activity);

    void showVideoAd(Activity activity, int resSource, int percentage, WeakCallbackWrapper<IAdCallback> adCallback,
                     boolean llSubOpt, HashMap<String, Object> objectMap);

    /**
     * Shorter overload that drops the llSubOpt flag and the object map taken by the overload
     * above.
     */
    void showVideoAd(Activity activity, int location, int percentage, WeakCallbackWrapper<IAdCallback> adCallback);

    boolean isAdReady(Activity activity, int source);

    boolean checkVideoAdReady(Activity activity);

    Single<String> showVideoAd(Activity currentActivity, int sourceType, int percentage);

    interface IAdCallback{
        void onSuccess(String source);
        void onError(String errorPosId, String complement);
    }

    long getCDEndTime(int adType);

    boolean checkCDEnd(int adType);

    boolean checkTabAdHasRedDot(int source, Activity activity);

    boolean isNoAdChannel();

    /**
     * Custom ads and interstitial ads each come as an init and destroy pair that takes the
     * Activity.
     */
    void initCustomAd(Activity activity);

    void destroyCustomAd(Activity activity);

    void initInterstitial(Activity activity);

    void destroyInterstitial(Activity activity);

    String secondToTwoUnit(long time);

    boolean isSupportVideoAd();

    int getRemainAdCount(int adType);


    void clearAdCallback();
}
