/*
 * Entry points for paying with real money and for topping up in-game currencies. Most doPay
 * overloads build an OrderCreateBuilder and end in the builder overload, which hands it to
 * PayApiManager. When the channel returns an order, checkOrderFinish verifies it through
 * OrderFinishUtil, updates first-charge state, notifies the caller, posts PaySuccessEvent and
 * reports the purchase. checkCurrency2Pay compares the player's balance with a cost and, when it
 * falls short, offers a currency pack dialog; for diamonds it falls back to buying the pack chosen
 * by check2Pay. buyNextApple picks the smallest covering pack and asks an unbound account to log
 * in first.
 */
package com.talvavia.snake.module.pay.api;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.PaySuccessEvent;
import com.talvavia.snake.model.eventbus.RefreshRewardTipsViewEvent;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.callback.OrderCheckCallback;
import com.talvavia.snake.module.pay.callback.OrderCreateCallback;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.callback.PayCallbackWithUserChange;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.ActGain;
import com.talvavia.snake.module.pay.order.ORandomRewardInfo;
import com.talvavia.snake.module.pay.order.OrderApi;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.pay.order.OrderFinishUtil;
import com.talvavia.snake.module.pay.order.OrderInfo;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.BuyAppleView;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.reward.chargepack.applepack.CurrencyPackDialog;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.GetChargeRewardConfigApi;
import com.talvavia.snake.net.http.handler.GetChargeRewardConfigHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.record.RecordReporter;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PayApi {
    /**
     * Fills in a fixed item type and source for callers that only know the pack and the item.
     */
    public static void doPay(Context context, AppleInfo appleInfo, int itemId, RMBRewardPayCallback rmbRewardPayCallback) {
        doPay(context, appleInfo, itemId, 15, "10", rmbRewardPayCallback);
    }

    /**
     * Builds the order from an already resolved pack. Unlike the id-based overload, it sets no
     * receiver, order source, red packet source or toast flag.
     */
    public static void doPay(Context context, AppleInfo appleInfo, int itemId, int itemType, String source, RMBRewardPayCallback rmbRewardPayCallback) {
        doPay(context, OrderCreateBuilder.newBuilder(appleInfo)
                .setItemType(itemType)
                .setSourceV2(source).setItemId(itemId), rmbRewardPayCallback);
    }

    /**
     * Adapts a PayCallback to the RMBRewardPayCallback form through PayCallback.convert, so both
     * callback styles share one payment path.
     */
    public static void doPay(Context context, OrderCreateBuilder builder, PayCallback payCallback) {
        doPay(context, builder, PayCallback.convert(payCallback));
    }

    /**
     * Every other doPay overload ends here. The builder's pack and asFirstCharge flag are read
     * again in the success branch, so both must be set before this call. A channel failure reaches
     * the callback only when the callback is not null.
     */
    public static void doPay(Context context, OrderCreateBuilder orderCreateBuilder, RMBRewardPayCallback rmbRewardPayCallback) {

        PayApiManager.doPay(context, orderCreateBuilder, new ChannelCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                checkOrderFinish(orderCreateBuilder.appleInfo, orderInfo, orderCreateBuilder.asFirstCharge, rmbRewardPayCallback);
            }

            @Override
            public void onFail(String msg) {
                if (rmbRewardPayCallback != null) {
                    rmbRewardPayCallback.onFail(msg);
                }
            }
        });
    }

    /**
     * Same as the next overload, with autoShowErrorToast set to true.
     */
    public static void doPay(Context context, int appleId, int itemId, int itemType, String source, String orderSource,
            String receiver, int redpacketSource, RMBRewardPayCallback rmbRewardPayCallback) {
        doPay(context, appleId, itemId, itemType, source, orderSource, receiver, redpacketSource, true, rmbRewardPayCallback);
    }

    public static void doPay(Context context, int appleId, int itemId, int itemType, String source, String orderSource,
            String receiver, int redpacketSource, boolean autoShowErrorToast, RMBRewardPayCallback rmbRewardPayCallback) {
        // Resolves the pack id through OrderConfig. An unknown id fails at once with a localized
        // not-found message, and no order is created.
        AppleInfo appleInfo = OrderConfig.getAppleInfo(appleId);
        if (appleInfo == null) {
            if (rmbRewardPayCallback != null) {
                rmbRewardPayCallback.onFail(ResHelper.getString(R.string.sk_pay_config_no_found));
            }
            return;
        }
        doPay(context, OrderCreateBuilder.newBuilder(appleInfo)
                .setSourceV2(source)
                .setItemId(itemId)
                .setItemType(itemType)
                .setOrderSource(orderSource)
                .setReceiver(receiver)
                .setRedpacket_source(redpacketSource)
                .setAutoShowErrorToast(autoShowErrorToast), rmbRewardPayCallback);
    }

    /**
     * Verifies a payment that the channel reported as finished. A null order info means there is
     * no order id to check, so the caller gets a failure without any server check.
     */
    private static void checkOrderFinish(AppleInfo appleInfo, OrderInfo orderInfo, boolean firstCharge, RMBRewardPayCallback rewardPayCallback) {
        if (orderInfo == null) {
            if (rewardPayCallback != null) {
                rewardPayCallback.onFail("支付失败");
            }
            return;
        }
        OrderFinishUtil.checkPayResult(appleInfo, orderInfo.order_id, new OrderCheckCallback() {
            @Override
            public void onFail() {
                if (rewardPayCallback != null) {
                    rewardPayCallback.onFail("支付失败");
                }
            }

            @Override
            public void onSuccess(OrderCheckResult orderCheckResult) {
                ArrayList<RewardInfo> rewardInfo = orderCheckResult.getRewardInfos();
                ORandomRewardInfo randomRewardInfo = orderCheckResult.getRandomRewardInfo();
                ActGain actGain = orderCheckResult.getActGain();

                // First-charge bookkeeping runs only for builders flagged asFirstCharge, as
                // check2Pay and payAfterLogin set it. The flag is written once, the charge level
                // is refreshed with the pack price, the charge reward config is fetched again, and
                // reward tip views are told to refresh.
                if (firstCharge) {
                    if (!RewardConfigManager.getInstance().hasFirstCharged()) {
                        RewardConfigManager.getInstance().setHasFirstCharge(true);
                    }
                    RewardConfigManager.getInstance().check2RefreshChargeLvState(appleInfo.goods_price);
                    check2RequestServer();
                    EventBus.getDefault().post(new RefreshRewardTipsViewEvent());
                }
                if (rewardPayCallback != null) {
                    // The caller receives a new result holding the same reward, random reward and
                    // act-gain entries plus the third-party response, not the checked object
                    // itself.
                    OrderCheckResult result = new OrderCheckResult(rewardInfo, randomRewardInfo, actGain);
                    result.setThirdRsp(orderCheckResult.getThirdRsp());
                    rewardPayCallback.onSuccess(appleInfo, result);
                }
                // Posted whether or not a callback was given, so listeners learn of every verified
                // purchase.
                EventBus.getDefault().post(new PaySuccessEvent());

                // The purchase report carries the pack's price, name, diamond count and goods id.
                HashMap map = new HashMap();
                map.put("rmb", appleInfo.goods_price);
                map.put("name", appleInfo.goods_name);
                map.put("count", appleInfo.diamond);
                map.put("id", appleInfo.goods_id);
                RecordReporter.onPurchase(map);
            }
        });
    }

    /**
     * Refreshes the charge reward config after a first charge. Only a failure is visible, shown as
     * a toast with the server message.
     */
    private static void check2RequestServer() {
        GetChargeRewardConfigApi.getChargeRewardConfig(new GetChargeRewardConfigHandler.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Wraps OrderApi.createdOrder in a loading dialog that is hidden before the success or failure
     * callback runs. createtCallback must not be null, because it is called without a check.
     */
    public static void createOrder(Context context, OrderCreateBuilder orderCreaterBuilder, OrderCreateCallback createtCallback) {
        ProgressDialogUtil dialogUtil = new ProgressDialogUtil();
        dialogUtil.showLoading(context, null, true);

        OrderApi.createdOrder(orderCreaterBuilder, new OrderCreateCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                dialogUtil.hideLoading();
                createtCallback.onSuccess(orderInfo);
                PolicyToastHolder.clearToast(500);
            }

            @Override
            public void onFail(String msg) {
                dialogUtil.hideLoading();
                createtCallback.onFail(msg);
            }

            @Override
            public void onFailCode(int code) {
                super.onFailCode(code);
                createtCallback.onFailCode(code);
            }
        });
    }

    public static BuyAppleView showBuyAppleDialog(Context context, PayCallback payCallback) {
        // A MutableContextWrapper is replaced by its base context before the view is built and
        // shown. The view returned by FragmentUtil.show is handed back to the caller.
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        BuyAppleView appleView = new BuyAppleView(context);
        appleView.setPayCallback(payCallback);
        return FragmentUtil.show(context, appleView);
    }

    /**
     * Shows error toasts by default.
     */
    public static void checkCurrency2Pay(Context context, final int currencyType, final int diffNum, final String source, final PaySence sence, final PayCallback payCallback) {
        checkCurrency2Pay(context, currencyType, diffNum, source, true, sence, payCallback);
    }

    /**
     * Checks whether the player holds at least diffNum of the given currency. Only types 2, 10 and
     * 17 are supported, read from the diamond, colorful bean and revival coin balances; any other
     * type fails at once. With enough balance, the callback succeeds with a null pack.
     */
    public static void checkCurrency2Pay(final Context context, final int currencyType, final int diffNum, final String source, boolean autoToastError, final PaySence sence, final PayCallback payCallback) {
        int hasNum = 0;
        if (currencyType == 2) {
            hasNum = LoginHelper.getDiamond();
        } else if (currencyType == 10) {
            hasNum = LoginHelper.getColorfulBeanNum();
        } else if (currencyType == 17) {
            hasNum = LoginHelper.getRevivalCoin();
        } else {
            if (payCallback != null) {
                payCallback.onFail("不支持的货币类型：payapi");
            }
            return;
        }

        // When the balance is short, the pack dialog is given only the missing amount: holding 30
        // with diffNum 100 passes 70.
        if (hasNum < diffNum) {
            CurrencyPackDialog.checkAndShow(new CurrencyPackDialog.Builder(context).setSource(source)
                    .setCurrencyType(currencyType)
                    .setDiffNum(diffNum - hasNum)
                    .setSence(sence)
                    .setPayCallback(payCallback), new BaseHandler.Callback<PackModel>() {
                @Override
                public void onSuccess(PackModel oAlternativeCost, String msg) {

                }

                // If no pack can be offered, diamonds fall back to buying a whole pack through
                // check2Pay with the full diffNum. Other currencies fail with that currency's
                // toast text, which is also shown as a toast only when autoToastError is set.
                @Override
                public void onFail(String msg) {
                    if (currencyType == 2) {
                        check2Pay(context, diffNum, source, payCallback);
                    } else {
                        if (autoToastError) {
                            ToastUtil.show(BuyGoodsHelper.getToastString(currencyType));
                        }
                        if (payCallback != null) {
                            payCallback.onFail(BuyGoodsHelper.getToastString(currencyType));
                        }
                    }
                }
            });
        } else {
            if (payCallback != null) {
                payCallback.onSuccess(null);
            }
        }

    }


    /**
     * Buys the smallest configured pack whose diamonds cover needNum minus the current diamond
     * balance.
     */
    private static void check2Pay(Context context, int needNum, String source, final PayCallback payCallback) {
        int diff = needNum - LoginHelper.getDiamond();

        // Collections.sort reorders this config list in place by ascending diamond count, and the
        // scan below relies on that order.
        ArrayList<AppleInfo> list = ConfigManager.getInstance().getmConfig().orderConfig.appleInfos;

        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<AppleInfo>() {
                @Override
                public int compare(AppleInfo o1, AppleInfo o2) {
                    return o1.diamond - o2.diamond;
                }
            });
            // Example: with packs of 60, 300 and 980 diamonds and a shortfall of 250, the first
            // pack not below 250 is the 300 pack.
            AppleInfo oAppleInfo = null;
            for (AppleInfo info : list) {
                if (diff <= info.diamond) {
                    oAppleInfo = info;
                    break;
                }
            }
            // If no pack reached the shortfall, every pack is smaller than it, so the largest
            // pack, last after sorting, is bought.
            if (oAppleInfo == null) {
                oAppleInfo = list.get(list.size() - 1);
                if (diff <= oAppleInfo.diamond) {
                    oAppleInfo = list.get(0);
                }
            }

            // Marked as a first charge so that checkOrderFinish runs the first-charge bookkeeping.
            doPay(context, OrderCreateBuilder.newBuilder(oAppleInfo)
                    .setAsFirstCharge(true)
                    .setSource(source), new RMBRewardPayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo, OrderCheckResult rewardInfo) {
                    // Reward screens run in a chain: general rewards, then random rewards, then
                    // the act-gain bag. The caller's success fires only after the last screen
                    // finishes.
                    GeneralRewardView.show(context, rewardInfo.getRewardInfos(), () -> {
                        ORandomRewardView.check2Show(context, rewardInfo.getRandomRewardInfo(), () -> {
                            ActGainOpenBagFragment.check2Show(context, rewardInfo.getActGain(), () -> {
                                if (payCallback != null) {
                                    payCallback.onSuccess(appleInfo);
                                }
                            });
                        });
                    });
                }

                @Override
                public void onFail(String msg) {
                    if (payCallback != null) {
                        payCallback.onFail(msg);
                    }
                }
            });
        } else {
            // An empty or missing pack list fails with a localized pay-info error.
            if (payCallback != null) {
                payCallback.onFail(ResHelper.getString(R.string.sk_pay_info_error));
            }
        }
    }

    /**
     * Diamond shortcut for checkCurrency2Pay, with a fixed source and error toasts turned on.
     */
    public static void checkApple2Pay(Context context, int needNum, PaySence sence, final PayCallback payCallback) {
        checkCurrency2Pay(context, 2, needNum, "LP09", sence, payCallback);
    }

    /**
     * Unlike check2Pay, needNum is compared with pack sizes directly and is not reduced by the
     * current balance. A negative need succeeds at once with a null pack, and nothing is bought.
     */
    public static void buyNextApple(Context context, int needNum, String currentUid, String source, PayCallbackWithUserChange payCallback) {
        AppleInfo appleInfo = null;
        if (needNum < 0) {
            payCallback.onSuccess(null);
        } else {
            // pick the smallest pack that still covers the needed diamonds
            for (AppleInfo info : ConfigManager.getInstance().getmConfig().orderConfig.appleInfos) {
                // Example: for needNum 250 and packs of 980, 60 and 300 in that order, 980 is
                // taken first and then replaced by 300, while 60 is skipped as too small.
                int diamond = info.diamond;
                if (diamond >= needNum && (appleInfo == null || diamond < appleInfo.diamond)) {
                    appleInfo = info;
                }
            }
        }
        // Payment starts only when a covering pack was found.
        if (appleInfo != null) {
            payWithAppleInfo(context, appleInfo, currentUid, source, payCallback);
        }
    }

    /**
     * Accounts without a bound login must log in first. currentUid is the uid the caller started
     * with; logging in as a different user reports onUserChange and does not pay. Cancelling the
     * dialog fails with a cancel message.
     */
    private static void payWithAppleInfo(final Context mContext, final AppleInfo appleInfo, final String currentUid, final String source, final PayCallbackWithUserChange payCallback) {
        if (LoginHelper.notBindAccount()) {
            LoginDialog.show(mContext, "LP00", new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    if (!currentUid.equals(LoginHelper.getUid())) {
                        payCallback.onUserChange();
                    } else {
                        payAfterLogin(mContext, appleInfo, source, payCallback);
                    }
                }

                @Override
                public void onLoginFail(String msg) {
                    payCallback.onFail(msg);
                }
            }, () -> payCallback.onFail("登录取消"));
        } else {
            payAfterLogin(mContext, appleInfo, source, payCallback);
        }
    }

    /**
     * Pays as a first charge and chains the random reward and act-gain screens before reporting
     * success; unlike check2Pay, it shows no general reward view. A failure is both passed on to
     * the callback and shown as a toast.
     */
    private static void payAfterLogin(final Context mContext, AppleInfo appleInfo, String source, final PayCallback payCallback) {
        doPay(mContext, OrderCreateBuilder.newBuilder(appleInfo)
                .setAsFirstCharge(true)
                .setSourceV2(source), new RMBRewardPayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo, OrderCheckResult rewardInfo) {
                ORandomRewardView.check2Show(mContext, rewardInfo.getRandomRewardInfo(), () -> {
                    ActGainOpenBagFragment.check2Show(mContext, rewardInfo.getActGain(), () -> {
                        if (payCallback != null) {
                            payCallback.onSuccess(appleInfo);
                        }
                    });
                });
            }

            @Override
            public void onFail(String msg) {
                if (payCallback != null) {
                    payCallback.onFail(msg);
                }
                ToastUtil.show(msg);
            }
        });
    }
}
