/*
 * Declares every hook a distribution channel supplies to the app. These are boolean feature
 * switches, callbacks for process start, callbacks for the lifecycles of the home, controller,
 * start and plugin-platform activities, payment entry points that take an OrderCreateBuilder and a
 * ChannelCallback, login and logout hooks, and privacy-policy steps. The app uses one
 * implementation, held in DefaultChannelPlugin.sChannelPlugin: either ChannelPlugin, loaded by
 * reflection, or the DefaultChannelPlugin fallback. PluginPlatform drives the plugin-platform
 * group by forwarding its own lifecycle events after the IPlatform base handling.
 */
package com.talvavia.snake.app.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.snake.model.entity.user.LoginUserInfo;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;

/**
 * 平台接入的通用接口
 */
public interface IChannelPlugin {

    /**
     * 渠道是否启用JPush
     */
    boolean enableJPush();

    //自定义ActivityContainer对应的CustomLayoutId
    void channelSetCustomLayoutId(CustomContainerView.CustomLayoutId customLayoutId);

    /**
     * 是否不绑定Account
     */
    boolean notBindAccount();

    /**
     * 退出复登录
     */
    boolean isResignChannel();

    // -------------------------------主进程生命周期--------------------------------

    void onMainProcessInit();

    /**
     * DefaultChannelPlugin leaves this hook empty, along with onMainProcessInit and
     * onAppTerminate.
     */
    void onCocosProcessInit();

    /**
     * 应用结束
     */
    void onAppTerminate();

    /**
     * 是否要重新设置异常处理器
     *
     * @return 是否要重新设置
     */
    boolean needResetExceptionHandler();

    // ------------------------------主页Activity生命周期-------------------------------

    void onActivityDestroy(Activity activity);

    void onVerifyLoginDialogShow();

    void onUnityLoadingFormShow(Context context);

    void onUnityProcessInit();

    void onLoadingDestroy(Context context);

    /**
     * @return 是否在主线程回调登录结果
     */
    boolean loginInMainThread();

    /**
     * @return 是否使用homeActivity来处理权限弹窗
     */
    boolean useHomePermissionTask();

    /**
     * 退出展示弹窗
     *
     * @param context 上下文
     * @param exit    退出动作
     */
    void onExit(Context context, Runnable exit);

    /**
     * HomeActivity生命周期
     */
    void onHomeNewIntent(Activity activity, Intent intent);

    void onHomeConfigurationChanged(Activity activity, Configuration newConfig);

    void onHomeRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                        int[] grantResults);

    void onHomeActivityPause(Activity activity);

    void onHomeActivityResume(Activity activity);

    void onHomeActivityDestroy(Activity activity);

    void onHomeActivityCreate(Activity activity);

    void onHomeActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onHomeActivityStop(Activity activity);

    // ------------------------------带framelayout Activity生命周期-------------------------------
    void onHomeControllerPause(Activity activity);

    /**
     * The controller hooks form a separate group from the onHomeActivity ones; the fallback
     * implements both groups as empty methods.
     */
    void onHomeControllerResume(Activity activity);

    void onHomeControllerDestroy(Activity activity);

    void onHomeControllerCreate(Activity activity);

    // ----------------------------- 专门给启动Activity使用的生命周期 -------------------------

    void onStartNewIntent(Activity activity, Intent intent);

    void onStartConfigurationChanged(Activity activity, Configuration newConfig);

    void onStartRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStartActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStartActivityPause(Activity activity);

    void onStartActivityResume(Activity activity);

    void onStartActivityDestroy(Activity activity);

    void onStartActivityCreate(Activity activity);

    // ----------------------------- 插件平台专用生命周期 ----------------------------------

    void onPluginPlatformDestroy(Activity activity);

    /**
     * PluginPlatform.onCreate calls this as its last step, after the camera fit and the
     * policy-gated PlatformUtil initialization have run.
     */
    void onPluginPlatformCreate(Activity activity);

    /**
     * PluginPlatform.onInit calls this after the IPlatform base init, passing the same process
     * flag and Application it received.
     */
    void onPluginPlatformInit(boolean isMainProcess, Application application);

    /**
     * This hook and onPluginPlatformResume both run after IPlatform's own pause or resume
     * handling.
     */
    void onPluginPlatformPause(Activity activity);

    void onPluginPlatformResume(Activity activity);

    /**
     * Reached only when ImageProviderHelper did not consume the result, and only after the QQ
     * result handler, the share handler and WeShareUtil.clear have run.
     */
    void onPluginPlatformActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    // -----------------------------支付相关--------------------------------

    /**
     * 是否使用官方支付
     *
     * @return 是否使用
     */
    boolean useOfficialPay();

    /**
     * 渠道内部支付
     *
     * @param context  上下文
     * @param request  支付请求
     * @param callback 回调
     */
    void doChannelPay(Context context, OrderCreateBuilder request, ChannelCallback callback);

    /**
     * 微信支付
     */
    void doWXPay(Context context, OrderCreateBuilder request, ChannelCallback callback);

    /**
     * 支付宝支付
     */
    void doAliPay(Context context, OrderCreateBuilder request, ChannelCallback callback);

    /**
     * 获取支付渠道号
     */
    String getPayChannel();


    // --------------------------------获取登录信息-----------------------------------------

    void onLoginReportUserInfo(LoginUserInfo loginUserInfo);

    // --------------------------------跳转应用市场---------------------------------------

    void gotoAppMarket();

    // --------------------------------退出渠道-----------------------------------------

    void clearLogin();

    /**
     * DefaultChannelPlugin leaves both clearLogin and clearUser empty.
     */
    void clearUser();

    // --------------------------------检查So-----------------------------------------

    boolean checkSo();

    void onInfantLimitActivityAllFragmentRemoved();

    // -------------------------------执行权限之后的初始化---------------------------------
    /**
     * 执行权限之后的初始化
     * @param activity 当前的Activity
     */
    void initAfterPermission(Activity activity);

    /**
     * 执行隐私协议之后的初始化
     */
    void initAfterPolicy();

    /**
     * 清除隐私协议
     */
    void clearPolicy();

    /**
     * 获取隐私协议链接地址
     * @return 链接地址
     */
    String getPolicyUrl();
}
