/*
 * Wraps GoodsApi store requests for buying and activating items, with no UI of its own. On a
 * server success it updates the matching local manager or count, then forwards the result to an
 * optional callback. On failure it only forwards the message. Each buy method sends a fixed
 * item-type code, the caller's money type and a quantity of 1. The two timed-use methods set a new
 * expiry of current epoch seconds plus the item's use limit. reqGetUserStore offers the store
 * fetch as an RxJava Single.
 */
package com.talvavia.snake.module.pay.buy;

import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.model.entity.article.good.articleInfo.KillStyleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.SkinHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.core.Single;

/**
 * des:商城购买,实际已经脱离UI，只是通过callback对外回调数据
 */

final public class StorePayHelper {

    /**
     * 装备一个有限时间的皮肤
     */
    public static void useLimitSkin(final SkinModel skinConfig, final CommonHandler.CommonCallback callback) {
        // Uses team index 0.
        useLimitSkin(skinConfig, 0, callback);

    }

    /**
     * Local state changes only after the server confirms. Until then, expiry and the team's
     * selected skin keep their old values.
     */
    public static void useLimitSkin(final SkinModel skinConfig, final int teamIndex, final CommonHandler.CommonCallback callback) {
        GoodsApi.useLimitSkin(skinConfig.getId(), new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                // 更新过期时间
                long curTs = System.currentTimeMillis() / 1000;
                // Seconds since the epoch plus the limit, so the limit is treated as seconds.
                // Example: now 1,000,000 and a limit of 3600 gives 1,003,600. The cast fails with
                // ClassCastException if the skin's info is not a SkinInfoModel.
                long expire_time = curTs + ((SkinInfoModel) skinConfig.getInfo()).getUse_limit_time();
                skinConfig.getBelongInfo().setExpire_time(expire_time);
                // 更新使用皮肤
                MySkinManager.setUserSkinIdForTeam(teamIndex, skinConfig.getId());
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });
    }


    /**
     * Consumes one use of a prop, first in the local belong info and then by sending a
     * "RemoveOnceProp" message to Unity with the prop id as JSON. A null prop does nothing. No
     * server request is made here.
     */
    public static void usedProp(PropModel propModel) {
        if (propModel == null) return;
        propModel.getBelongInfo().removeOnce();
        UnityIPCMsg ipcMsg = new UnityIPCMsg("RemoveOnceProp");
        ipcMsg.sendReqData(new JsonBuilder().put("prop_id", Integer.valueOf(propModel.getId())).toJson());
    }

    /**
     * Read, add one, write back: a stored count of 0 becomes 1.
     */
    private static void add2Mine(PropModel propModel) {
        int count = LoginHelper.getPropCount(propModel.getId()) + 1;
        LoginHelper.updatePropCount(propModel.getId(), count);
    }

    /**
     * Same one-step increment as add2Mine, applied to the ring counts.
     */
    private static void add2MineRing(RingModel ringModel) {
        int count = LoginHelper.getRingCount(ringModel.getId()) + 1;
        LoginHelper.updateRingCount(ringModel.getId(), count);
    }


    /**
     * 购买杀戮效果
     */
    public static void buyKs(final KillStyleModel config, int moneyType, final CommonHandler.CommonCallback callback) {
        // 5 is the item-type code sent for kill styles. On success the style is added to the owned
        // appearance list.
        int type = 5;
        int price_type = moneyType;
        GoodsApi.buyShopItem(config.getId(), price_type, type, 1, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                MyKillStyleManager.getInstance().add2MineAppearanceArticle(config);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });
    }

    /**
     * Sends item type 7, the same code BuyPropDialogHelper uses for props. On success the local
     * count rises by one.
     */
    public static void buyProp(final PropModel config, int moneyType, final CommonHandler.CommonCallback callback) {
        int type = 7;
        int price_type = moneyType;
        GoodsApi.buyShopItem(config.getId(), price_type, type, 1, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                // 普通道具都增加一个
                add2Mine(config);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });
    }

    /**
     * Ring purchase sends item type 17 and raises the local ring count by one on success.
     */
    public static void buyRing(final RingModel config, int moneyType, final CommonHandler.CommonCallback callback) {
        int type = 17;
        int price_type = moneyType;
        GoodsApi.buyShopItem(config.getId(), price_type, type, 1, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                add2MineRing(config);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });
    }


    /**
     * Skin purchase sends item type 3 and adds the skin to MySkinManager's owned list on success.
     */
    public static void buySkin(final SkinModel config, int moneyType, final CommonHandler.CommonCallback callback) {
        int type = 3;
        int price_type;
        price_type = moneyType;

        GoodsApi.buyShopItem(config.getId(), price_type, type, 1, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                MySkinManager.getInstance().add2MineAppearanceArticle(config);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });
    }

    /**
     * Team suit purchase sends item type 44 and adds the suit to MyTeamSuitManager's owned list on
     * success.
     */
    public static void buyTeamSuit(final TeamSuitModel config, int moneyType, final CommonHandler.CommonCallback callback) {
        int type = 44;
        int price_type;
        price_type = moneyType;

        GoodsApi.buyShopItem(config.getId(), price_type, type, 1, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                MyTeamSuitManager.getInstance().add2MineAppearanceArticle(config);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });
    }

    /**
     * respData is ignored here. On success the caller receives whatever MySkinManager holds as the
     * full owned skin list at that moment.
     */
    public static void getServerSkin(final MySkinManager.UserSkinCallback callback) {
        GoodsApi.getUserStore(new SkinHandler.SkinCallback() {
            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess(String respData) {
                if (callback != null) {
                    callback.onGetUserSkins(MySkinManager.getInstance().getMineAllSkinList());
                }
            }
        });
    }


    /**
     * Single.create defers the work, so each subscription issues its own getUserStore request and
     * nothing is sent until subscribed. The raw response string is emitted, and a failure message
     * is wrapped in a plain Throwable.
     */
    public static Single<String> reqGetUserStore() {
        return Single.create(emitter -> {
            GoodsApi.getUserStore(new SkinHandler.SkinCallback() {
                @Override
                public void onFail(String msg) {
                    emitter.onError(new Throwable(msg));
                }

                @Override
                public void onSuccess(String respData) {
                    emitter.onSuccess(respData);
                }
            });
        });
    }


    /**
     * 使用时间限制杀戮效果
     */
    public static void useLimitKillStyle(final KillStyleModel data, final CommonHandler.CommonCallback callback) {
        // Mirrors useLimitSkin. Expiry is now in seconds plus the style's use limit, and the style
        // is marked as used by id only after the server succeeds.
        GoodsApi.useLimitKillStyle(data.getId(), new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                // 更新过期时间
                long curTs = System.currentTimeMillis() / 1000;
                long expire_time = curTs + ((KillStyleInfoModel) data.getInfo()).getUse_limit_time();
                data.getBelongInfo().setExpire_time(expire_time);

                // 更新使用杀戮效果
                MyKillStyleManager.setKillStyleUsed(true, data.getId());
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });
    }
}
