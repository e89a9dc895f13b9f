/*
 * Runs a purchase from an OrderCreateBuilder. doPay picks the offered pay ways from the channel
 * plugin, then either pays at once or opens BuyAppleConfirmView so the user can pick one. Each
 * attempt passes through select2Pay, which may send an unbound account to login, runs the verify
 * and curator checks and may show a minor-recharge notice. Only after those does it reach
 * select2PayInner and payDirect, which hand the order to the plugin's doAliPay or doWXPay, to
 * WXH5PayApi or to ChannelPayApi. The caller's ChannelCallback is wrapped at each layer, which
 * adds toasts, dialogs, closing of the view and saving of the last successful way.
 */
package com.talvavia.snake.module.pay.api;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.statictics.PayStatisticsUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.system.CensorManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.pay.order.OrderInfo;
import com.talvavia.snake.module.pay.ui.BuyAppleConfirmView;
import com.talvavia.snake.module.pay.wxh5.WXH5PayApi;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.BaseFullScreenDialog;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import java.util.ArrayList;
import java.util.List;

public class PayApiManager {
    /**
     * Called by doPay when more than one way is offered; it opens the selection view with the
     * caller's callback as given.
     */
    private static void checkToShowSelectPayView(
            final Context context,
            final List<BuyAppleConfirmView.PayWayInfo> payWays,
            final OrderCreateBuilder orderCreateBuilder,
            final ChannelCallback callback){

        // Wraps the caller's callback: a failure toasts and offers the selection again when there
        // is more than one way
        ChannelCallback callback_ = new ChannelCallback() {

            @Override
            public void onSuccess(OrderInfo orderInfo) {
                if (callback!=null){
                    callback.onSuccess(orderInfo);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (orderCreateBuilder.autoShowErrorToast){
                    ToastUtil.show(errorMsg);
                }
                // 自动弹窗选择
                if (payWays.size()>1){
                    showSelectPayView(context,payWays,orderCreateBuilder,callback);
                } else {
                    if (callback!=null){
                        callback.onFail(errorMsg);
                    }
                }
            }
        };

        showSelectPayView(context,payWays,orderCreateBuilder,callback);
    }

    /**
     * Ways 0 and 1 match payDirect's cases for doAliPay and doWXPay; when LoginHelper.onlyAliPay()
     * holds, only way 0 is offered, which sends doPay down its direct branch.
     */
    private static List<BuyAppleConfirmView.PayWayInfo> createOffcialPayWays(){
        List<BuyAppleConfirmView.PayWayInfo> payWayInfos = new ArrayList<>();
        if (LoginHelper.onlyAliPay()){
            payWayInfos.add(new BuyAppleConfirmView.PayWayInfo(0));
        } else {
            payWayInfos.add(new BuyAppleConfirmView.PayWayInfo(0));
            payWayInfos.add(new BuyAppleConfirmView.PayWayInfo(1));
        }

        return payWayInfos;
    }


    /**
     * A one-item list, so doPay takes its direct branch for non-official channels.
     */
    private static List<BuyAppleConfirmView.PayWayInfo> createThirdPayWays(){
        List<BuyAppleConfirmView.PayWayInfo> payWayInfos = new ArrayList<>();
        payWayInfos.add(new BuyAppleConfirmView.PayWayInfo(3));
        return payWayInfos;
    }

    public static void doPay(final Context context, final OrderCreateBuilder orderCreateBuilder, final ChannelCallback callback){
        List<BuyAppleConfirmView.PayWayInfo> payWays;
        // useOfficialPay chooses between the two lists; outside the selection view only the list's
        // size is used.
        if (DefaultChannelPlugin.sChannelPlugin.useOfficialPay()){
            payWays = createOffcialPayWays();
        } else {
            payWays = createThirdPayWays();
        }
        if (payWays.size() == 1){
            // With one way, the way comes from pay_platform rather than from the list:
            // pay_platform 2 gives way 0, 3 gives way 1, and any other value gives way 3.
            select2Pay(convertPlatformToPayWay(orderCreateBuilder.pay_platform), context, orderCreateBuilder,new ChannelCallback() {
                @Override
                public void onSuccess(OrderInfo orderInfo) {
                    if (callback!=null){
                        callback.onSuccess(orderInfo);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    // The failure is toasted only when the builder asks for it, and it is always
                    // forwarded; this branch offers no retry.
                    if (orderCreateBuilder.autoShowErrorToast){
                        ToastUtil.show(errorMsg);
                    }
                    if (callback!=null){
                        callback.onFail(errorMsg);
                    }
                }
            });
        } else if (payWays.size()<1){
            ToastUtil.show("支付异常：找不到支付方式");
        } else {
            checkToShowSelectPayView(context,payWays,orderCreateBuilder,callback);
        }
    }



    /**
     * Maps the builder's platform code to payDirect's way number; for example 3 becomes 1, and an
     * unlisted code such as 0 falls to 3.
     */
    private static int convertPlatformToPayWay(int platform){
        switch (platform){
            case 2:
                return 0;
            case 3:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Looks up the way that select2PayInner saves after a success. -1 is the default meaning
     * nothing is saved, and null is returned for a null list, for no record or for a record not in
     * the list.
     */
    private static BuyAppleConfirmView.PayWayInfo getLastPayWay(List<BuyAppleConfirmView.PayWayInfo> allPayWayInfoList) {
        if (allPayWayInfoList == null) {
            return null;
        }
        // 获取上次购买记录
        int lastPayWay = UserPrefUtil.getInstance().getInt("user_pay_recode", -1);
        if (lastPayWay != -1){
            for (BuyAppleConfirmView.PayWayInfo payWayInfo : allPayWayInfoList) {
                if (payWayInfo.payWay == lastPayWay) {
                    return payWayInfo;
                }
            }
        }
        return null;
    }

    private static void payDirect(int payWay, Context context, OrderCreateBuilder orderCreateBuilder,ChannelCallback callback){
        // A way other than 0, 1 or 3 matches no case, so no pay API is called and the callback is
        // never invoked.
        switch (payWay) {
            case 1:
                // On the "233xyx" channel, way 1 goes through WXH5PayApi instead of the plugin's
                // doWXPay.
                if ("233xyx".equalsIgnoreCase(PacketUtil.getChannel()) && payWay == 1){
                    WXH5PayApi.doPay(context,orderCreateBuilder,callback);
                } else {
                    DefaultChannelPlugin.sChannelPlugin.doWXPay(context, orderCreateBuilder, callback);
                }
                break;
            case 0:
                DefaultChannelPlugin.sChannelPlugin.doAliPay(context, orderCreateBuilder, callback);
                break;
            case 3:
                ChannelPayApi.doChannelPay(context, orderCreateBuilder, callback);
                break;
        }
    }

    /*
     * 选择支付方式，开始支付
     * */
    private static void select2Pay(int payWay, final Context context, final OrderCreateBuilder orderCreateBuilder,final ChannelCallback callback) {
        // When binding is required for pay and the account is unbound, the login dialog opens and
        // the purchase stops here without calling the callback.
        if (OrderConfig.needBindFromPay()&& LoginHelper.notBindAccount()){
            showVisitorLogin(context, orderCreateBuilder.source);
            return;
        }

        // Deferred until both VerifyManager checks let it run; it then runs select2PayInner at
        // once or waits for a click in the minor-recharge dialog.
        final Runnable verifyTaskNext = () -> {
            Runnable runnable = () -> select2PayInner(payWay,context,orderCreateBuilder,callback);

            // 未成年提醒弹窗
            if (!TextUtils.isEmpty(UserConfig.getPayTooYoungTips()) && CensorManager.getInstance().getUserType() == 1){
                PayStatisticsUtil.onShowVerifyUI(context,orderCreateBuilder.payFrom,payWay);
                // The close icon is hidden and back-dismiss is off, so the click listener is the
                // way onward, and that click continues to payment.
                DialogTextContentFragment fragment = new DialogTextContentFragment.Builder()
                        .setTitle("未成年人充值提醒")
                        .setContent(UserConfig.getPayTooYoungTips())
                        .setClickListener(v -> runnable.run())
                        .create(context);
                fragment.hideCloseIcon();
                fragment.setBackToDismiss(false);
                fragment.show();
            }else {
                runnable.run();
            }
        };


        // Order matters: the verify check runs first, its continuation runs the curator check, and
        // only that check's continuation reaches verifyTaskNext.
        VerifyManager.check2ShowVerifyFromPay(context, new Runnable() {
            @Override
            public void run() {
                VerifyManager.check2ShowCuratorFromPay(context,verifyTaskNext);
            }
        });
    }

    private static void select2PayInner(int payWay,final Context context, final OrderCreateBuilder orderCreateBuilder,final ChannelCallback callback) {
        PayStatisticsUtil.onShowPayUI(context, orderCreateBuilder.payFrom, payWay);
        payDirect(payWay, context, orderCreateBuilder,new ChannelCallback() {

            // Set by onFailCode and read by onFail, so it works only when the pay API reports the
            // code before the message; 0 means no code has been seen.
            private int errorCode = 0;

            @Override
            public void onSuccess(OrderInfo orderInfo) {
                PayStatisticsUtil.onPaySuccess(context, orderCreateBuilder.payFrom, payWay);
                // Stored only on success; getLastPayWay reads this value back.
                UserPrefUtil.getInstance().setInt("user_pay_recode",payWay);
                if (callback != null) {
                    callback.onSuccess(orderInfo);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                String msg = errorMsg;
                // For code 306 the message is shown in a dialog and the callback gets an empty
                // string instead, so an outer toast does not show the text a second time.
                if(errorCode == 306){
                    final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context,R.style.dialog_full_70_tran);
                    DialogTextContentFragment contentFragment = new DialogTextContentFragment.Builder()
                            .setTitle("提示")
                            .setButton("好的")
                            .setContent(msg)
                            .setClickListener(v -> dialog.dismiss())
                            .create(context);
                    contentFragment.setConfirmBtmBackground(R.drawable.button_blue_selector);
                    contentFragment.setTextSize(ScreenUtil.dip2px(14));
                    contentFragment.setTextTypeface(Typeface.DEFAULT_BOLD);
                    contentFragment.hideCloseIcon();
                    contentFragment.setContextCenter();
                    dialog.setContentView(contentFragment);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    msg = "";
                }

                if (callback!=null){
                    callback.onFail(msg);
                }
            }

            @Override
            public void onFailCode(int errorCode) {
                super.onFailCode(errorCode);
                this.errorCode = errorCode;
                if (callback != null) {
                    // The code is forwarded before any dialog opens, so outer handlers such as the
                    // one in showSelectPayView can react to 402 as well.
                    callback.onFailCode(errorCode);
                }
                // Code 402 also asks for login, but showVisitorLogin opens LoginDialog only while
                // the account is unbound.
                if (errorCode == 402) {
                    showVisitorLogin(context, orderCreateBuilder.source);
                }
            }
        });
    }

    private static void showVisitorLogin(final Context context, String source) {
        if (LoginHelper.notBindAccount()) {
            LoginDialog.show(context, source, null);
        }
    }

    private static void showSelectPayView(final Context context, final List<BuyAppleConfirmView.PayWayInfo> allPayWayInfoList, final OrderCreateBuilder orderCreateBuilder, final ChannelCallback callback){
        PayStatisticsUtil.onShowOrderUI(context);

        BuyAppleConfirmView.show(context, allPayWayInfoList, orderCreateBuilder.appleInfo, new BuyAppleConfirmView.PayWayCallback() {
            @Override
            public void onPayWaySelected(final BuyAppleConfirmView buyAppleConfirmView, int payWay) {
                // The builder passed on carries payFrom 2 from setPayFrom, which the statistics
                // calls in select2Pay and select2PayInner report.
                select2Pay(payWay, context, orderCreateBuilder.setPayFrom(2),new ChannelCallback() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        if (callback!=null){
                            callback.onSuccess(orderInfo);
                        }

                        // The view closes only after success has been reported to the caller, and
                        // charge flag 1 is then set.
                        buyAppleConfirmView.close();

                        LoginHelper.setChargeFlag(1);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A failure leaves the view open so the user can pick again, and the
                        // caller's callback is not told of it.
                        if (orderCreateBuilder.autoShowErrorToast) {
                            ToastUtil.show(errorMsg);
                        }
                    }

                    @Override
                    public void onFailCode(int errorCode) {
                        super.onFailCode(errorCode);
                        // 402 closes the view because select2PayInner may have opened the login
                        // dialog for that code.
                        if(errorCode == 402){
                            buyAppleConfirmView.close();
                        }
                    }
                });
            }

            @Override
            public void onCancel(String errorMsg) {
                // Cancelling the view is how the caller learns of a failure from this selection
                // path.
                if (callback!=null){
                    callback.onFail(errorMsg);
                }
            }
        });
    }
}
