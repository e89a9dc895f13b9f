package com.talvavia.snake.store.model.repo;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.store.StoreVipConfig;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.model.eventbus.UserVipExpChangeEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.store.model.entity.GetStoreVipInfoRspData;
import com.talvavia.snake.store.net.SKStoreApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Holds the logged-in user's charge VIP state (exp and reward states). One instance lives in
 * FetcherRegistry; use getInstance to reach it.
 */
public class StoreVipInfoRepo {

    private int mChargeExp;

    private GetStoreVipInfoRspData mVipInfo = new GetStoreVipInfoRspData();

    public static StoreVipInfoRepo getInstance() {
        return FetcherRegistry.getObj(StoreVipInfoRepo.class);
    }

    /**
     * Fetches vip_api/get_charge_vip_info and keeps the answer; the exp in it goes through
     * refreshVipExp.
     */
    public Single<GetStoreVipInfoRspData> reqGetVipInfo() {
        return NetAssemblyExt.getApi(SKStoreApi.class)
                .getVipInfo(HttpRqBody.create().build())
                .observeOn(AndroidSchedulers.mainThread())
                .map(httpResult -> {
                    GetStoreVipInfoRspData data = httpResult.getData();
                    if (data != null) {
                        mVipInfo = data;
                        refreshVipExp(data.chargeExp);
                    }
                    return mVipInfo;
                });
    }

    /**
     * Stores a new exp total and posts UserVipExpChangeEvent when it differs from the old one.
     */
    public void refreshVipExp(int vipExp) {
        int oldExp = mChargeExp;
        if (oldExp == vipExp) {
            return;
        }
        int oldLevel = getLevelByExp(oldExp);
        mChargeExp = vipExp;
        int newLevel = getLevelByExp(vipExp);
        EventBus.getDefault().post(new UserVipExpChangeEvent(newLevel > oldLevel, vipExp, newLevel));
    }

    public int getChargeExp() {
        return mChargeExp;
    }

    /**
     * Sets the exp given at login without posting a change event.
     */
    public void setChargeExp(int chargeExp) {
        mChargeExp = chargeExp;
    }

    public GetStoreVipInfoRspData getVipInfo() {
        return mVipInfo;
    }

    /**
     * Levels come from charge_vip_config: the highest level whose charge_exp is reached. 0 means
     * no level (or no config).
     */
    public int getLevelByExp(int exp) {
        StoreVipConfig config = ConfigManager.getInstance().getmConfig().storeVipConfig;
        if (config == null) {
            return 0;
        }
        List<StoreVipConfig.Level> levelList = config.levelList;
        if (levelList == null) {
            return 0;
        }
        int level = 0;
        for (StoreVipConfig.Level item : levelList) {
            if (item != null && exp >= item.chargeExp && item.level > level) {
                level = item.level;
            }
        }
        return level;
    }
}
