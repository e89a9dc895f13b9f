/*
 * Channel-specific plugin that routes payment, exit and home-screen teardown through AliApi and
 * the AliGame platform. doChannelPay first creates a server order through PayApi. Only if that
 * succeeds does it hand the order to AliApi.doPay. The outcome of either step is forwarded to the
 * caller's ChannelCallback.
 */
package com.talvavia.snake.module;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.module.login.AliApi;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.callback.OrderCreateCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.pay.order.OrderInfo;

public class ChannelPlugin extends DefaultChannelPlugin {
    @Override
    public boolean needResetExceptionHandler() {
        return true;
    }

    @Override
    public boolean isResignChannel() {
        return true;
    }

    @Override
    public void doChannelPay(final Context context, final OrderCreateBuilder orderCreateBuilder, final ChannelCallback callback) {
        // The builder is tagged with pay platform 9 before the order request. Its appleInfo is
        // then reused for the SDK payment, so both steps work from one order description.
        PayApi.createOrder(context, orderCreateBuilder.setPayPlatform(9), new OrderCreateCallback() {
            @Override
            public void onSuccess(final OrderInfo orderInfo) {
                AliApi.doPay(ContextUtil.scanActivity(context), orderCreateBuilder.appleInfo, orderInfo, new AliApi.AliPayCallback() {
                    @Override
                    public void onSuccess() {
                        // On SDK success the caller receives the OrderInfo produced by order
                        // creation; the SDK step itself returns no data.
                        callback.onSuccess(orderInfo);
                    }

                    @Override
                    public void onFail(String message) {
                        callback.onFail(message);
                    }
                });
            }

            @Override
            public void onFailCode(int code) {
                // The superclass handling runs before forwarding, and this branch alone tolerates
                // a null callback.
                super.onFailCode(code);
                if (callback != null) {
                    callback.onFailCode(code);
                }
            }

            @Override
            public void onFail(String code) {
                callback.onFail(code);
            }
        });
    }

    @Override
    public void onExit(Context context, final Runnable exitRunnable) {
        // The SDK exit is bound to the static HomeActivity.homeActivity; the context argument is
        // not used.
        AliApi.exitSdk(HomeActivity.homeActivity, new CallbackBase() {
            @Override
            public void onCompleted(PlatformBase platform, ModuleBase module, Response response) {
                if (exitRunnable != null) {
                    exitRunnable.run();
                }
            }

            @Override
            public void onFailed(PlatformBase platformBase, ModuleBase moduleBase, Response response, Throwable throwable) {
                // A failed SDK exit is logged and still runs exitRunnable, so completion and
                // failure end the same way.
                Log.w("ChannelPlugin", "exitSdk failed", throwable);
                if (exitRunnable != null) {
                    exitRunnable.run();
                }
            }

            @Override
            public void onCancel(PlatformBase platformBase, ModuleBase moduleBase) {

            }
        });
    }

    @Override
    public void onHomeControllerDestroy(Activity activity) {
        // Destroys the AliGame login module for this activity with a null callback, so the
        // teardown result is not observed.
        PlatformUtil.on("AliGame").useLogin().destroy(activity, null);
    }
}
