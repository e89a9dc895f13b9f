/*
 * Channel platform for the UC game SDK that initialises the SDK and turns its subscribed events
 * into CallbackBase calls. It holds the state the login module shares: the current activity, the
 * session id from the latest login or account switch, and one callback slot each for init, login,
 * pay and exit. Callers fill a slot before starting the operation whose event will answer it. The
 * anonymous SDKEventReceiver reads those slots when an event arrives, and an empty slot means the
 * event is only logged. registerAllModules exposes AliLoginModule as the login module.
 */
package com.talvavia.channel.ali;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.channel.base.platform.responseBase.Response;

import java.util.HashMap;

public class AliPlatform extends PlatformBase<PlatformConfig> {
    private static String TAG = "AliPlatform";
    private Activity activity;
    private CallbackBase aliLoginCalback;
    private String aliSid;
    private CallbackBase aliPayCallback;
    private CallbackBase aliExitCallback;
    /**
     * Set when an order is created and cleared after a pay-exit is reported as completed, so
     * onPayUserExit can tell whether an order exists.
     */
    private boolean needCallback;

    public AliPlatform(Context context, PlatformConfig config) {
        super(context, config);
    }

    public void setReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public SDKEventReceiver getReceiver() {

        return receiver;
    }

    public String getAliSid() {
        return aliSid;
    }

    public void setAliSid(String aliSid) {
        this.aliSid = aliSid;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAliExitCallback(CallbackBase aliExitCallback) {
        this.aliExitCallback = aliExitCallback;
    }

    public CallbackBase getAliInitCallback() {
        return aliInitCallback;
    }

    public void setAliInitCallback(CallbackBase aliInitCallback) {
        this.aliInitCallback = aliInitCallback;
    }

    public CallbackBase getAliLoginCalback() {
        return aliLoginCalback;
    }

    public void setAliLoginCalback(CallbackBase aliLoginCalback) {
        this.aliLoginCalback = aliLoginCalback;
    }

    public CallbackBase getAliPayCallback() {
        return aliPayCallback;
    }

    public void setAliPayCallback(CallbackBase aliPayCallback) {
        this.aliPayCallback = aliPayCallback;
    }

    private SDKEventReceiver receiver = new SDKEventReceiver() {

        @SuppressWarnings("unused")
        @Subscribe(event = 15)
        private void onExit(String arg) {
            Log.i(TAG, "onExit: ");
            // Finishes and forgets the stored activity before notifying the exit callback, which
            // gets no module or response.
            activity.finish();
            activity = null;
            if (aliExitCallback != null) {
                aliExitCallback.onCompleted(AliPlatform.this,null,null);
            }
        }

        @SuppressWarnings("unused")
        @Subscribe(event = 16)
        private void onExitCanceled(String arg) {
            Log.i(TAG, "onExitCanceled: ");
            if (aliExitCallback != null) {
                aliExitCallback.onCancel(AliPlatform.this,null);
            }
        }

        @SuppressWarnings("unused")
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i(TAG, "onInitSucc: ");
            if (aliInitCallback != null) {
                aliInitCallback.onCompleted(AliPlatform.this, null, null);
            }
        }

        @SuppressWarnings("unused")
        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Log.i(TAG, "onInitFailed: " + message);
            if (aliInitCallback != null) {
                aliInitCallback.onFailed(AliPlatform.this, null, new Response(message), null);
            }

        }

        @SuppressWarnings("unused")
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.i(TAG, "onLoginSucc: " + sid);
            // The sid is stored even when no login callback is set, so getAliSid still returns it;
            // the callback receives it under "uc_sid".
            aliSid = sid;
            if (aliLoginCalback != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("uc_sid", aliSid);
                aliLoginCalback.onCompleted(AliPlatform.this, null, new Response(hashMap));
            }
        }

        @SuppressWarnings("unused")
        @Subscribe(event = 5)
        private void onLoginFailed(String message) {
            Log.i(TAG, "onLoginFailed: ");
            if (aliLoginCalback != null) {
                aliLoginCalback.onFailed(AliPlatform.this, null, new Response(message), null);
            }

        }

        // 注销成功
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.i(TAG, "onLogoutSucc: ");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.i(TAG, "onLogoutFailed: ");
            if (aliLoginCalback != null) {
                // Logout failure is reported through the login callback, as there is no separate
                // logout slot.
                aliLoginCalback.onFailed(AliPlatform.this, null, new Response("注销失败"), null);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.i(TAG, "onPayUserExit: ");
            // An order created earlier in this flow makes leaving the pay screen count as
            // completed and resets the flag. Leaving with no order is reported as a cancelled
            // payment: create-order then exit gives onCompleted, and exit alone gives onFailed.
            if (needCallback) {
                if (aliPayCallback != null) {
                    aliPayCallback.onCompleted(AliPlatform.this, null, null);
                }
                needCallback = false;
            } else {
                if (aliPayCallback != null) {
                    aliPayCallback.onFailed(AliPlatform.this, null, new Response("取消支付"), null);
                }
            }
        }

        // 切换账号请求
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            Log.i(TAG, "onAccountSwitchRequest " + sid);
            // Replaces the stored sid and reuses the login callback, adding switch_account=true so
            // the handler can tell a switch from a fresh login.
            aliSid = sid;
            if (aliLoginCalback != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("uc_sid", aliSid);
                hashMap.put("switch_account", Boolean.TRUE);
                aliLoginCalback.onCompleted(AliPlatform.this, null, new Response(hashMap));
            }
        }

        // 监听创建订单事件
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.i(TAG, "onCreateOrderSucc: ");
            // A null orderInfo leaves the flag as it was.
            if (orderInfo != null) {
                needCallback = true;
            }
        }
    };

    /**
     * Set by init and read by the receiver's init success and failure events.
     */
    private CallbackBase aliInitCallback;


    @Override
    public String getName() {
        return "AliGame";
    }

    @Override
    protected void registerAllModules(PlatformConfig config) {
        // Keyed by LoginModuleBase.class, so lookups by that type return the Ali module.
        register(LoginModuleBase.class, new AliLoginModule(mContext, this, config));
    }

    @Override
    protected void onCreate() {
    }


    /**
     * 初始化类
     *
     * @param aliContext       上下文
     * @param aliInitCallback 初始化回调
     */
    @Override
    public void init(Activity aliContext, CallbackBase aliInitCallback) {

        // Stored first because the init result is delivered through the receiver's init events
        // rather than returned.
        this.aliInitCallback = aliInitCallback;

        ParamInfo gameParamInfo = new ParamInfo();
        // 此处需要设置一个与 uc cp 运营配置的游戏 appId 匹配的数值
        gameParamInfo.setCpId(Integer.valueOf(getConfig().appId));

        // 此处需要设置一个与 uc cp 运营配置的游戏 appId、appKey 匹配的数值
        gameParamInfo.setGameId(Integer.valueOf(getConfig().appKey));

        // UC 服务器 ID
        gameParamInfo.setServerId(0);

        gameParamInfo.setEnablePayHistory(true);

        gameParamInfo.setEnableUserChange(false);

        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);





        // Null when the launching intent carries no data; it is passed on as is under
        // "pullup_info".
        String message = aliContext.getIntent().getDataString();
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("logLevel", UCLogLevel.DEBUG);
        // Follows the app's debuggable flag, so non-debuggable builds pass false.
        sdkParams.put("debugMode", isApkDebugable());// 测试环境
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info",message); //号外参数
        sdkParams.put("game_had_request_permission", Boolean.TRUE); //权限申请
        try {
            UCGameSdk.defaultSdk().initSdk(aliContext, sdkParams);
            // The receiver is registered only if initSdk returns without throwing.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        } catch (Exception e) {
            // Any exception from initialisation or registration is reported with the exception
            // itself, and the method returns early.
            if (aliInitCallback != null) {
                aliInitCallback.onFailed(this, null, new Response("sdk初始化失败"), e);
            }
            return;
        }
        return;
    }

    private boolean isApkDebugable() {
        boolean bRet = false;
        try {
            // Tests the FLAG_DEBUGGABLE bit; any exception while reading it leaves the result
            // false.
            bRet = (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return bRet;
    }

}
