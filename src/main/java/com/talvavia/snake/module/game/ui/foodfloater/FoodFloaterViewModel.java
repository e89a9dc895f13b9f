/*
 * Tracks the floating food items of a game run: two wave lists (endless and bonus), a per-id eat
 * count for the run, and a history map seeded from FoodFloaterRepo. Callers fill the waves through
 * the update methods, which stamp each item's unlock flag from history. onEatFoodFloater updates
 * the count and history, marks the item unlocked in both waves, republishes the chosen wave and
 * posts an EatFoodFloater event. Results reach the UI through RxLiveData streams, and reset()
 * clears the run state and rebuilds history from the repo.
 */
package com.talvavia.snake.module.game.ui.foodfloater;

import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.model.entity.game.foodfloater.EatFoodFloater;
import com.talvavia.snake.model.entity.game.foodfloater.FoodFloater;
import com.talvavia.snake.module.game.snake.foodfloater.FoodFloaterConfig;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FoodFloaterViewModel extends SKViewModel {

    /**
     * Values posted to mFloaterTips; reset() posts TIPS_NONE.
     */
    public static final int TIPS_NONE = 0;
    public static final int TIPS_REFRESHED = 1;

    /**
     * Copy-on-write lists, so the loops below iterate a snapshot and do not throw
     * ConcurrentModificationException if a wave is cleared and refilled at the same time.
     */
    private final List<FoodFloater> mEndlessWaveFloaterList = new CopyOnWriteArrayList<>();
    private final List<FoodFloater> mBonusWaveFloaterList = new CopyOnWriteArrayList<>();

    /**
     * Eat count per floater id since construction or the last reset(); its values are summed into
     * the total carried by each EatFoodFloater.
     */
    private final Map<Integer, Integer> mAllAteFoodFloaterMap = new ConcurrentHashMap<>();
    /**
     * History keyed by floater id; it is the only source for unlock state and accepted-reward
     * counts.
     */
    private final Map<Integer, FloatingInfo.Floating> mHistoryFloatingMap = new ConcurrentHashMap<>();

    private final RxLiveData<Boolean> mActivityAvailable = new RxLiveData<>(false);

    private final RxLiveData<Integer> mFloaterTips = new RxLiveData<>(TIPS_NONE);
    /**
     * Starts at 0 through the TIPS_NONE constant, so postFloaterRefreshTime(0) is skipped until
     * another value has been posted.
     */
    private final RxLiveData<Integer> mFloaterRefreshTime = new RxLiveData<>(TIPS_NONE);

    private final RxLiveData<List<FoodFloater>> mNewWaveFloaters = new RxLiveData<>();

    private final RxLiveData<EatFoodFloater> mEatFloater = new RxLiveData<>();

    /**
     * Each stream's disposables are handed to addDispose, then history is loaded so unlock checks
     * work before the first reset().
     */
    public FoodFloaterViewModel() {
        addDispose(mActivityAvailable.getDisposables());
        addDispose(mFloaterTips.getDisposables());
        addDispose(mFloaterRefreshTime.getDisposables());
        addDispose(mNewWaveFloaters.getDisposables());
        addDispose(mEatFloater.getDisposables());
        resetFloatingInfo();
    }

    /**
     * History is cleared first so no stale ids survive. If the config is not loaded or the info or
     * its list is null, history stays empty and every floater reads as locked.
     */
    private void resetFloatingInfo() {
        mHistoryFloatingMap.clear();
        if (FoodFloaterRepo.getInstance().isConfigLoaded()) {
            FloatingInfo floatingInfo = FoodFloaterRepo.getInstance().getFloatingInfo();
            if (floatingInfo != null && floatingInfo.floatingList != null) {
                for (FloatingInfo.Floating floating: floatingInfo.floatingList) {
                    mHistoryFloatingMap.put(floating.id, floating);
                }
            }
        }
    }

    /**
     * Looks in the endless wave, then the bonus wave, then the activity config. A config match
     * builds a new FoodFloater on each call, with its unlock flag taken from history. Returns null
     * when the id is in none of them.
     */
    @Nullable
    public FoodFloater getFoodFloater(int id) {
        for (FoodFloater foodFloater : mEndlessWaveFloaterList) {
            if (foodFloater.getId() == id) {
                return foodFloater;
            }
        }

        for (FoodFloater foodFloater : mBonusWaveFloaterList) {
            if (foodFloater.getId() == id) {
                return foodFloater;
            }
        }

        FoodFloaterConfig foodFloaterConfig = ActivityConfig.getConfig().foodFloaterConfig;
        if (foodFloaterConfig != null && foodFloaterConfig.floatingConfigs != null) {
            for (FoodFloaterConfig.FloatingConfig floatingConfig : foodFloaterConfig.floatingConfigs) {
                if (floatingConfig.id == id) {
                    FoodFloater foodFloater = new FoodFloater(floatingConfig);
                    foodFloater.setIsUnLock(isFloaterUnLock(id));
                    return foodFloater;
                }
            }
        }
        return null;
    }

    /**
     * @return 已领取的存在道具的数量
     */
    public int getHistoryAcceptRewardFloaterNum() {
        // Counts history entries whose acceptReward() is true; null entries are skipped.
        int eatNum = 0;
        for (Map.Entry<Integer, FloatingInfo.Floating> entry : mHistoryFloatingMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().acceptReward()) {
                eatNum++;
            }
        }
        return eatNum;
    }

    public boolean isFloaterUnLock(int floaterId) {
        // An id with no history entry counts as locked.
        if (!mHistoryFloatingMap.containsKey(floaterId)) {
            return false;
        }
        FloatingInfo.Floating historyInfo = mHistoryFloatingMap.get(floaterId);
        return historyInfo != null && historyInfo.isUnLock();
    }

    public void observerActivityAvail(IRxObserver<Boolean> observer) {
        // publish() is called right after subscribing here, as in the two methods below;
        // observerEatFloater and observerNewWaveFloaters only subscribe.
        mActivityAvailable.observer(observer);
        mActivityAvailable.publish();
    }

    public void observerFloaterRefreshTime(IRxObserver<Integer> observer) {
        mFloaterRefreshTime.observer(observer);
        mFloaterRefreshTime.publish();
    }

    public void observerFloaterTips(IRxObserver<Integer> observer) {
        mFloaterTips.observer(observer);
        mFloaterTips.publish();
    }

    /**
     * 吃到1个道具的逻辑方法
     *
     * @param isBonusWaveFloater 当前是否bonus刷新的道具
     * @param foodId             道具id
     * @param floaterValue       道具增加的value
     * @param bValueFull         逃课值是否满了
     */
    public void onEatFoodFloater(boolean isBonusWaveFloater, int foodId, float floaterValue, boolean bValueFull) {
        // Read before the history entry is changed below, so it reflects the unlock state before
        // this eat.
        boolean isFirstEat = !isFloaterUnLock(foodId);
        // 吃同1个道具在各自history里的数量
        int eatFloaterNum = 0;
        if (mAllAteFoodFloaterMap.containsKey(foodId)) {
            // Example: eating id 5 twice in a run leaves 2 under key 5.
            eatFloaterNum = mAllAteFoodFloaterMap.get(foodId);
        }
        eatFloaterNum ++;
        mAllAteFoodFloaterMap.put(foodId, eatFloaterNum);
        FloatingInfo.Floating historyFloating;
        // An existing entry takes the run count; a new entry starts at num 1.
        if (mHistoryFloatingMap.containsKey(foodId)) {
            historyFloating = mHistoryFloatingMap.get(foodId);
            historyFloating.num = eatFloaterNum;
        } else {
            historyFloating = new FloatingInfo.Floating();
            historyFloating.id = foodId;
            historyFloating.num = 1;
            mHistoryFloatingMap.put(foodId, historyFloating);
        }
        historyFloating.state = 1;
        FoodFloater targetFoodFloater = null;
        // 在2个存储地方都更新已经解锁
        for (FoodFloater foodFloater : mEndlessWaveFloaterList) {
            if (foodFloater.getId() == foodId) {
                foodFloater.setIsUnLock(true);
                targetFoodFloater = foodFloater;
                break;
            }
        }
        // The bonus match is marked unlocked too, but it becomes the target only when the endless
        // wave had no match.
        for (FoodFloater foodFloater : mBonusWaveFloaterList) {
            if (foodFloater.getId() == foodId) {
                foodFloater.setIsUnLock(true);
                if (targetFoodFloater == null) {
                    targetFoodFloater = foodFloater;
                }
                break;
            }
        }
        // Republishes the wave named by the flag so observers receive the updated unlock flags.
        publishNewWaveFloaters(isBonusWaveFloater);

        // 如果刷新后的道具都不存在，去基础配置里取
        if (targetFoodFloater == null) {
            // Falls back to a fresh FoodFloater built from config, or null for an unknown id.
            targetFoodFloater = getFoodFloater(foodId);
        }
        if (targetFoodFloater != null) {
            // Total over all ids, e.g. counts {3: 2, 7: 1} give 3.
            int totalEatFloaterNum = 0;
            for (Map.Entry<Integer, Integer> entry : mAllAteFoodFloaterMap.entrySet()) {
                totalEatFloaterNum += entry.getValue();
            }
            // Posted only when a floater was found; for an unknown id the count and history are
            // still updated but no event is sent.
            mEatFloater.postValue(new EatFoodFloater(isFirstEat, targetFoodFloater,
                    floaterValue, bValueFull, totalEatFloaterNum));
        }
    }

    public void postFloaterRefreshTime(int refreshTime) {
        // Skips posting when the value equals the current one, so observers see no repeat.
        if (mFloaterRefreshTime.getValue() != null && mFloaterRefreshTime.getValue() == refreshTime) {
            return;
        }
        mFloaterRefreshTime.postValue(refreshTime);
    }

    public void publishNewWaveFloaters(boolean isBonusWaveFloater) {
        // Posts a copy, so later clearing or refilling of the wave list does not change the list
        // that observers hold.
        List<FoodFloater> floaters = new ArrayList<>(isBonusWaveFloater ? mBonusWaveFloaterList : mEndlessWaveFloaterList);
        mNewWaveFloaters.postValue(floaters);
    }

    /**
     * The waves are emptied but not republished; tips go back to TIPS_NONE.
     */
    public void reset() {
        mEndlessWaveFloaterList.clear();
        mBonusWaveFloaterList.clear();
        mAllAteFoodFloaterMap.clear();
        resetFloatingInfo();
        postFloaterTips(TIPS_NONE);
    }

    public void updateBonusNewWaveFloaters(List<FoodFloater> foodFloaters) {
        // Replaces the whole bonus wave. Each item's unlock flag comes from history at the moment
        // of insertion.
        mBonusWaveFloaterList.clear();
        for (FoodFloater foodFloater : foodFloaters) {
            foodFloater.setIsUnLock(isFloaterUnLock(foodFloater.getId()));
            mBonusWaveFloaterList.add(foodFloater);
        }
    }

    public void updateEndlessNewWaveFloaters(List<FoodFloater> foodFloaters) {
        // Same as the bonus update, but for the endless wave.
        mEndlessWaveFloaterList.clear();
        for (FoodFloater foodFloater : foodFloaters) {
            foodFloater.setIsUnLock(isFloaterUnLock(foodFloater.getId()));
            mEndlessWaveFloaterList.add(foodFloater);
        }
    }

    public Map<Integer, Integer> getAteFoodFloaterMap() {
        // Returns the live map, not a copy, so callers see later eats and reset() clears.
        return mAllAteFoodFloaterMap;
    }

    public void observerEatFloater(IRxObserver<EatFoodFloater> observer) {
        mEatFloater.observer(observer);
    }

    public void observerNewWaveFloaters(IRxObserver<List<FoodFloater>> observer) {
        mNewWaveFloaters.observer(observer);
    }

    public void postActivityAvail(boolean avail) {
        mActivityAvailable.postValue(avail);
    }

    public void postFloaterTips(int tipsType) {
        mFloaterTips.postValue(tipsType);
    }
}
