/*
 * Supplies the pack detail popup with texts, rewards and prices read from a PackModel, and carries
 * out purchases. buy first checks the purchase limit. It then either pays in RMB through PayApi or
 * charges an in-game currency through BuyGoodsHelper, whose doBuyGoodsApi calls
 * GoodsApi.buyShopPack. Both paths end in buySuccess, which closes the view, shows the rewards,
 * records them and posts a store refresh event.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.text.TextUtils;

import com.talvavia.snake.helper.statictics.AppStaticsBizUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshStoreGoodsEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPackManager;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithButtonAndDesc;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PackDetailViewPresenter implements PackDetailContract.Presenter {

    public static final int JUMP_RECOMMEND = 1;
    public static final int JUMP_PROMOTION = 2;


    private PackModel model;
    private PackDetailContract.View view;
    private int scene;

    public PackDetailViewPresenter(PackModel model, PackDetailContract.View view, int scene) {
        this.model = model;
        this.view = view;
        this.scene = scene;
    }

    /**
     * Shows the toast and closes the view, then displays the rewards with GeneralRewardView;
     * PromotionManager.saveShow is called separately just before. Raises this model's belong-info
     * count by one, the value getLimitSellDesc shows.
     */
    private void buySuccess(ArrayList<RewardInfo> rewardInfos) {
        ToastUtil.show("购买成功");
        view.close();
        int ctrl = LoginHelper.getShow();
        PromotionManager.saveShow(rewardInfos);
        GeneralRewardView.showWithoutSaveShow(view.getContext(), rewardInfos, ctrl, false, null);
        PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);
        model.getBelongInfo().setCount(model.getBelongInfo().getCount() + 1);
        EventBus.getDefault().post(new RefreshStoreGoodsEvent());
    }

    /**
     * Allowed when no limit type is set, when the limit is zero or less, or when past purchases
     * plus buyCount stay within the limit. Example: with limit 3, 2 bought and buyCount 1, 3 ≤ 3
     * passes; with 3 bought, 4 > 3 fails.
     */
    private boolean canBuy(int buyCount) {
        return TextUtils.isEmpty(model.getGoodInfoModel().getBuyLimitType()) ||
                model.getGoodInfoModel().getBuy_limit() <= 0 || findPurchaseTimes(model.getId()) + buyCount <= model.getGoodInfoModel().getBuy_limit();
    }

    /**
     * Reads the count from the matching entry in ShopPackManager's pack promotion list, not from
     * this model, and treats a pack missing from that list as never bought.
     */
    private int findPurchaseTimes(int id) {
        List<PackModel> promotions = ShopPackManager.getInstance().getPackPromotionInfos();
        for (PackModel promotion : promotions) {
            if (promotion.getId() == id) {
                return promotion.getBelongInfo().getCount();
            }
        }
        return 0;
    }

    private String getActivityTimeDesc() {
        // Show start and end are in seconds; multiplying by 1000L turns them into milliseconds
        // using long arithmetic.
        long start = model.getGoodInfoModel().getShow_start() * 1000L;
        long end = model.getGoodInfoModel().getShow_end() * 1000L;
        return String.format("活动时间：%s-%s", getDateToString(start), getDateToString(end));
    }

    public static String getDateToString(long timeStamp) {
        Date d = new Date(timeStamp);
        // The pattern gives month and day without zero padding, in the default time zone; a
        // timestamp falling on 5 March yields 3月5日.
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
        return sdf.format(d);
    }

    @Override
    public void buy(PriceInfoModel priceInfoModel) {
        // The click is tracked before the limit check, so refused attempts are counted too.
        AppStaticsBizUtil.trackItemClick("购买", ScreenStaticsUtil.Screen_ItemDetail, model);

        if (!canBuy(1)) {
            DialogWithButtonAndDesc.show(view.getContext(), "您已达到购买次数上限");
            return;
        }

        AppleInfo appleInfo = model.getGoodInfoModel().getTargetAppleInfo();

        // price type 5 is paid in RMB
        if (priceInfoModel.type == 5) {
            // RMB payments use the model's target AppleInfo, and on success the rewards come from
            // the order check result.
            PayApi.doPay(view.getContext(), appleInfo, model.getId(), new RMBRewardPayCallback() {
                @Override
                public void onFail(String failMsg) {
                    buyFail(failMsg);
                }

                @Override
                public void onSuccess(AppleInfo appleInfo, OrderCheckResult result) {
                    buySuccess(result.getRewardInfos());
                }
            });
            return;
        }

        PriceInfoModel payPriceModel = priceInfoModel;

        // Non-RMB purchases charge the discounted price in that price's currency type under scene
        // tag 10. The outer success and failure hooks are empty, so all result handling lives in
        // doBuyGoodsApi.
        BuyGoodsHelper.check2BuyGoodsByType(view.getContext(),
                payPriceModel.getDiscountPrice(), payPriceModel.type,
                PaySence.createArticle(model).setSceneV2("10"), true, new BuyGoodsAction() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String error) {

                    }

                    @Override
                    protected void doBuyGoodsApi(final CommonHandler.CommonCallback callback) {
                        GoodsApi.buyShopPack(model.getId(), payPriceModel.type, model.getItemType(), 1,
                                new BaseHandler.Callback<ArrayList<RewardInfo>>() {
                                    @Override
                                    public void onSuccess(ArrayList<RewardInfo> data, String msg) {
                                        // The helper's callback is told first, then buySuccess
                                        // closes the view and shows the returned rewards.
                                        callback.onSuccess();
                                        buySuccess(data);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        callback.onFail(msg);
                                    }
                                });
                    }
                });
    }

    @Override
    public String getLimitSellDesc() {
        String buyLimitType = model.getGoodInfoModel().getBuyLimitType();
        int buyLimit = model.getGoodInfoModel().getBuy_limit();
        if (TextUtils.isEmpty(buyLimitType) || buyLimit <= 0) {
            return null;
        }
        // Appends count/limit to the limit type text; for example, a count of 1 and a limit of 3
        // append 1/3. Returning null when there is no limit makes the view hide the label.
        return buyLimitType + model.getBelongInfo().getCount() + "/" + buyLimit;
    }

    @Override
    public List<PriceInfoModel> getPriceInfoList() {
        // Builds a new list on each call, with all normal prices followed by all happy prices; the
        // view's button indices follow that order.
        List<PriceInfoModel> models = new ArrayList<>();
        models.addAll(model.getGoodInfoModel().getNormalPrice());
        models.addAll(model.getGoodInfoModel().getHappyPrice());
        return models;
    }

    @Override
    public String getSubtitle() {
        if (model.getGoodInfoModel().isLimitSell()) {
            return getActivityTimeDesc();
        }
        return "";
    }

    private void buyFail(String failMsg) {
        ToastUtil.show(failMsg);
    }

    @Override
    public List<RewardInfo> getRewardList() {
        // Casts the model's info to PackInfoModel, so the model must carry pack info.
        return ((PackInfoModel) model.getInfo()).getReward();
    }

    @Override
    public String getTitle() {
        return model.getDisplayName();
    }

    /**
     * Gives the icon URL for a currency type, used by the non-RMB price buttons.
     */
    public String getCurrencyUrlWithType(int type) {
        return CurrencyManager.getInstance().getCurrencyUrlWithType(type);
    }

}
