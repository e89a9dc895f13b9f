/*
 * Reads battle-pass state and configuration through BattlePassRepo and derives rank, daily
 * experience limits and per-mode experience rules from them. getPassState refreshes the state
 * through the battle-pass assembly and reports the result through a BaseHandler callback.
 */
package com.talvavia.snake.model.manager.activity;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.battlepass.IBattlePassAssembly;
import com.talvavia.snake.battlepass.model.entity.PassStateModel;
import com.talvavia.snake.battlepass.repo.BattlePassRepo;
import com.talvavia.snake.model.entity.passcheck.PassCheckConfig;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

public class PassCheckManager {


    public static void getPassState(final BaseHandler.Callback<PassStateModel> callback) {
        // With no usable config, fails at once with a fixed message and makes no request.
        if (!isPassCheckAvailable()) {
            if (callback != null) {
                callback.onFail("通行证配置错误");
            }
            return;
        }

        AssemblyServer.get(IBattlePassAssembly.class).refreshBattlePassState().subscribe(new SimpleSingleObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                // super runs before the callback, so the base observer's handling happens first.
                super.onError(e);
                if (callback != null) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (callback != null) {
                    // The refresh result is cast to PassStateModel, and success carries an empty
                    // message.
                    callback.onSuccess((PassStateModel) o, "");
                }
            }
        });
    }

    public boolean gameModeExpOpened(int gameMode) {
        // Outside the activity time no mode earns experience, whatever the list holds.
        if (!getConfig().commonConfig.isActiveTime()) {
            return false;
        }
        for (Integer has_exp_mode : getConfig().commonConfig.has_exp_mode) {
            // Unboxes each Integer to compare by value.
            if (gameMode == has_exp_mode) {
                return true;
            }
        }
        return false;
    }

    public int getCurrentRank() {
        // Integer division, then plus one, so ranks start at 1; with 100 experience per rank, 250
        // experience gives rank 3.
        return getStateModel().total_exp / getConfig().commonConfig.getPerRankExp() + 1;
    }


    public long getDayExpLimit() {
        if (isPassHigherVip()) {
            // vip_id 2 gets 1.5 times the limit, truncated by the cast, so 333 becomes 499.
            return (long) (getConfig().task_config.day_exp_limit * 1.5);
        }
        return getConfig().task_config.day_exp_limit;
    }

    //活动是否已准备好
    public static boolean isPassCheckAvailable() {
        return BattlePassRepo.isPassCheckAvailable();
    }

    public int getPerRankExp() {
        return getConfig().commonConfig.getPerRankExp();
    }

    public static PassCheckConfig getConfig() {
        return BattlePassRepo.getConfig();
    }

    public PassStateModel getStateModel() {
        return BattlePassRepo.getInstance().getPassStateModel();
    }

    public int getTotalCoin() {
        return getStateModel().coin;
    }

    public int getTotalExp() {
        return getStateModel().total_exp;
    }

    public boolean isOverToDayMaxExpValue(int dayHasExpValue) {
        // Reaching the limit exactly already counts as over.
        return dayHasExpValue >= getDayExpLimit();
    }

    public boolean isPassHigherVip() {
        return getStateModel().vip_id == 2;
    }

    public void setPassTotalExp(int total_exp) {
        // Only sets total_exp on the model from getStateModel; this method sends and saves
        // nothing.
        getStateModel().total_exp = total_exp;
    }

    /****************************************************************
     * init
     ****************************************************************/
    //静态内部类的单例
    private static class SingleHolder {
        private static final PassCheckManager holder = new PassCheckManager();
    }

    public static PassCheckManager getInstance() {
        return PassCheckManager.SingleHolder.holder;
    }

}
