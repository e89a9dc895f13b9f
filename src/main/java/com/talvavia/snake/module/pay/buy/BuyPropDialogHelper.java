/*
 * Shows a purchase-confirmation dialog for a single prop and runs the purchase if the user
 * accepts. The prop id arrives as a string, and its config, price and currency are looked up
 * first. Any missing piece reports failure to the caller at once. The currency icon is then loaded
 * off the main thread, shrunk, and drawn inline in place of the currency name in the dialog text.
 * Confirming hands the purchase to BuyGoodsHelper, and on success the local prop count goes up by
 * one.
 */
package com.talvavia.snake.module.pay.buy;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPropManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class BuyPropDialogHelper {
    //购买道具
    public static void buyPropByType(final Context context, final String type, final CommonHandler.CommonCallback callback) {
        // Shorter form that never appends the daily horn use limit line to the dialog text.
        buyPropByType(context, type, false, callback);
    }

    /**
     * Scans every shop prop and returns the first whose info has prop type 1 and whose id matches,
     * or null when none does.
     */
    @Nullable
    private static PropModel getPropConfig(int propId) {
        for (PropModel shopPropModel : ShopPropManager.getInstance().getAllData()) {
            if (shopPropModel.getInfo().getPropType() == 1 && shopPropModel.getId() == propId) {
                return shopPropModel;
            }
        }
        return null;
    }

    /**
     * Same match rule as getPropConfig, but it searches the rob-store list from ShopPropManager
     * instead of the full shop list.
     */
    @Nullable
    private static PropModel getTargetHappyPropConfig(int propId) {
        for (PropModel propModel : ShopPropManager.getInstance().getRobStoreData()) {
            if (propModel.getInfo().getPropType() == 1 && propModel.getId() == propId) {
                return propModel;
            }
        }
        return null;
    }

    /**
     * 购买道具弹框 只能购买喇叭 和改名卡
     *
     * @param limitUseNum true为显示喇叭使用次数，false不显示喇叭使用次数
     */
    public static void buyPropByType(final Context context, final String type, boolean limitUseNum, final CommonHandler.CommonCallback callback) {
        // type must be a decimal integer string, or Integer.valueOf throws NumberFormatException
        // before any callback runs. This step and the two checks below each stop with onFail and a
        // blank message.
        final PropModel currentProp = getPropConfig(Integer.valueOf(type));
        if (currentProp == null) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }

        final PriceInfoModel priceInfoModel = currentProp.getGoodInfoModel().getUniquePriceInfo();
        if (priceInfoModel == null) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        // The discounted price from the unique price entry is both the number shown in the dialog
        // and the amount passed on to the purchase.
        final int count = priceInfoModel.getDiscountPrice();
        final Currency currency = CurrencyManager.getCurrencyWithType(priceInfoModel.type);
        if (currency == null) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        // Loading the icon is asynchronous, so the dialog appears only after the bitmap arrives.
        // The result is observed on the main thread because the dialog is built inside onSuccess.
        ImageLoaderUtil.loadBitmap(currency.getThumbnailOrImgUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Bitmap>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFail("");
                        }
                    }

                    @Override
                    public void onSuccess(Bitmap iconBitmap) {
                        super.onSuccess(iconBitmap);
                        String diamondOrCoinStr = currency.getName();
                        String prefix = "";
                        // For a type other than these three the prefix stays blank, so the text
                        // starts directly with the price, e.g. "10<name>购买".
                        if (type.equals("20002")) {
                            prefix += "喇叭不足，是否消耗";
                        } else if (type.equals("20001")) {
                            prefix += "您没有改名卡，是否消耗";
                        } else if (type.equals("20003")) { // 战队改名卡
                            prefix += "您没有战队改名卡，是否消耗";
                        }
                        // Example: the 20002 prefix is 9 characters, so with count 10 the currency
                        // name starts at index 11. That index becomes the span start passed to
                        // createString.
                        String contentStr = prefix + count + diamondOrCoinStr + "购买";

                        if (type.equals("20002")) {
                            // The limit shown comes from prop 20011 in the rob-store list, not
                            // from the prop being bought. The same useNum fills both sides of the
                            // N/N figure.
                            ArticleBaseModel propModel = getTargetHappyPropConfig(20011);
                            if (propModel != null && limitUseNum) {
                                int useNum = ((PropInfoModel) propModel.getInfo()).getUseLimit();
                                contentStr += "\n(欢乐币喇叭每日限使用" + useNum + "/" + useNum + "次)";
                            }
                        }

                        //增大图标
                        iconBitmap = BitmapUtil.resizeBitmap(iconBitmap, ScreenUtil.dip2px(14.0F));
                        DoubleButtonDialog
                                .newBuilder(context)
                                .setTitle("购买提示")
                                .setContent(createString(context, iconBitmap, contentStr, contentStr.indexOf(diamondOrCoinStr), contentStr.indexOf(diamondOrCoinStr) + diamondOrCoinStr.length()))
                                .setSureStr("确定")
                                .setCancelStr("取消")
                                .setCallback(new DoubleButtonDialogCallback() {
                                    @Override
                                    public void onClickCancel() {
                                        // Only cancelling the 20001 dialog reports onFail. For any
                                        // other type, cancelling leaves the callback without any
                                        // result.
                                        if (type.equals("20001") && callback != null) {
                                            callback.onFail("");
                                        }
                                    }

                                    @Override
                                    public void onClickSure() {
                                        // The money type sent with the purchase is read from
                                        // getPriceInfoModel(), while count came from
                                        // getUniquePriceInfo() above.
                                        doBuyPropActionByType(context, currentProp.getId(), count, currentProp.getGoodInfoModel().getPriceInfoModel().type, callback);
                                    }
                                }).show();
                    }
                });
    }

    //购买道具
    public static void doBuyPropActionByType(final Context context, final int prop_id, final int count, final int moneyType, final CommonHandler.CommonCallback callback) {
        // Here count is the price to check against the user's balance; the quantity bought is
        // fixed at 1 in doBuyGoodsApi. The same 7 is passed here and as the item type in
        // buyShopItem below.
        BuyGoodsHelper.check2BuyGoodsByType(context, count, moneyType, PaySence.createArticle(prop_id, 7), true, new BuyGoodsAction() {
            @Override
            public void onSuccess() {
                ToastUtil.show("购买成功");
                // 普通道具都增加一个
                LoginHelper.updatePropCount(prop_id, LoginHelper.getPropCount(prop_id) + 1);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void doBuyGoodsApi(CommonHandler.CommonCallback callback) {
                // This callback is the parameter supplied by BuyGoodsHelper and shadows the
                // caller's callback; it is not the one passed to doBuyPropActionByType.
                GoodsApi.buyShopItem(prop_id, moneyType, 7, 1, callback);
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }


    /**
     * Builds the dialog text with the icon ImageSpan covering the characters from start to end.
     * Those characters are drawn as the bitmap instead of as text. start and end must lie within
     * content, or setSpan throws.
     */
    private static CharSequence createString(
            Context context, Bitmap icon, String content, int start, int end) {

        ImageSpan imageSpan = new ImageSpan(context, icon, DynamicDrawableSpan.ALIGN_BASELINE);

        SpannableString msp = new SpannableString(content);
        msp.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return msp;
    }


}
