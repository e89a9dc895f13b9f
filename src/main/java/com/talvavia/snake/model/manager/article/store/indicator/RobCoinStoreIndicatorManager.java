/*
 * Tracks which rob-coin store tabs should show a red dot. calculateRobinStoreAllNewTips asks the
 * skin, kill style and pack shop managers for their new-tip flags and stores one Boolean per store
 * type in a shared map: 1 is pack, 2 is skin and 3 is kill style. notifyRobinStoreTipObserver
 * recomputes that map and then passes the same map instance to every registered observer.
 * resetRelatedRedDotStates clears the underlying flags for one type before a later recompute.
 */
package com.talvavia.snake.model.manager.article.store.indicator;

import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPackManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抢币商店中相关item的红点状态管理
 */

public class RobCoinStoreIndicatorManager {

    /**
     * Observers receive the manager's own map rather than a copy, so its contents are rewritten on
     * the next calculation.
     */
    public interface IStoreObserver {
        void notifyNewTip(HashMap<Integer, Boolean> redDotResult);
    }

    /**
     * Registration skips null and observers already in the list, so each observer is notified once
     * per call.
     */
    public ArrayList<IStoreObserver> observers = new ArrayList<>();

    // key: StoreType, 是否有红点
    public HashMap<Integer, Boolean> redDotsResultMap = new HashMap<>();

    /**
     * The holder class creates the single instance on the first call to this method.
     */
    public static RobCoinStoreIndicatorManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static final RobCoinStoreIndicatorManager instance = new RobCoinStoreIndicatorManager();
    }

    public void registerObserver(IStoreObserver observer) {
        if (observer == null) {
            return;
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(IStoreObserver observer) {
        if (observer == null) {
            return;
        }
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * The map is recalculated before the loop, so every observer in one call sees the same fresh
     * values.
     */
    public void notifyRobinStoreTipObserver() {
        calculateRobinStoreAllNewTips();

        for (IStoreObserver observer : observers) {
            observer.notifyNewTip(redDotsResultMap);
        }
    }

    /**
     * The type codes are the same keys used in calculateRobinStoreAllNewTips, and any other value
     * does nothing. Pack (1) also resets the daily state because its map entry combines both pack
     * flags.
     */
    public void resetRelatedRedDotStates(int type) {
        if (type == 2) {
            ShopSkinManager.getInstance().resetRobStoreNewTipFlag();
        } else if (type == 3) {
            ShopKillStyleManager.getInstance().resetRobStoreNewTipFlag();
        } else if (type == 1) {
            ShopPackManager.getInstance().resetRobStoreNewTipFlag();
            ShopPackManager.getInstance().resetDailyRedDotState();
        }

    }

    /**
     * 计算抢币商店各个页面按钮是否要显示红点
     */
    public void calculateRobinStoreAllNewTips() {
        redDotsResultMap.clear();

        boolean hasNewSkinConfig = ShopSkinManager.getInstance().hasNewRobinStoreConfig();
        redDotsResultMap.put(2, hasNewSkinConfig);

        boolean hasNewKillStyleConfig = ShopKillStyleManager.getInstance().hasNewRobinStoreConfig();
        redDotsResultMap.put(3, hasNewKillStyleConfig);

        boolean hasNewPackConfig = ShopPackManager.getInstance().hasNewRobinStoreConfig();
        boolean hasDailyFreeSale = ShopPackManager.getInstance().hasDailyRobStoreRedDotTip();
        // The pack tab gets a dot if either source has one. For example, no new pack config but a
        // daily free sale gives true.
        redDotsResultMap.put(1, hasNewPackConfig || hasDailyFreeSale);
    }

}
