/*
 * Routes purchases through the pay and currency assemblies. The public buyProduct sends a positive
 * apple goods id straight to IPayAssembly.doPay using the AppleInfo from config; otherwise the
 * private overload takes over. That overload pays currency type 5 the same way, and for other
 * currencies looks up a price and calls check2BuyGoodsByType. That check runs the BuyGoodsAction
 * at once if the balance suffices, or first tops up currency types 2 and 10 through
 * checkCurrency2Pay and continues via buyAppleSuccess. doBuyGoodsAction shows a loading dialog,
 * calls doBuyGoodsApi and, on success, calls castCurrency with the price. The Single-returning
 * overloads perform the same balance check without running any action.
 */
package com.talvavia.snake.module.pay.buy;

import android.content.Context;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买商品功能封装
 */
public class BuyGoodsHelper {

    /**
     * buySuccess receives either the OrderCheckResult emitted by doPay or, for shop-pack
     * purchases, one built from the reward list.
     */
    public interface BuyProductCallback {
        void buySuccess(OrderCheckResult result);

        void buyFail(String msg);
    }

    /**
     * 购买商品，支持货币，道具商品,和苹果商品
     *
     * ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️❤️❤️  ❤️ ❤️ ❤️ ❤️ ❤️ ❤️❤️
      苹果商品用buyAppleGoodsId参数标识，其他商品参数，没有的设置为0就行，注意buyAppleGoodsId和其他商品互斥，不能传

     如果需要购买Prop类型商品（道具等）参数要这么设置：
     buyCount：数量
     * buyItemType：ArticleType类型
     * buyItemId：道具id
     * buyCurrencyType：货币类型
     * sence：场景
     * sceneV2：场景V2
     * packageModel：配置中找不到商品时，用它查找价格信息
     * buyProductCallback：回调
     *
     * ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️  ❤️❤️❤️  ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️ ❤️
     */
    public static void buyProduct(Context ctx, int buyAppleGoodsId, int buyItemId, int buyItemType, int buyCurrencyType,
                                  int buyCount, int sence, String sceneV2, PackModel packageModel, BuyProductCallback buyProductCallback) {
        // A zero or negative apple id selects the non-apple path. When the id is positive, the
        // item id, item type and sceneV2 are still passed to doPay alongside the AppleInfo.
        if (buyAppleGoodsId <= 0) {
            buyProduct(ctx, buyItemId, buyItemType, buyCurrencyType, buyCount, sence, sceneV2, packageModel, buyProductCallback);
            return;
        }
        AppleInfo appleInfo = getTargetAppleInfo(buyAppleGoodsId);
        if (appleInfo == null) {
            // Fails synchronously, before any network call, when the id is not in the configured
            // apple list.
            buyProductCallback.buyFail("未能找到价格信息");
            return;
        }

        // doPay emits a plain Object, which is cast to OrderCheckResult. observeOn moves both
        // callbacks onto the main thread.
        AssemblyServer.get(IPayAssembly.class).doPay(ctx, appleInfo, buyItemId, buyItemType, sceneV2)
                .map((Function<Object, OrderCheckResult>) o -> (OrderCheckResult) o)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<OrderCheckResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (buyProductCallback != null) buyProductCallback.buyFail(e.getMessage());
                    }

                    @Override
                    public void onSuccess(OrderCheckResult orderCheckResult) {
                        super.onSuccess(orderCheckResult);
                        if (buyProductCallback != null) buyProductCallback.buySuccess(orderCheckResult);
                    }
                });
    }

    private static void buyProduct(Context ctx, int buyItemId, int buyItemType, int buyCurrencyType,
                                   int buyCount, int sence, String sceneV2, PackModel packageModel, BuyProductCallback buyProductCallback) {
        // Currency type 5 is paid like apple goods. Item type 2 means buyItemId is itself the
        // package id; otherwise the AppleInfo comes from the article model, falling back to
        // packageModel when the article lookup yields nothing.
        if (buyCurrencyType == 5) {
            AppleInfo appleInfo = null;
            if (buyItemType == 2) {// 直接传过来的是套餐id
                appleInfo = getTargetAppleInfo(buyItemId);
            } else {
                ArticleBaseModel articleModel = TypeTokenManager.getInstance().getArticleBaseModel(buyItemType, buyItemId);
                if (articleModel != null && articleModel.getGoodInfoModel() != null) {
                    appleInfo = articleModel.getGoodInfoModel().getTargetAppleInfo();
                } else if (packageModel != null && packageModel.getGoodInfoModel() != null) {
                    appleInfo = packageModel.getGoodInfoModel().getTargetAppleInfo();
                }
            }

            if (appleInfo == null) {
                buyProductCallback.buyFail("未能找到价格信息");
                return;
            }
            AppleInfo finalAppleInfo = appleInfo;
            AssemblyServer.get(IPayAssembly.class).doPay(ctx, finalAppleInfo, buyItemId, buyItemType, sceneV2).map(new Function<Object, OrderCheckResult>() {
                @Override
                public OrderCheckResult apply(Object o) throws Throwable {
                    return (OrderCheckResult) o;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<OrderCheckResult>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (buyProductCallback != null) buyProductCallback.buyFail(e.getMessage());
                        }

                        @Override
                        public void onSuccess(OrderCheckResult orderCheckResult) {
                            super.onSuccess(orderCheckResult);
                            if (buyProductCallback != null) buyProductCallback.buySuccess(orderCheckResult);
                        }
                    });
        } else {
            int price = TypeTokenManager.getInstance().getPrice(buyItemType, buyItemId, buyCurrencyType, buyCount);
            // A negative price means not found; a price of 0 is allowed through.
            if (price < 0) {
                buyProductCallback.buyFail("未能找到价格信息");
                return;
            }
            // A false return means the balance is short and the currency cannot be topped up here.
            // The check has already shown a toast, and the callback receives the same message.
            if (!BuyGoodsHelper.check2BuyGoodsByType(ctx, price, buyCurrencyType,
                    new PaySence().setSence(sence).addExtraItemId(buyItemId).addExtraType(buyItemType).setSceneV2(sceneV2), true, new BuyGoodsAction() {
                        @Override
                        protected void doBuyGoodsApi(CommonHandler.CommonCallback callback) {
                            // Runs once funds are confirmed. On success, callback.onSuccess runs
                            // first (hiding the loading dialog, calling castCurrency, then this
                            // action's empty onSuccess), and only then does buySuccess receive the
                            // rewards wrapped with null other fields. On error, buyFail is called
                            // before callback.onFail.
                            AssemblyServer.get(IPayAssembly.class).buyShopPack(buyItemId, buyCurrencyType, buyItemType, buyCount)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(o -> (ArrayList<RewardInfo>) o)
                                    .subscribe(new SimpleSingleObserver<ArrayList<RewardInfo>>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            buyProductCallback.buyFail(e.getMessage());
                                            callback.onFail(e.getMessage());
                                        }

                                        @Override
                                        public void onSuccess(ArrayList<RewardInfo> rewardInfos) {
                                            super.onSuccess(rewardInfos);
                                            callback.onSuccess();
                                            buyProductCallback.buySuccess(new OrderCheckResult(rewardInfos, null, null));
                                        }
                                    });
                        }


                        // Reached when the currency top-up fails. buyCurrency has already toasted
                        // the error, so an empty message is passed.
                        @Override
                        protected void buyAppleFailed() {
                            if (buyProductCallback != null) buyProductCallback.buyFail("");
                        }

                        @Override
                        protected void buyAppleSuccess() {
                            // After a successful top-up the purchase continues with the same
                            // price, always with the loading dialog.
                            doBuyGoodsAction(ctx, this, price, buyCurrencyType, true);
                        }

                        // Left empty because buyProductCallback is already notified inside
                        // doBuyGoodsApi.
                        @Override
                        public void onFail(String msg) {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    })) {
                buyProductCallback.buyFail(getToastString(buyCurrencyType));
            }
        }
    }


    /*
     * 使用check2BuyGoodsByType的方法，sign默认为"LP09"
     * autoShowLoading为true时自动展示loading界面，在api成功失败后，关闭loading
     */
    public static boolean check2BuyGoodsByType(Context ctx, int price, int currencyType, PaySence sence,
                                               boolean autoShowLoading, BuyGoodsAction buyGoods) {
        // Fills in the default sign and delegates to the full callback-based overload.
        return check2BuyGoodsByType(ctx, price, currencyType, "LP09", sence, autoShowLoading, buyGoods);
    }


    private static void doBuyGoodsAction(Context ctx, BuyGoodsAction buyGoods, int price, int currencyType, boolean autoShowLoading) {
        // A null action makes this a no-op, so no loading dialog is shown.
        if (buyGoods != null) {
            ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
            if (autoShowLoading)
                progressDialogUtil.showLoading(ctx,null,true);
            buyGoods.doBuyGoodsApi(new CommonHandler.CommonCallback() {
                @Override
                public void onSuccess() {
                    progressDialogUtil.hideLoading();
                    // castCurrency runs only after the API reports success, and before the
                    // action's own onSuccess.
                    AssemblyServer.get(ICurrencyAssembly.class).castCurrency(currencyType,price);
                    buyGoods.onSuccess();
                }

                @Override
                public void onFail(String msg) {
                    progressDialogUtil.hideLoading();
                    // The failure message is toasted here and then forwarded to the action.
                    ToastUtil.show(msg);
                    buyGoods.onFail(msg);
                }
            });
        }
    }

    /**
     * Linear search of the configured apple list by goods_id; the first match wins. Returns null
     * when the list is null, empty or has no match.
     */
    private static AppleInfo getTargetAppleInfo(int buyAppleGoodsId) {
        ArrayList<AppleInfo> appleInfoList = ConfigManager.getInstance().getmConfig().orderConfig.allappleInfos;
        if (appleInfoList != null && appleInfoList.size() > 0) {
            for (AppleInfo appleInfo : appleInfoList) {
                if (appleInfo.goods_id == buyAppleGoodsId) {
                    return appleInfo;
                }
            }
        }
        return null;
    }

    /**
     * Callback-style top-up. On success it posts RefreshCoinEvent and then calls buyAppleSuccess;
     * on error it toasts and calls buyAppleFailed. The emitted Boolean is not inspected, so any
     * successful emission continues the purchase.
     */
    private static void buyCurrency(Context ctx, int price, int currencyType, String sign, PaySence sence, BuyGoodsAction buyGoods) {
        AssemblyServer.get(IPayAssembly.class).checkCurrency2Pay(ctx,currencyType,price,sign,sence)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                        if (buyGoods != null) {
                            buyGoods.buyAppleFailed();
                        }
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        EventBus.getDefault().post(new RefreshCoinEvent());
                        if (buyGoods != null) {
                            buyGoods.buyAppleSuccess();
                        }
                    }
                });

    }

    public static boolean check2BuyGoodsByType(Context ctx,int price, int currencyType, String sign, PaySence sence,
                                              boolean autoShowLoading, BuyGoodsAction buyGoods) {
        // With enough balance the action runs immediately and the method returns true.
        if (AssemblyServer.get(ICurrencyAssembly.class).hasEnoughMoney(price,currencyType)) {
            doBuyGoodsAction(ctx,buyGoods,price,currencyType,autoShowLoading);
            return true;
        } else {
            // Only currency types 2 and 10 can be topped up here. Type 4 additionally opens the
            // currency store. Any other type, for example 3, just shows the toast and returns
            // false.
            if (currencyType != 2 && currencyType != 10) {
                if (currencyType == 4) {
                    AssemblyServer.get(ICurrencyAssembly.class).showCurrencyStore(ctx,currencyType);
                }
                ToastUtil.show(getToastString(currencyType));
                return false;
            }
            buyCurrency(ctx, price, currencyType, sign, sence, buyGoods);
            // Returns true even though the purchase has not happened yet; the outcome arrives
            // later through buyAppleSuccess or buyAppleFailed.
            return true;
        }
    }
    public static Single<Boolean> check2BuyGoodsByType(Context ctx,int price, int currencyType, String sign, PaySence sence){
        // Defaults showPayDialog to true.
        return check2BuyGoodsByType(ctx,price,currencyType,sign,true,sence);
    }


    private static Single<Boolean> buyCurrency(Context ctx, int price, int currencyType, String sign, boolean showPayDialog, PaySence sence) {
        // Single.create defers the checkCurrency2Pay call until the returned Single is subscribed.
        // A successful top-up emits true after posting RefreshCoinEvent, and an error is passed
        // through unchanged.
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Throwable {
                AssemblyServer.get(IPayAssembly.class).checkCurrency2Pay(ctx,currencyType,price,sign,showPayDialog,sence)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<Boolean>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                emitter.onError(e);
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                super.onSuccess(aBoolean);
                                EventBus.getDefault().post(new RefreshCoinEvent());
                                emitter.onSuccess(true);
                            }
                        });

            }
        });
    }
    /**
     * Emits true at once when the balance suffices; the caller must then make the purchase itself.
     * Types 2 and 10 emit the top-up result. Type 4 opens the store, type 3 opens the happy-coin
     * dialog, and other types toast; all three emit false immediately.
     */
    public static Single<Boolean> check2BuyGoodsByType(Context ctx, int price, int currencyType, String sign, boolean showPayDialog, PaySence sence) {
        if (hasEnoughMoney(price,currencyType)) {
            return Single.just(true);
        }
        if (currencyType == 2) {
            return buyCurrency(ctx, price, currencyType, sign, showPayDialog, sence);
        } else if (currencyType == 10) {
            return buyCurrency(ctx, price, currencyType, sign, showPayDialog, sence);
        } else if (currencyType == 4) {
            AssemblyServer.get(ICurrencyAssembly.class).showCurrencyStore(ctx,currencyType);
        } else if (currencyType == 3){
            AssemblyServer.get(ICurrencyAssembly.class).showBuyHappyCoinDialog(ctx);
        } else {
            ToastUtil.show(getToastString(currencyType));
        }

        return Single.just(false);
    }

    public static boolean hasEnoughMoney(int price, int currencyType) {
        return AssemblyServer.get(ICurrencyAssembly.class).hasEnoughMoney(price,currencyType);
    }

    public static String getToastString(int currencyType) {
        // Appends 不足 ("insufficient") to the currency name from CurrencyManager.
        return CurrencyManager.getInstance().getCurrencyName(currencyType) + "不足";
    }

}
