/*
 * Keeps the latest battle-pass state and the reward list taken from the pass-check config, and
 * refreshes that state from the server. The config is checked for availability before the
 * constructor copies rewards and before each network refresh. A refresh result replaces the stored
 * state on the main thread. The static accessors pass instance lookup and release to
 * FetcherRegistry.
 */
package com.talvavia.snake.battlepass.repo;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.battlepass.R;
import com.talvavia.snake.battlepass.model.entity.PassStateModel;
import com.talvavia.snake.battlepass.net.http.BattlePassApi;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.model.entity.passcheck.PassCheckConfig;
import com.talvavia.snake.model.entity.passcheck.PassRewardModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.exception.ToastException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

public class BattlePassRepo {
    private PassStateModel mBattlePassState = new PassStateModel();

    private final List<PassRewardModel> mPassRewardModelList = new ArrayList<>();

    public BattlePassRepo() {
        // Rewards are copied only here, once per instance, so a config that becomes available or
        // changes later does not refill this list.
        if (isPassCheckAvailable()){
            mPassRewardModelList.addAll(getConfig().rewardConfig.rewardInfos);
        }
    }

    public static boolean isPassCheckAvailable() {
        PassCheckConfig config = getConfig();
        // The config counts as usable only when it exists, its item_id is not -1, and its reward
        // config reports itself available.
        return config != null && config.item_id != -1 && config.rewardConfig.isAvailable();
    }

    public Single<PassStateModel> refreshBattlePassState() {
        // When the config is unusable, no request is sent and the Single fails with a
        // ToastException carrying the config-error string.
        if (!isPassCheckAvailable()) {
            return Single.error(new ToastException(ResHelper.getString(R.string.sk_battle_pass_config_error)));
        }
        return NetAssemblyExt.getApi(BattlePassApi.class)
                .getState(HttpRqBody.create().put("item_id", getConfig().item_id).build())
                .observeOn(AndroidSchedulers.mainThread())
                .map(httpResult -> {
                    setPassStateModel(httpResult.getData());
                    // The emitted value is the same object that getPassStateModel returns
                    // afterwards.
                    return mBattlePassState;
                });
    }

    public static PassCheckConfig getConfig() {
        return ConfigManager.getInstance().getmConfig().activityConfig.passCheckV2Config;
    }

    public static BattlePassRepo getInstance() {
        return FetcherRegistry.getObj(BattlePassRepo.class);
    }

    public static void release() {
        FetcherRegistry.release(BattlePassRepo.class);
    }


    public PassStateModel getPassStateModel() {
        return mBattlePassState;
    }

    public void setPassStateModel(PassStateModel passStateModel) {
        this.mBattlePassState = passStateModel;
    }

}
