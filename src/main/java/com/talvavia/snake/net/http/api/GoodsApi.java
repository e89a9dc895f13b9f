/*
 * Wraps the store's purchase and item-use requests. buyShopPack first looks up the discount card
 * in use for the item's price in the chosen currency and sends its id as coupon_id. Its wrapper
 * callback forwards success, then marks that card used through StorePayHelper and posts a
 * PropUseEvent. buyShopItem adapts a CommonCallback onto buyShopPack, so both purchase paths share
 * that logic. The remaining methods post a single id, or an empty map, with a stock handler.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.PropUseEvent;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.http.PayContacts;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.BuyPackHandler;
import com.talvavia.snake.net.http.handler.SkinHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class GoodsApi {

    /**
     * 购买商品小包
     * <p>
     * itemId
     * currency_type
     *
     * @param callback callback
     */
    public static void buyShopPack(int itemId,
                                   int currencyType,
                                   int itemType,
                                   int buyCount,
                                   final BaseHandler.Callback<ArrayList<RewardInfo>> callback) {
        // The card is looked up before the request, so the card sent as coupon_id is the same card
        // consumed in onSuccess.
        final PropModel mUseDisCountCard = getUseDiscountCard(itemId, currencyType, itemType);
        // Wraps the caller's callback so the side effects run only on success. On failure, no card
        // is consumed and no event is posted.
        BaseHandler.Callback bagCallback = new BaseHandler.Callback<ArrayList<RewardInfo>>() {
            @Override
            public void onFail(String message) {
                if (callback != null) {
                    callback.onFail(message);
                }
            }

            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfoArrayList, String message) {
                if (callback != null) {
                    callback.onSuccess(rewardInfoArrayList, message);
                }

                // The card is marked used only after the caller's onSuccess has returned. If no
                // card was found, only the event is posted.
                if (mUseDisCountCard != null) {
                    // 使用打折卡
                    StorePayHelper.usedProp(mUseDisCountCard);
                }
                // 特殊判定:购买道具会使道具列表数量变化
                EventBus.getDefault().post(new PropUseEvent());
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // Each number is sent as a decimal string built by concatenation; for example, buyCount 3
        // becomes "3".
        params.put("item_id", itemId + "");
        params.put("currency_type", currencyType + "");
        params.put("item_type", itemType + "");
        params.put("buy_count", buyCount + "");
        // coupon_id is added only when a card was found and its id is non-zero.
        if (mUseDisCountCard != null && mUseDisCountCard.getId() != 0) {
            params.put("coupon_id", mUseDisCountCard.getId() + "");
        }
        SkHttpClient.post(PayContacts.SKIN_API_BUY_SHOP_ITEM, params, new BuyPackHandler(bagCallback));
    }

    /**
     * Resolves the card in three steps: the base model for the item type and id, then the price
     * entry for the currency, then the in-use card for that pair. It returns null if the first two
     * steps find nothing or no card applies.
     */
    private static PropModel getUseDiscountCard(int itemId, int currencyType, int itemType) {
        PropModel mUseDisCountCard = null;
        ArticleBaseModel baseModel = TypeTokenManager.getInstance().getArticleBaseModel(itemType, itemId);
        if (baseModel != null) {
            PriceInfoModel priceInfo = baseModel.getGoodInfoModel().getPriceInfoModelByType(currencyType);
            if (priceInfo != null) {
                mUseDisCountCard = MyPropManager.getInstance().getInUseDiscountCard(baseModel, priceInfo);
            }
        }
        return mUseDisCountCard;
    }

    public static void getUserStore(final SkinHandler.SkinCallback callback) {
        // An empty map is posted, and SkinHandler parses the user's store for the callback.
        HashMap<String, String> params = new HashMap<>();
        SkHttpClient.post(PayContacts.SKIN_API_GET_USER_STORE, params, new SkinHandler(callback));
    }

    /**
     * 使用限制买下的击杀动画
     *
     * @param ksId     id
     * @param callback cb
     */
    public static void useLimitKillStyle(int ksId, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The kill style id is the only parameter, and CommonHandler reports plain success or
        // failure.
        params.put("ks_id", ksId + "");
        SkHttpClient.post(PayContacts.SKIN_API_USE_LIMIT_KILL_STYLE, params, new CommonHandler(callback));
    }

    /**
     * 使用限制购买的皮肤
     *
     * @param skinId   skinId
     * @param callback cb
     */
    public static void useLimitSkin(int skinId, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The skin id is the only parameter, handled the same way as useLimitKillStyle.
        params.put("skin_id", skinId + "");
        SkHttpClient.post(PayContacts.SKIN_API_USE_LIMIT_SKIN, params, new CommonHandler(callback));
    }

    /**
     * 购买商品
     *
     * @param itemId       商品id
     * @param currencyType 货币类型
     * @param itemType     道具类型
     * @param callback     回调
     */
    public static void buyShopItem(int itemId,
                                   int currencyType,
                                   int itemType,
                                   int buyCount,
                                   final CommonHandler.CommonCallback callback) {

        // Adapts the reward-list callback to a CommonCallback. On success, the reward list and
        // message are dropped and only onSuccess is called.
        BaseHandler.Callback bagCallback = new BaseHandler.Callback<ArrayList<RewardInfo>>() {
            @Override
            public void onFail(String message) {
                if (callback != null) {
                    callback.onFail(message);
                }
            }

            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfoArrayList, String message) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        // Delegating means the discount-card lookup, coupon_id and PropUseEvent apply to
        // single-item purchases as well.
        GoodsApi.buyShopPack(itemId, currencyType, itemType, buyCount, bagCallback);
    }

}
