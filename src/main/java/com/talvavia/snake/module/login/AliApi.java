/*
 * Connects the game's recharge flow to the channel SDK's pay and exit calls. doPay first registers
 * a result listener on the shared platform object, so the later pay result reaches the caller's
 * AliPayCallback. With no session id it logs out and, once logout completes, runs doPay again from
 * the start. Otherwise it builds SDK pay parameters from the order and calls pay; if the SDK is
 * not initialised it runs init and then doPay again. exitSdk registers an exit listener before
 * asking the SDK to exit.
 */
package com.talvavia.snake.module.login;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.pay.order.OrderInfo;

import java.util.HashMap;
import java.util.Map;

public class AliApi {

    /**
     * Two outcomes only: a pay that completes is success, while a failure or a cancel both arrive
     * as onFail with a text.
     */
    public interface AliPayCallback {
        public void onSuccess();

        public void onFail(String msg);
    }

    private static String TAG = "AliApi";

    /**
     * 阿里充值
     */
    public static void doPay(final Activity activity, final AppleInfo appleInfo, final OrderInfo wpOrderInfo, final AliPayCallback callback) {
        AliPlatform platform = (AliPlatform) PlatformUtil.on("AliGame");

        // The listener is set before any branch, so every call, including each re-run below,
        // replaces the previous one. callback is used without null checks inside it.
        platform.setAliPayCallback(new CallbackBase() {
            @Override
            public void onFailed(PlatformBase p, ModuleBase m, Response r, Throwable t) {
                Object value = r.getData("response_failed_description");
                // A failure with no description falls back to a fixed failure text.
                String descStr = value == null ? "支付失败" : (String) value;
                callback.onFail(descStr);
            }

            @Override
            public void onCancel(PlatformBase p, ModuleBase m) {
                callback.onFail("取消支付");
            }

            @Override
            public void onCompleted(PlatformBase p, ModuleBase m, Response r) {
                callback.onSuccess();
            }
        });

        String sid = platform.getAliSid();
        // TextUtils.isEmpty treats null and "" alike, so either means no usable session, and the
        // method returns without paying.
        if (TextUtils.isEmpty(sid)) {
            LoginModuleBase loginModule = platform.useLogin();
            loginModule.logout(activity, new CallbackBase() {
                @Override
                public void onFailed(PlatformBase p, ModuleBase m, Response r, Throwable t) {
                    // Logout failures are only toasted when they carry a result, and a cancel does
                    // nothing. Neither reaches the pay callback.
                    if (r != null && r.result != null) {
                        ToastUtil.show(r.result.toString());
                    }
                }

                @Override
                public void onCancel(PlatformBase p, ModuleBase m) {

                }

                @Override
                public void onCompleted(PlatformBase p, ModuleBase m, Response r) {
                    // The re-run re-registers the pay listener and reads the session id again.
                    doPay(activity, appleInfo, wpOrderInfo, callback);
                }
            });
            return;
        }

        SDKParams sdkParams = new SDKParams();
        Map<String, Object> params = new HashMap<>();
        params.put("notifyUrl", wpOrderInfo.notifyUrl);
        params.put("amount", wpOrderInfo.amount);
        params.put("cpOrderId", wpOrderInfo.order_id);
        params.put("accountId", wpOrderInfo.accountId);
        params.put("signType", wpOrderInfo.signType);
        // Order fields go into a plain map that is merged into SDKParams, and the sign is put in
        // separately afterwards.
        sdkParams.putAll(params);
        sdkParams.put("sign", wpOrderInfo.sign);

        try {
            // This call reports nothing to callback itself. Success and failure come only through
            // the listener registered above.
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.i(TAG, "doPay: AliNotInitException");
            // Init failures are only toasted. On completion the whole doPay repeats, including the
            // session id check.
            platform.init(activity, new CallbackBase() {
                @Override
                public void onFailed(PlatformBase p, ModuleBase m, Response r, Throwable t) {
                    if (r != null && r.result != null) {
                        ToastUtil.show(r.result.toString());
                    }
                }

                @Override
                public void onCancel(PlatformBase p, ModuleBase m) {

                }

                @Override
                public void onCompleted(PlatformBase p, ModuleBase m, Response r) {
                    doPay(activity, appleInfo, wpOrderInfo, callback);
                }
            });
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            // A missing-activity error ends the attempt with a failure text and no retry.
            if (callback != null) {
                callback.onFail("充值失败，sdk异常");
            }
        }
    }

    public static void exitSdk(Activity activity, CallbackBase callback){
        try {
            ((AliPlatform) PlatformUtil.on("AliGame")).setAliExitCallback(callback);
            // Any exception, including a failed cast to AliPlatform, is printed and not rethrown.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
