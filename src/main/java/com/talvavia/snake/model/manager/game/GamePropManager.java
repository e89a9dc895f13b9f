/*
 * Handles the in-game prop draw: it decides whether the next draw is free or paid, runs the draw
 * through the purchase flow or straight to the server, and keeps the drawn prop in user
 * preferences. Counters for total, paid and free draws, the last free-draw time and the current
 * prop id are stored under fixed preference keys. getDrawPriceIndex reads them to pick a price,
 * directDraw updates them after a server success, and usedCurrentProp resets them. Props are
 * matched against the configured propList by skinId.
 */
package com.talvavia.snake.model.manager.game;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.app.config.game.GamePropConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.game.GamePropResult;
import com.talvavia.snake.model.eventbus.match.GamePropChangeEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.GamePropApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.storage.UserPrefUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 承载关于会员设定之外的，与游戏相关的功能设置，如
 * 现有的：游戏的道具
 */
public class GamePropManager {
    /**
     * Free draws allowed before usedCurrentProp clears the free counter; isFreeDraw requires the
     * stored free count to be below this.
     */
    private static final int FreeCount = 1;

    /**
     * 单例
     */
    public static GamePropManager getInstance() {
        return InstanceHolder.singleInstance;
    }

    /**
     * Holder idiom: the JVM builds the instance when this class is first initialised, on the first
     * getInstance call, and class initialisation is thread-safe.
     */
    private static class InstanceHolder {
        private static GamePropManager singleInstance = new GamePropManager();
    }

    public void drawPropFromServer(Context context, final BaseHandler.Callback<GamePropResult> callback) {
        // Taken once, so the paid flow and the later draw use the same index. The value -1 means a
        // free draw.
        final int price = getDrawPriceIndex();
        GamePropConfig.Price drawPrice = getDrawPrice();
        // Null for a free draw (index -1) and whenever the config returns no price for the index;
        // both cases skip payment and draw directly.
        if (drawPrice != null) {
            boolean handled = BuyGoodsHelper.check2BuyGoodsByType(context, drawPrice.num, drawPrice.type, new PaySence().setSence(59), false, new BuyGoodsAction() {
                @Override
                protected void buyAppleFailed() {
                    if (callback != null) {
                        callback.onFail("");
                    }
                }

                @Override
                protected void doBuyGoodsApi(final CommonHandler.CommonCallback commonCallback) {
                    // The paid draw itself, run by the purchase flow. On success both the purchase
                    // flow and the caller are told; on failure only the purchase flow's callback
                    // is told here.
                    directDraw(price, new BaseHandler.Callback<GamePropResult>() {
                        @Override
                        public void onSuccess(GamePropResult data, String msg) {
                            if(commonCallback != null){
                                commonCallback.onSuccess();
                            }

                            if (callback != null) {
                                callback.onSuccess(data, msg);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            if(commonCallback != null){
                                commonCallback.onFail(msg);
                            }
                        }
                    });

                }

                // Left empty because the caller already gets the result from the success path in
                // doBuyGoodsApi.
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(String msg) {
                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }
            });

            // If the helper did not take on the purchase, the caller still gets onFail, with an
            // empty message.
            if (!handled && callback != null) {
                callback.onFail("");
            }
        } else {
            directDraw(price, callback);
        }
    }

    private void directDraw(final int price, final BaseHandler.Callback<GamePropResult> callback) {
        GamePropApi.getGameProp(price, new BaseHandler.Callback<GamePropResult>() {
            @Override
            public void onSuccess(GamePropResult data, String msg) {
                int id = data.getPropId();

                GamePropConfig.Price dp = getConfig().get(price);

                // The total count is bumped first, so the times value below, count minus one, is
                // the count before this draw: a stored 2 becomes 3 and times reports 2.
                recordDrawCount(getDrawCount() + 1);

                new AppStaticsUtil.EventBuilder().eventId("GamePropGet")
                        .addParam("game_mode_id", GameStatus.gameInfo.game_mode + "")
                        .addParam("game_prop_id", id + "")
                        .addParam("times", getDrawCount() - 1)
                        .addParam("cost_type", dp != null ? dp.type + "" : "12")
                        .addParam("cost_amount", dp != null ? dp.num : 0)
                        .sendToSensor();


                // A paid draw at index n stores n+1 as the paid count, so the next
                // getDrawPriceIndex moves to the next tier; after paying at index 0, the next draw
                // is priced at index 1. A free draw instead stamps the server time and bumps the
                // free count, which blocks further free draws.
                if (price >= 0) {
                    recordChargeDrawCount(price + 1);
                } else {
                    recordFreeDrawTime();
                    recordFreeDrawCount(getFreeDrawCount() + 1);
                }

                // Saved before the callback and the GamePropChangeEvent so both see the new prop
                // id.
                saveCurrentPropId(id);
                if (callback != null) {
                    callback.onSuccess(data, msg);
                }

                EventBus.getDefault().post(new GamePropChangeEvent());
            }

            @Override
            public void onFail(String msg) {
                // Server text is shown only when it is non-empty; the caller gets onFail either
                // way.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }

                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    public GamePropConfig getConfig() {
        return ConfigManager.getInstance().getmConfig().olGameConfig.teamPropConfigs;
    }

    public boolean isGamePropAccess() {
        return getConfig().isGamePropAccess();
    }

    public boolean isLimitExpe() {
        return getConfig().isGameLimitExpe();
    }

    public int getCurrentPropId() {
        return UserPrefUtil.getInstance().getInt("USER_GAME_PROP_RECORD", 0);
    }

    /**
     * Returns the propList position whose skinId equals the stored prop id, or defaultIndex when
     * nothing matches.
     */
    public int getCurrentPropIndex(int defaultIndex) {
        int index = defaultIndex;

        int skinId = getCurrentPropId();
        for (int i = 0; i < getConfig().propList.size(); i++) {
            int id = getConfig().propList.get(i).skinId;
            if (skinId == id) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Same lookup for a given skinId, but an unmatched id yields 0, the first entry, rather than a
     * caller default.
     */
    public int getPropIndex(int skinId) {
        int index = 0;

        for (int i = 0; i < getConfig().propList.size(); i++) {
            int id = getConfig().propList.get(i).skinId;
            if (skinId == id) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void saveCurrentPropId(int id) {
        UserPrefUtil.getInstance().setInt("USER_GAME_PROP_RECORD", id);

        // While in a group, the change is also pushed through GroupApi.uploadAttribute.
        if (GameStatus.isInGroup()) {
            GroupApi.uploadAttribute(null);
        }
    }

    public GamePropConfig.Price getDrawPrice() {
        int index = getDrawPriceIndex();
        if (index < 0)
            return null;

        return getConfig().get(index);
    }

    public int getDrawPriceIndex() {
        if (isFreeDraw()) {
            return -1;
        } else {
            return getChargeDrawCount();
        }
    }

    /**
     * Free only when the free counter is below FreeCount and either the last free draw was not on
     * today's server day or the limit-experience flag is set. For example, with free count 0 and
     * the last free draw yesterday, the draw is free; with free count 1 it is paid whatever the
     * date, until usedCurrentProp clears the counter.
     */
    public boolean isFreeDraw() {
        boolean isFree = isLimitExpe();
        return (!lastDrawIsToday() || isFree) && getFreeDrawCount() < FreeCount;
    }

    public boolean lastDrawIsToday() {
        long time = UserPrefUtil.getInstance().getLong("USER_GAME_PROP_FREE", 0);
        return TimeUtil.isSameDay(time, ServerTimeHelper.getCorrectTime());
    }

    public void saveGuidePropTime() {
        UserPrefUtil.getInstance().setLong("USER_GAME_PROP_FREE_DIALOG", ServerTimeHelper.getCorrectTime());
    }

    public boolean shownGuidePropToday() {
        long time = UserPrefUtil.getInstance().getLong("USER_GAME_PROP_FREE_DIALOG", 0);
        return TimeUtil.isSameDay(time, ServerTimeHelper.getCorrectTime());
    }

    /**
     * Any failure, such as a position outside propList, yields -1.
     */
    public int getPropId(int position){
        int r = -1;
        try{
            r = getInstance().getConfig().propList.get(position).skinId;
        }catch (Throwable e){

        }
        return r;
    }

    private void recordDrawCount(int count) {
        UserPrefUtil.getInstance().setInt("USER_GAME_PROP_RECORD_COUNT", count);
    }

    public int getDrawCount() {
        return UserPrefUtil.getInstance().getInt("USER_GAME_PROP_RECORD_COUNT", 0);
    }

    private void recordChargeDrawCount(int count) {
        UserPrefUtil.getInstance().setInt("USER_GAME_PROP_RECORD_CHARGE_COUNT", count);
    }

    private int getChargeDrawCount() {
        return UserPrefUtil.getInstance().getInt("USER_GAME_PROP_RECORD_CHARGE_COUNT", 0);
    }

    private void recordFreeDrawTime() {
        UserPrefUtil.getInstance().setLong("USER_GAME_PROP_FREE", ServerTimeHelper.getCorrectTime());
    }

    private void recordFreeDrawCount(int count) {
        UserPrefUtil.getInstance().setInt("USER_GAME_PROP_RECORD_FREE_COUNT", count);
    }

    private int getFreeDrawCount() {
        return UserPrefUtil.getInstance().getInt("USER_GAME_PROP_RECORD_FREE_COUNT", 0);
    }

    /**
     * Using the held prop (a positive id equal to the stored one) clears every counter and the
     * stored prop, so paid pricing restarts at index 0 and a free draw becomes possible again.
     * Using another prop while one is held sets the total count to 1 and restarts paid pricing,
     * but keeps the held prop and the free count.
     */
    public void usedCurrentProp(int id) {
        if(id > 0 && id == getCurrentPropId()){
            recordDrawCount(0);
            recordChargeDrawCount(0);
            recordFreeDrawCount(0);
            saveCurrentPropId(0);
        }else {
            if (getCurrentPropId() > 0) {
                recordDrawCount(1);
                recordChargeDrawCount(0);
            }
        }
    }
}
