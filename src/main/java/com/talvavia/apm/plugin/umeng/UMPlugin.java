/*
 * Connects the app's monitoring plugin hooks and activity lifecycle to the Umeng analytics SDK.
 * onInit first pre-initialises and then initialises Umeng with the app key and channel from
 * PacketUtil. It then registers this object with ActivityLifeCycleManager, so later resume and
 * pause events reach MobclickAgent. Login and process-kill events are also forwarded. The
 * exception, log and extra-data hooks and the other lifecycle callbacks do nothing here.
 */
package com.talvavia.apm.plugin.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.talvavia.apm.IAPMPlugin;
import com.talvavia.apm.InitOption;
import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.framework.IActivityLifeCycle;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.PacketUtil;

public class UMPlugin extends IAPMPlugin implements IActivityLifeCycle {
    @Override
    public void onInit(Application application, InitOption initOption) {
        // preInit runs before init, and both calls read the same key and channel from PacketUtil.
        UMConfigure.preInit(application, PacketUtil.getAPPkeyFromApplicationInfo(), PacketUtil.getChannel());
        UMConfigure.init(application, PacketUtil.getAPPkeyFromApplicationInfo(), PacketUtil.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        // Registration comes last, so lifecycle callbacks reach MobclickAgent only after both SDK
        // setup calls have returned.
        ActivityLifeCycleManager.getInstance().registerLifeCycle(this);
    }

    @Override
    public void logException(Throwable e) {

    }

    @Override
    public void logException(int priority, Throwable e) {

    }

    @Override
    public void log(String msg) {
    }

    @Override
    public void addExtraData(String key, String data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Paired with onPause below, so each activity is reported to MobclickAgent both when it
        // gains and when it loses the foreground.
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onLogin(String uid) {
        MobclickAgent.onProfileSignIn(uid);
    }

    @Override
    public void onKillProcess() {
        // Any Throwable from the SDK is caught and printed, so process shutdown is not interrupted
        // by analytics.
        try {
            MobclickAgent.onKillProcess(UtilConfig.getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
