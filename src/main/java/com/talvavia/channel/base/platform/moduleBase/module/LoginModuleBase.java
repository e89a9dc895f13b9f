/*
 * Base class for a channel's login module: it passes the context, platform and config to
 * ModuleBase and sets the lifecycle a subclass fills in. Only login must be written by each
 * subclass. init, destroy, switchAccount, syncUserInfo and onActivityResult do nothing by default,
 * isLogin and logout throw until overridden, and exitSDK reports completion at once. The string
 * constants name user id, name, app name and register time keys, but this class never reads them
 * itself.
 */
package com.talvavia.channel.base.platform.moduleBase.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;

import java.util.HashMap;

/**
 * description: 登录模块基类
 */
public abstract class LoginModuleBase<T extends PlatformBase, C extends PlatformConfig>
        extends ModuleBase<T, C> {

    // 登录用户ID
    public static final String SyncUserInfoId = "uid";

    // 登录用户名
    public static final String SyncUserInfoName = "name";

    // 应用名称
    public static final String SyncAppName = "app_name";

    // 登录用户注册时间
    public static final String SyncUserInfoRegisterTime = "register_time";

    /**
     * Adds no state of its own; all three arguments go to the ModuleBase constructor.
     */
    public LoginModuleBase(Context context, T platformBase, C cfg) {
        super(context, platformBase, cfg);
    }


    /**
     * 初始化
     */
    public void init(Activity activity, CallbackBase callbackBase) {
    }

    /**
     * 登录
     */
    public abstract void login(Activity activity, CallbackBase callbackBase);


    /**
     * 是否登录状态验证
     */
    public boolean isLogin(Activity activity) {
        // A channel without a login check must not be asked, because the default throws an
        // unchecked exception rather than answering false.
        throw new RuntimeException("不支持的操作");
    }


    /**
     * 退出登录
     */
    public void logout(Activity activity, CallbackBase callbackBase) {
        // As with isLogin, a subclass that supports logout must override this, or callers get a
        // RuntimeException.
        throw new RuntimeException("不支持的操作");
    }


    /**
     * 退出SDK
     */
    public void exitSDK(Activity activity, CallbackBase callbackBase) {
        // A null callback is allowed. Otherwise completion is reported with three null arguments,
        // so callers of the default must not expect data from it.
        if (callbackBase != null) {
            callbackBase.onCompleted(null, null, null);
        }
    }

    /**
     * App 销毁
     */
    public void destroy(Activity activity, CallbackBase callbackBase) {
    }


    /**
     * 切换账号
     */
    public void switchAccount(Activity activity, CallbackBase callbackBase) {
    }

    /**
     * 同步用户信息
     */
    public void syncUserInfo(Activity activity, HashMap<String, Object> params, CallbackBase callbackBase)
            throws Exception {
    }

    /**
     * 回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, CallbackBase callbackBase) {

    }
}
