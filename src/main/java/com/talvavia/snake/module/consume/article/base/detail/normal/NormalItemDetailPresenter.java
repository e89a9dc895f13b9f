/*
 * Holds one article model with its view and scene, and supplies the detail card's texts, price
 * list and actions. The title gains a time-left suffix for limited items, and the description is
 * split at its first newline into a main line and a subtitle. buy sends type-5 prices to the order
 * payment flow and other currencies to the goods-buy helper, and both report back through
 * buySuccess or buyFail.
 */
package com.talvavia.snake.module.consume.article.base.detail.normal;

import android.text.TextUtils;

import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsBizUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PayFromV2;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class NormalItemDetailPresenter<T extends ArticleBaseModel> implements NormalItemDetailContract.Presenter {

    /**
     * Set at construction and read only by getPriceInfoList, where 1 and 4 pick a price list.
     */
    protected int scene;
    protected T model;
    protected NormalItemDetailContract.View view;

    public NormalItemDetailPresenter(T model, NormalItemDetailContract.View view, int scene) {
        this.model = model;
        this.view = view;
        this.scene = scene;
    }

    /**
     * 购买
     */
    public void buy(final PriceInfoModel payInfo) {
        AppStaticsBizUtil.trackItemClick("购买", ScreenStaticsUtil.Screen_ItemDetail, model);

        // The card is looked up for this price and handed to refreshPriceInfo before
        // getDiscountPrice is read, so tempPay is taken after that call.
        PropModel usingCard = MyPropManager.getInstance().getInUseDiscountCard(model, payInfo);
        MyPropManager.getInstance().refreshPriceInfo(payInfo, usingCard);
        final int tempPay = payInfo.getDiscountPrice();
        AppleInfo fromAppleInfo = model.getGoodInfoModel().getTargetAppleInfo();
        // Type 5 is paid through an order built from the target apple info and the item id and
        // type; tempPay is not used on this path.
        if (payInfo.type == 5) {
            PayApi.doPay(view.getContext(),
                    OrderCreateBuilder.newBuilder(fromAppleInfo)
                            .setItemId(model.getId())
                            .setItemType(model.getItemType())
                            .setSourceV2(PayFromV2.RewardInfoTypeConvert.convert(model.getItemType(), model.getId())),
                    new PayCallback() {
                        @Override
                        public void onSuccess(AppleInfo currentApple) {
                            buySuccess();

                        }

                        @Override
                        public void onFail(String msg) {
                            buyFail(msg);
                        }
                    });
        } else {
            // Other types go through the goods-buy helper with the discounted amount; the action's
            // doBuyGoodsApi hands the request to doRealBuy, which a subclass can override with its
            // buy call.
            BuyGoodsHelper.check2BuyGoodsByType(view.getContext(), tempPay,
                    payInfo.type, PaySence.createArticle(model), true,
                    new BuyGoodsAction() {
                        @Override
                        protected void doBuyGoodsApi(CommonHandler.CommonCallback commonCallback) {
                            doRealBuy(payInfo, commonCallback);
                        }

                        @Override
                        public void onSuccess() {
                            buySuccess();

                        }

                        @Override
                        public void onFail(String msg) {

                            buyFail(msg);
                        }
                    });
        }
    }

    protected void buySuccess() {
        view.buyItemSuccess();
        ToastUtil.show("购买成功");
    }

    @Override
    public String getTitle() {
        // A name "Ring" with left time "3天" becomes "Ring(3天)"; belong info of another type, or
        // not limited, leaves the bare name.
        boolean limitUse = model.getBelongInfo() instanceof UseableBaseBelongInfoModel;
        String addInfo = "";
        if (limitUse) {
            UseableBaseBelongInfoModel info = (UseableBaseBelongInfoModel) model.getBelongInfo();
            if (info.isLimit()) {
                addInfo = String.format("(%s)", info.getLimitUseLeftTime());
            }
        }
        return model.getGoodInfoModel().getName() + addInfo;
    }


    @Override
    public boolean hasMultiDesc() {
        String multiDesc = model.getGoodInfoModel().getDesc();
        if (TextUtils.isEmpty(multiDesc)) {
            return false;
        } else {
            // split drops trailing empty strings, so "a\n" yields one part and counts as
            // single-line, while "a\nb" counts as multi-line.
            String[] value = multiDesc.split("\n");
            return value.length > 1;
        }
    }

    /**
     * Splits at the first newline only: "a\nb\nc" gives "a" for first and "b\nc" otherwise. A
     * single line returns the whole text as first and "" as second, and null is treated as "". If
     * a substring call throws, it is logged and the fallback at the end is returned.
     */
    private String getRingSpecialDesc(boolean first) {
        String descript = model.getGoodInfoModel().getDesc();
        if (descript == null) {
            descript = "";
        }
        String[] value = descript.split("\n");
        if (value.length > 1) {
            int geshu = descript.indexOf("\n");
            if (first) {
                try {
                    return descript.substring(0, geshu);

                } catch (Throwable throwable) {
                    CrashLog.logException(throwable);
                }

            } else {
                try {
                    return descript.substring(geshu + 1, descript.length());

                } catch (Throwable throwable) {
                    CrashLog.logException(throwable);
                }

            }
        }
        return first?value[0]:"";

    }

    @Override
    public String getCurrencyUrlWithType(int priceType) {
        return CurrencyManager.getInstance().getCurrencyUrlWithType(priceType);
    }

    @Override
    public List<PriceInfoModel> getPriceInfoList() {
        List<PriceInfoModel> priceInfoModelList = null;
        // Any scene other than 1 or 4 gets a new empty list, so this branch hands back no prices
        // rather than null.
        switch (scene) {
            case 1:
                priceInfoModelList = model.getGoodInfoModel().getNormalPrice();
                break;
            case 4:
                priceInfoModelList = model.getGoodInfoModel().getHappyPrice();
                break;
            default:
                priceInfoModelList = new ArrayList<>();
        }
        return priceInfoModelList;
    }

    /**
     * 如何获取
     */
    public void howToGet() {
        AppStaticsBizUtil.trackItemClick("如何获取", ScreenStaticsUtil.Screen_ItemDetail, model);
        // Opens the model's jump URL through a dialog that shows its get-method description.
        JumpManager.doJumpWithDialogByUrl(view.getContext(), model.getGoodInfoModel().getBtn_jumpurl(),
                model.getGoodInfoModel().getGet_method_desc(), 6);
    }

    public void sell() {

    }

    public void use() {

    }

    protected void buyFail(String msg) {
        ToastUtil.show(msg);
    }

    public boolean canBuy() {
        // A get method of 0 marks the item as buyable; any other value gives the view its
        // how-to-get button instead.
        if (model.getGoodInfoModel().getGet_method() == 0) {
            return true;
        }

        return false;
    }

    public String getDesc() {
        return getRingSpecialDesc(true);
    }

    public String getSubtitle() {
        return getRingSpecialDesc(false);
    }

    public String getHowToGetText() {
        if (TextUtils.isEmpty(model.getGoodInfoModel().getBtn_jumpurl())) {
            // 如何获取
            return "如何获取?";
        }

        //前往获取
        return "前往获取?";

    }

    public String getImgUrl() {
        return model.getGoodInfoModel().getThumnailOrImgUrl();
    }

    protected void doRealBuy(PriceInfoModel payInfo, CommonHandler.CommonCallback commonCallback) {

    }
}
