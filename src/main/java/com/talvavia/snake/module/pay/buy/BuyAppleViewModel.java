/*
 * Holds the rebate state for the purchase screen and a rotating index used to highlight one item
 * at a time. refreshPayState loads RebateState from the pay API and posts it into
 * mRebateStateRxLiveData. The query methods read that current value to decide banner visibility,
 * lucky-bag badges and per-item image URLs. The constructor schedules animateRunnable on the main
 * handler after 2 s, and the runnable then reposts itself every 6 s. onCleared removes the
 * runnable and nulls both live-data fields, which is why the network callbacks check for null
 * before posting.
 */
package com.talvavia.snake.module.pay.buy;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.RebateState;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.SKPayApi;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import java.text.SimpleDateFormat;
import java.util.Map;

public class BuyAppleViewModel extends SKViewModel {

    public RxLiveData<Integer> getAnimationItem() {
        return mAnimationItem;
    }

    public RxLiveData<RebateState> getRebateStateRxLiveData() {
        return mRebateStateRxLiveData;
    }

    /**
     * Starts at -1 so that the first tick produces index 0.
     */
    public RxLiveData<Integer> mAnimationItem = new RxLiveData<>(-1);
    public RxLiveData<RebateState> mRebateStateRxLiveData = new RxLiveData<>(new RebateState());
    /**
     * Must be set by the caller before the first tick, 2 s after construction. If it is still 0
     * then, the runnable returns without reposting, and nothing restarts the cycle.
     */
    public int mItemCount;

    public BuyAppleViewModel() {
        super();
        // Hands the live-data subscriptions to the view model so they are disposed together with
        // it.
        addDispose(mAnimationItem.getDisposables());
        addDispose(mRebateStateRxLiveData.getDisposables());
        MainHandlerUtil.postDelay(animateRunnable, 2000);
    }

    private Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            if(mItemCount == 0 || mAnimationItem.getValue() == null) {
                return;
            }
            // Wraps around the item list. For example, with mItemCount 3 and a current value of 2,
            // (2 + 1) % 3 gives 0.
            mAnimationItem.setValue((mAnimationItem.getValue() + 1) % mItemCount);
            MainHandlerUtil.postDelay(animateRunnable, 6000);
        }
    };

    /**
     * Returns the badge URL whose key equals the id as a decimal string, found by a linear scan of
     * the actBadge map. It returns an empty string when there is no state, no badge or no matching
     * key.
     */
    public String getLuckyBagUrl(int id) {
        if (mRebateStateRxLiveData.getValue() == null) {
            return "";
        }

        String idStr = Integer.toString(id);
        if (mRebateStateRxLiveData.getValue().getActBadge() != null) {
            for (Map.Entry<String,String> entry : mRebateStateRxLiveData.getValue().getActBadge().getMap().entrySet()) {
                if (idStr.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }

        return "";
    }

    /**
     * Returns a URL only when all of these hold: the banner window is open, the banner type is 2,
     * uses remain (for example used 1 with chance_limit 3), and the banner map has the id's string
     * key. Otherwise it returns an empty string.
     */
    public String getRebateIvUrl(int id) {
        boolean show = showBanner();
        if (show && mRebateStateRxLiveData.getValue() != null && mRebateStateRxLiveData.getValue().storeBanner.type == 2) {
            if (mRebateStateRxLiveData.getValue().used < mRebateStateRxLiveData.getValue().chance_limit) {
                String idStr = Integer.toString(id);
                if (mRebateStateRxLiveData.getValue().storeBanner.map != null &&
                        mRebateStateRxLiveData.getValue().storeBanner.map.containsKey(idStr)) {
                    return mRebateStateRxLiveData.getValue().storeBanner.map.get(idStr);
                }
            }
        }

        return "";
    }

    public boolean needShowLuckyBag() {
        if (mRebateStateRxLiveData.getValue() == null) {
            return false;
        }

        // Server-corrected time is in milliseconds, and the badge bounds are compared in seconds,
        // hence the division. Both ends of the range are inclusive.
        long currTime = ServerTimeHelper.getCorrectTime() / 1000;
        boolean needShow = false;
        if (mRebateStateRxLiveData.getValue().getActBadge() != null) {
            if (currTime >= mRebateStateRxLiveData.getValue().getActBadge().getStartTime()
                    && currTime <= mRebateStateRxLiveData.getValue().getActBadge().getEndTime()) {
                needShow = true;
            }
        }

        return needShow;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After this point the getters and query methods would dereference null. Only the
        // asynchronous callbacks in refreshPayState guard against it.
        mAnimationItem = null;
        mRebateStateRxLiveData = null;
        MainHandlerUtil.remove(animateRunnable);
    }

    /**
     * Fires the request and returns at once. The result is posted with postValue, so observers see
     * it on the main thread later.
     */
    public void refreshPayState() {
        NetAssemblyExt.getApi(SKPayApi.class).getRebateState(HttpRqBody.create().build())
                .subscribe(new SimpleObserver<HttpResult<RebateState>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mRebateStateRxLiveData != null) {
                            // On any error the state is reset to a fresh RebateState rather than
                            // keeping stale data.
                            mRebateStateRxLiveData.postValue(new RebateState());
                        }
                    }

                    @Override
                    public void onNext(HttpResult<RebateState> rebateStateHttpResult) {
                        super.onNext(rebateStateHttpResult);
                        // A response with null data leaves the previous state unchanged.
                        if (mRebateStateRxLiveData != null && rebateStateHttpResult.getData() != null) {
                            mRebateStateRxLiveData.postValue(rebateStateHttpResult.getData());
                        }
                    }
                });
    }

    /**
     * Parses start_date and finish_date with this pattern in the device's default time zone. The
     * window includes its start and excludes its end. If parsing throws, for example on a null or
     * malformed date, the result falls back to whether status equals 2.
     */
    public boolean showBanner() {
        if (mRebateStateRxLiveData.getValue() == null || mRebateStateRxLiveData.getValue().storeBanner == null) {
            return false;
        }

        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        long currTimeMill = ServerTimeHelper.getCorrectTime();
        try {
            long startTimeMill = formatter.parse(mRebateStateRxLiveData.getValue().storeBanner.start_date).getTime();
            long endTimeMill = formatter.parse(mRebateStateRxLiveData.getValue().storeBanner.finish_date).getTime();

            return (currTimeMill >= startTimeMill && currTimeMill < endTimeMill);
        } catch (Exception e) {
            e.printStackTrace();
            return mRebateStateRxLiveData.getValue().status == 2;
        }
    }

    public boolean showChargeTv() {
        // Relies on showBanner having returned false whenever the state or storeBanner is null.
        // That short-circuit keeps the second operand from being reached in those cases.
        return showBanner() && mRebateStateRxLiveData.getValue().storeBanner.type == 2;
    }

    public boolean showNobleTips() {
        // True whenever the loaded config carries a storeVipConfig, whatever its content.
        return ConfigManager.getInstance().getmConfig().storeVipConfig != null;
    }
}
