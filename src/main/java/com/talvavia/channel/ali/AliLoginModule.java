/*
 * Login module for the UC game SDK channel. It issues UCGameSdk calls, while results come back
 * asynchronously through the receiver and callback slots held on AliPlatform. init stores the
 * activity and registers the platform's receiver, and destroy unregisters it and clears both.
 * login stores the caller's callback on the platform before calling the SDK, so the receiver's
 * login events can reach it. If the SDK reports it is not initialised, login initialises the
 * platform and then calls login again. Role data and account switches are passed to the SDK as
 * SDKParams.
 */
package com.talvavia.channel.ali;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.channel.base.platform.responseBase.Response;

import java.util.HashMap;

public class AliLoginModule extends LoginModuleBase<AliPlatform, PlatformConfig> {
    private static String TAG = "AliApi";

    @Override
    public void destroy(Activity activity, CallbackBase aliInitCallback) {
        super.destroy(activity, aliInitCallback);
        Log.i(TAG, "unRegister: ");
        // Unregisters with the current receiver before it is nulled, since after setReceiver(null)
        // the platform has no reference left to pass.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(getPlatform().getReceiver());
        getPlatform().setReceiver(null);
        getPlatform().setActivity(null);
    }

    @Override
    public void init(Activity activity, CallbackBase aliInitccallback) {
        //获得当前主窗体activity
        Log.i(TAG, "register: ");
        getPlatform().setActivity(activity);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(getPlatform().getReceiver());
        return;
    }

    @Override
    public void login(final Activity activity, final CallbackBase aliLoginCalback) {
        // Stored before the SDK call because the login result arrives later through AliPlatform's
        // login events, not as a return value.
        getPlatform().setAliLoginCalback(aliLoginCalback);
        try {
            //登录接口
            UCGameSdk.defaultSdk().login(activity, null);

        } catch (AliNotInitException e) {
            e.printStackTrace();
            // Initialises the platform and, once init completes, calls login again with the same
            // activity and callback. An init failure is passed on with init's response and no
            // throwable, and a cancel is ignored.
            getPlatform().init(activity, new CallbackBase() {
                @Override
                public void onFailed(PlatformBase platformBase, ModuleBase m, Response response, Throwable e) {
                    aliLoginCalback.onFailed(getPlatform(), AliLoginModule.this, response, null);
                }

                @Override
                public void onCompleted(PlatformBase platformBase, ModuleBase m, Response response) {
                    login(activity, aliLoginCalback);
                }

                @Override
                public void onCancel(PlatformBase platformBase, ModuleBase m) {

                }
            });

        } catch (AliLackActivityException e) {
            e.printStackTrace();
            // A missing activity is reported as a failure with a fixed message and the exception
            // attached.
            if (aliLoginCalback != null)
                aliLoginCalback.onFailed(getPlatform(), this, new Response("sdk初始化失败"), e);
        }
    }

    @Override
    public void logout(Activity activity, CallbackBase aliInitCallback) {
        try {
            // No result is reported here; logout outcomes arrive as receiver events, and only a
            // failure reaches the login callback.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a successful switch carrying the given sid and the uid as account_id; any exception
     * is printed, not thrown.
     */
    public void onSwitchAccount(Activity context, String sid, String uid) {
        try {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("success", Boolean.TRUE);
            sdkParams.put("sid", sid);
            sdkParams.put("account_id", uid);
            UCGameSdk.defaultSdk().switchAccountCallback(context, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncUserInfo(Activity activity, HashMap<String, Object> userInfoMap, CallbackBase aliInitCallback) throws Exception {
        //阿里渠道上报用户数据
        SDKParams sdkParams = new SDKParams();
        // Maps our user-info keys to SDK role fields, and a missing key gives null. RoleLevel is a
        // Long, as the login wrappers put it.
        sdkParams.put("roleId", userInfoMap.get("uid"));
        sdkParams.put("roleName", userInfoMap.get("name"));
        // A level stored as another type, such as an Integer 5, throws ClassCastException, which
        // propagates to the caller through throws Exception.
        sdkParams.put("roleLevel", (Long) userInfoMap.get("RoleLevel"));
        sdkParams.put("roleCTime", userInfoMap.get("register_time"));
        sdkParams.put("zoneId", userInfoMap.get("ZoneId"));
        sdkParams.put("zoneName", userInfoMap.get("ZoneName"));
        //上报用户信息
        UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);

    }

    public AliLoginModule(Context context, AliPlatform platform, PlatformConfig config) {
        super(context, platform, config);
    }
}
