/*
 * Supplies the single channel-plugin instance that the rest of the app reaches through
 * sChannelPlugin, and a fallback implementation of IChannelPlugin that does almost nothing. When
 * the class is first initialized, a static block tries to build ChannelPlugin through its public
 * no-argument constructor and cast it to IChannelPlugin; if any Exception is thrown, it logs a
 * warning and uses a new DefaultChannelPlugin instead. In the fallback every void hook except
 * onExit has an empty body, the boolean switches return fixed values, and onExit delegates to the
 * shared exit dialog.
 */
package com.talvavia.snake.app.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.snake.model.entity.user.LoginUserInfo;
import com.talvavia.snake.module.ChannelPlugin;
import com.talvavia.snake.module.home.exit.AppExitDialog;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;

public class DefaultChannelPlugin implements IChannelPlugin {

    /**
     * Read directly by callers such as PluginPlatform. It is public and not final, so code outside
     * the static block can still replace it.
     */
    public static IChannelPlugin sChannelPlugin;

    static {
        try {
            // getConstructor() finds only a public no-argument constructor. A missing constructor,
            // an exception thrown by the constructor, or a ClassCastException when ChannelPlugin
            // does not implement IChannelPlugin all land in the catch below.
            sChannelPlugin = (IChannelPlugin) ChannelPlugin.class.getConstructor().newInstance();
        } catch (Exception e) {
            Log.w("PluginPlatform", "ChannelPlugin not found: " + e);
            // Once the static block completes, sChannelPlugin holds a value in both branches,
            // because newInstance never returns null. Callers therefore dereference it without
            // null checks.
            sChannelPlugin = new DefaultChannelPlugin();
        }
    }

    @Override
    public boolean enableJPush() {
        // In this fallback only enableJPush and checkSo return true; notBindAccount,
        // isResignChannel, needResetExceptionHandler, loginInMainThread, useHomePermissionTask and
        // useOfficialPay all return false.
        return true;
    }

    @Override
    public boolean notBindAccount() {
        return false;
    }

    @Override
    public boolean isResignChannel() {
        return false;
    }

    @Override
    public void onMainProcessInit() {

    }

    @Override
    public void onCocosProcessInit() {

    }

    @Override
    public void onAppTerminate() {

    }

    @Override
    public boolean needResetExceptionHandler() {
        return false;
    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onVerifyLoginDialogShow() {

    }

    @Override
    public void onUnityLoadingFormShow(Context context) {

    }

    @Override
    public void onUnityProcessInit() {

    }

    @Override
    public void onLoadingDestroy(Context context) {

    }

    @Override
    public boolean loginInMainThread() {
        return false;
    }

    @Override
    public boolean useHomePermissionTask() {
        return false;
    }

    @Override
    public void onExit(Context context, Runnable exit) {
        // exit is not run here; it is handed to AppExitDialog as a method reference and runs only
        // if the dialog calls it. Passing a null exit throws NullPointerException as soon as
        // exit::run is evaluated.
        AppExitDialog.show(context, exit::run);
    }

    @Override
    public void onHomeNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onHomeConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onHomeRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onHomeActivityPause(Activity activity) {

    }

    @Override
    public void onHomeActivityResume(Activity activity) {


    }

    @Override
    public void onHomeActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onHomeActivityStop(Activity activity) {

    }

    @Override
    public void onHomeActivityDestroy(Activity activity) {

    }

    @Override
    public void onHomeActivityCreate(Activity activity) {


    }

    @Override
    public void onHomeControllerPause(Activity activity) {

    }

    @Override
    public void onHomeControllerResume(Activity activity) {

    }

    @Override
    public void onHomeControllerDestroy(Activity activity) {

    }

    @Override
    public void onHomeControllerCreate(Activity activity) {

    }

    @Override
    public void onStartNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStartConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onStartRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStartActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStartActivityPause(Activity activity) {

    }

    @Override
    public void onStartActivityResume(Activity activity) {

    }

    @Override
    public void onStartActivityDestroy(Activity activity) {

    }

    @Override
    public void onStartActivityCreate(Activity activity) {

    }

    @Override
    public void onPluginPlatformDestroy(Activity activity) {

    }

    @Override
    public void onPluginPlatformCreate(Activity activity) {

    }

    @Override
    public void onPluginPlatformInit(boolean isMainProcess, Application application) {

    }

    @Override
    public void onPluginPlatformPause(Activity activity) {

    }

    @Override
    public void onPluginPlatformResume(Activity activity) {

    }

    @Override
    public void onPluginPlatformActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void channelSetCustomLayoutId(CustomContainerView.CustomLayoutId customLayoutId) {

    }

    @Override
    public void doChannelPay(Context context, OrderCreateBuilder builder, ChannelCallback callback) {

    }

    @Override
    public boolean useOfficialPay() {
        // Official pay is off and doChannelPay, doWXPay and doAliPay are empty, so a payment
        // request that reaches this fallback never calls its ChannelCallback.
        return false;
    }

    @Override
    public void doWXPay(Context context, OrderCreateBuilder builder, ChannelCallback callback) {

    }

    @Override
    public void doAliPay(Context context, OrderCreateBuilder builder, ChannelCallback callback) {

    }

    @Override
    public String getPayChannel() {
        // Returns an empty string rather than null.
        return "";
    }

    @Override
    public void onLoginReportUserInfo(LoginUserInfo loginUserInfo) {

    }

    @Override
    public void gotoAppMarket() {

    }

    @Override
    public void clearLogin() {

    }

    @Override
    public void clearUser() {

    }

    @Override
    public boolean checkSo() {
        return true;
    }

    @Override
    public void onInfantLimitActivityAllFragmentRemoved() {

    }

    @Override
    public void initAfterPermission(Activity activity) {

    }

    @Override
    public void initAfterPolicy() {

    }

    @Override
    public void clearPolicy() {

    }

    @Override
    public String getPolicyUrl() {
        // The address is a fixed constant. initAfterPolicy and clearPolicy are empty here, so the
        // fallback keeps no policy state of its own.
        return "https://www.snake-game.example/user_agreement/official.html";
    }
}
