/*
 * Implements the ad component interface by forwarding calls to ADHelper, ADManager,
 * WeVideoManager, CurrencyAdManager and ADShowApi, and holds no state of its own. Its real logic
 * is in adapting callbacks. The showVideoAd forms turn IAdShowCallback results into either a
 * weakly wrapped IAdCallback or an RxJava Single, and the reward verification methods do the same
 * for VerifyRewardHandler results. The Single forms do nothing until subscribed, and they repeat
 * the show or the request on every subscription.
 */
package com.talvavia.snake.app.assembly;

import android.app.Activity;

import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.net.exception.ADException;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.model.manager.ad.CurrencyAdManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.snake.uiframework.leak.WeakCallbackWrapper;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * des:组件化广告实现类
 */
public class AssemblyAd implements IAdAssembly {
    @Override
    public boolean isNoAdChannel() {
        return ADHelper.isNoAdChannel();
    }

    @Override
    public void initInterstitial(Activity activity) {
        ADHelper.initInterstitial(activity);
    }

    @Override
    public void initCustomAd(Activity activity) {
        ADHelper.initCustomAd(activity);

    }

    @Override
    public void destroyInterstitial(Activity activity) {
        ADHelper.destroyInterstitial(activity);
    }

    @Override
    public void destroyCustomAd(Activity activity) {
        ADHelper.destroyCustomAd(activity);
    }

    @Override
    public void setAdParam(HashMap<String, Object> adIds) {
        ADManager.getInstance().setAdParam(adIds);
    }

    @Override
    public boolean isAdSwitchOpen(int adType) {
        return ADManager.getInstance().getSwitchByType(adType);
    }

    @Override
    public boolean isSupportVideoAd() {
        return ADHelper.isNeedVideoAd();
    }

    @Override
    public boolean checkLoadVideoAdWithReport(Activity activity, int reportType, HashMap<String, Object> extendParams) {
        return ADHelper.checkLoadVideoAdWithReport(activity, reportType, extendParams);
    }

    @Override
    public boolean checkLoadVideoAdWithOutReport(Activity activity, int type) {
        return ADHelper.checkLoadVideoAdWithOutReport(activity, type);
    }

    @Override
    public boolean checkVideoAdReady(Activity activity) {
        return WeVideoManager.getInstance().checkAdReady(activity);
    }

    @Override
    public void showVideoAd(Activity activity, int adType, int scene, WeakCallbackWrapper<IAdCallback> callbackWrapper) {
        // Results reach the wrapper's callback only while both the wrapper and its callback are
        // non-null, so a cleared callback silently drops the outcome; the reward flag is fixed to
        // true in this form.
        ADHelper.showVideo(activity, adType, scene, new IAdShowCallback() {
            @Override
            public void onSuccess(String data) {
                if (callbackWrapper != null && callbackWrapper.callback != null) {
                    callbackWrapper.callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if (callbackWrapper != null && callbackWrapper.callback != null) {
                    callbackWrapper.callback.onError(code, msg);
                }
            }
        }, true);
    }

    @Override
    public Single<String> showVideoAd(Activity activity, int adType, int scene) {
        // Only a weak reference is captured, so a pending Single does not keep the activity alive;
        // the activity is looked up when a subscriber arrives, not when this method is called.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        return Single.create(emitter -> {
            Activity showActivity = activityWeakReference.get();
            if (showActivity == null) {
                // If the activity is gone by subscription time, the Single fails with an empty
                // error code and no ad is shown.
                emitter.onError(new ADException("", "watch ad ,activity is null"));
                return;
            }
            // Success emits the ad's data string, and failure wraps the code and message in an
            // ADException; each outcome ends the Single.
            ADHelper.showVideo(showActivity, adType, scene, new IAdShowCallback() {
                @Override
                public void onSuccess(String data) {
                    emitter.onSuccess(data);
                }

                @Override
                public void onFail(String code, String msg) {
                    emitter.onError(new ADException(code, msg));
                }
            }, true);
        });
    }

    @Override
    public void showVideoAd(Activity activity, int adType, int scene, WeakCallbackWrapper<IAdCallback> callbackWrapper, boolean reward, HashMap<String,
            Object> extendMap) {
        // Uses the same guarded forwarding as the first callback form, but the caller chooses the
        // reward flag and can pass extra parameters through to ADHelper.
        ADHelper.showVideo(activity, adType, scene, new IAdShowCallback() {
            @Override
            public void onSuccess(String data) {
                if (callbackWrapper != null && callbackWrapper.callback != null) {
                    callbackWrapper.callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if (callbackWrapper != null && callbackWrapper.callback != null) {
                    callbackWrapper.callback.onError(code, msg);
                }
            }
        }, reward, extendMap);
    }

    @Override
    public void clearAdCallback() {
        ADHelper.clearAdCallback();
    }

    @Override
    public void verifyRewardAD(int showLocation, String platform, String extra, VerifyCallback callback) {
        // With a null callback the verification request still runs, and its result is ignored.
        ADShowApi.verifyRewardAD(showLocation, platform, extra, new VerifyRewardHandler.Callback() {
            @Override
            public void onSuccess(int gold) {
                if (callback != null) {
                    callback.onSuccess(gold);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    @Override
    public Single<Integer> verifyRewardAd(int showLocation, String platform, Map<String, String> extra) {
        // Each subscription sends its own verification request. On success it emits the gold
        // amount from the handler; on failure it wraps the message in a ToastException so the
        // error carries text ready to show.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Integer> emitter) throws Throwable {
                ADShowApi.verifyRewardAD(showLocation, platform, extra, new VerifyRewardHandler.Callback() {
                    @Override
                    public void onSuccess(int gold) {
                        emitter.onSuccess(gold);
                    }

                    @Override
                    public void onFailure(String message) {
                        emitter.onError(new ToastException(message));
                    }
                });
            }
        });
    }

    @Override
    public int getAdLocation(int adType) {
        return CurrencyAdManager.getAdLocation(adType);

    }

    /**
     * The red-dot, readiness, cooldown and remaining-count queries all hand the ad type to
     * CurrencyAdManager, so each answer depends on that manager's state at call time.
     */
    @Override
    public boolean checkAdHasRedDot(int adType, Activity fragmentActivity) {
        return CurrencyAdManager.checkAdHasRedDot(adType, fragmentActivity);
    }

    @Override
    public boolean checkTabAdHasRedDot(int adType, Activity activity) {
        return CurrencyAdManager.checkTabAdHasRedDot(adType, activity);
    }

    @Override
    public boolean isAdReady(Activity activity, int adType) {
        return CurrencyAdManager.isAdReady(activity, adType);
    }

    @Override
    public long getCDEndTime(int adType) {
        return CurrencyAdManager.getCDEndTime(adType);
    }

    @Override
    public String secondToTwoUnit(long second) {
        return CurrencyAdManager.secondToTwoUnit(second);
    }

    @Override
    public boolean checkCDEnd(int adType) {
        return CurrencyAdManager.checkCDEnd(adType);
    }

    /**
     * Returns CurrencyAdManager's figure unchanged, with no clamping here.
     */
    @Override
    public int getRemainAdCount(int adType) {
        return CurrencyAdManager.getRemainAdCount(adType);
    }
}
