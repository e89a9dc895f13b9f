/*
 * Supplies the multi-draw dialog's display data from a PackModel and runs its purchase flow. buy
 * works out the draw count and price from the chosen option, or one draw at the discounted first
 * price, checks the purchase limit against counts kept in ShopPackManager, and then goes through
 * BuyGoodsHelper to the shop-pack buy API. On success, buySuccess shows the rewards, adds the draw
 * count to the model's owned count, posts a store refresh event and asks the view to redraw its
 * limit text. The getters read the model each time they are called, so they reflect the latest
 * counts.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.text.TextUtils;

import com.talvavia.snake.helper.statictics.AppStaticsBizUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshStoreGoodsEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPackManager;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithButtonAndDesc;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ContinuousLotteryDrawDialogPresenter implements ContinousDrawContract.Presenter {
    private PackModel model;
    private ContinousDrawContract.View view;
    private int scene;

    public ContinuousLotteryDrawDialogPresenter(PackModel model, ContinousDrawContract.View view, int scene) {
        this.model = model;
        this.view = view;
    }

    /**
     * Adds mulCount to the model's own owned count; getLimitSellDesc reads this count, so
     * refreshLimitTimes shows the new total.
     */
    private void buySuccess(ArrayList<RewardInfo> _rewards, int mulCount) {
        ToastUtil.show("购买成功");
        GeneralRewardView.show(view.getContext(), _rewards, true, null);
        PromotionManager.getInstance().savePromotionRewardWithConvert(_rewards);
        model.getBelongInfo().setCount(model.getBelongInfo().getCount() + mulCount);
        EventBus.getDefault().post(new RefreshStoreGoodsEvent());
        view.refreshLimitTimes();
    }

    /**
     * Allowed when there is no limit type, the limit is 0 or less, or the bought count plus this
     * count stays within the limit. Example: limit 5 and 3 already bought, so a count of 2 passes
     * (5) and a count of 3 fails (6).
     */
    private boolean canBuy(int _mulCount) {
        return TextUtils.isEmpty(model.getGoodInfoModel().getBuyLimitType())
                || model.getGoodInfoModel().getBuy_limit() <= 0
                || findPurchaseTimes(model.getId()) + _mulCount <= model.getGoodInfoModel().getBuy_limit();
    }

    /**
     * 查询对应的id卡包已购买的次数
     */
    private int findPurchaseTimes(int packId) {
        // Counts come from ShopPackManager's list, not from this model; an id that is not in the
        // list counts as 0 bought.
        List<PackModel> packPromotionInfos = ShopPackManager.getInstance().getPackPromotionInfos();
        for (PackModel packModel : packPromotionInfos) {
            if (packModel.getId() == packId) {
                return packModel.getBelongInfo().getCount();
            }
        }
        return 0;
    }

    @Override
    public void buy(PackMultiPriceInfoModel current) {

        AppStaticsBizUtil.trackItemClick("购买", ScreenStaticsUtil.Screen_ItemDetail, model);

        // With no chosen option this is a single draw.
        int count;
        if (current != null) {
            count = current.count;
        } else {
            count = 1;
        }

        int price;

        // With no option the price is the first price info's discounted price, matching the amount
        // refreshButton shows in that case.
        price = current != null ? current.price : getPriceInfoList().get(0).getDiscountPrice();

        if (!canBuy(count)) {
            DialogWithButtonAndDesc.show(view.getContext(), "您已达到购买次数上限");
            return;
        }
        // The helper runs its own checks for the given price and currency, and then calls
        // doBuyGoodsApi.
        BuyGoodsHelper.check2BuyGoodsByType(view.getContext(), price, getPriceInfoList().get(0).type, PaySence.createArticle(model).setSceneV2("11"), true, new BuyGoodsAction() {
            @Override
            protected void doBuyGoodsApi(final CommonHandler.CommonCallback callback) {
                GoodsApi.buyShopPack(model.getId(), getPriceInfoList().get(0).type, model.getItemType(), count, new BaseHandler.Callback<ArrayList<RewardInfo>>() {

                    @Override
                    public void onSuccess(ArrayList<RewardInfo> _rewards, String _msg) {
                        // The helper's callback is told first, and then the local success handling
                        // runs with the same count that was charged.
                        callback.onSuccess();
                        buySuccess(_rewards, count);
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onFail(msg);
                    }
                });
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public String getLimitDiscountTime() {
        long curTime = System.currentTimeMillis() / 1000;
        // The remaining time in seconds is discount_end minus the current Unix time in seconds.
        return "限时折扣: " + TimeUtil.secondToDayOrHour(model.getGoodInfoModel().getDiscount_end() - curTime);
    }

    @Override
    public String getLimitSellDesc() {
        String buyLimitType = model.getGoodInfoModel().getBuyLimitType();
        int buyLimit = model.getGoodInfoModel().getBuy_limit();
        if (TextUtils.isEmpty(buyLimitType) || buyLimit <= 0) {
            return null;
        }
        // Joins the limit type with the bought/limit count, e.g. a type followed by "3/5".
        return buyLimitType + model.getBelongInfo().getCount() + "/" + buyLimit;
    }

    public String getLimitSellTime() {
        long curTime = System.currentTimeMillis() / 1000;
        return "限时出售: " + TimeUtil.secondToDayOrHour(model.getGoodInfoModel().getShow_end() - curTime);
    }


    @Override
    public String getSubtitle() {
        GoodInfoModel goodInfoModel = model.getGoodInfoModel();
        // When both flags are set, the discount countdown wins over the sale countdown.
        if (!goodInfoModel.isLimitDiscount() && !goodInfoModel.isLimitSell()) {
            return "";
        } else {
            return model.getGoodInfoModel().isLimitDiscount() ? getLimitDiscountTime() : getLimitSellTime();
        }
    }

    public String getCurrencyUrlWithType(int priceType) {
        return CurrencyManager.getInstance().getCurrencyUrlWithType(priceType);
    }

    @Override
    public String getImgUrl() {
        return model.getGoodInfoModel().getThumnailOrImgUrl();
    }

    @Override
    public List<RewardInfo> getMayRewardList() {
        // This cast and the ones below assume the model's info is a PackInfoModel.
        return ((PackInfoModel) model.getInfo()).getMay_reward();
    }

    @Override
    public List<PackMultiPriceInfoModel> getMultiBuyPrice() {
        return ((PackInfoModel) model.getInfo()).getMulti_buy_price();
    }

    @Override
    public List<PriceInfoModel> getPriceInfoList() {
        // Callers always read entry 0, so the list must not be empty.
        return model.getGoodInfoModel().getPriceInfos();
    }

    @Override
    public List<RewardInfo> getSureRewardList() {
        return ((PackInfoModel) model.getInfo()).getSure_reward();
    }

    @Override
    public String getTitle() {
        return model.getDisplayName();
    }
}
