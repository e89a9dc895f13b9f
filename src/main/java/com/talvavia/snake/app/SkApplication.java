/*
 * Application entry point that filters processes and dispatches their initialization through
 * AppServer. attachBaseContext installs a crash handler and runs SkAppInit in every process, and
 * then doNotInitApplication stops further work for any process other than the main, unity, cocos
 * or core ones. onCreate passes the process name to AppServer.onInit, records the default
 * exception handler that results in a shared static, and can hook the main looper to keep
 * restoring it. getInstance returns null until attachBaseContext has run.
 */
package com.talvavia.snake.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.webkit.WebView;

import cn.jiguang.api.utils.JCollectionAuth;

import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.crash.CrashExceptionHandler;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.system.app.AppServer;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.policy.ProcessUtils;

public class SkApplication extends Application {

    /**
     * 初始化完成后记录的默认异常处理器
     */
    public static volatile Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    private static final String PREF_NAME_DEX = "initdex";
    private static final String KEY_DEX2_SHA1 = "key_dex_sha1";

    public static Application application;
    public static long startTime;

    /**
     * Returns true only when a process name is known and it neither equals the package name nor
     * contains ":unityprocess", ":cocos" or ":core". For example, "pkg:push" is skipped, while
     * ":cocos:unityprocess" passes because it contains ":cocos". A null name gives false, so
     * initialization proceeds. Unlike getCurProcessName, this always passes false as the policy
     * flag.
     */
    private boolean doNotInitApplication() {
        String currentProcessName = ProcessUtils.getCurrentProcessNameWithPolicy(this, false);
        return currentProcessName != null &&
                (!currentProcessName.equals(getPackageName()) &&
                        !currentProcessName.contains(":unityprocess") &&
                        !currentProcessName.contains(":cocos") &&
                        !currentProcessName.contains(":core"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("SkApplication", "-----> SkApplicationReal attachBaseContext");
        application = this;
        // Installed before SkAppInit.init, so exceptions thrown during that setup already reach
        // CrashExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler());
        // Runs in every process, including those filtered out just below.
        SkAppInit.init(application);
        if (doNotInitApplication()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, processes may not share one WebView data directory, so each
            // initialized process gets a suffix derived from its name.
            WebView.setDataDirectorySuffix(getCurProcessName(base) + ".web");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken after super.onCreate and used below to log how long AppServer initialization took.
        startTime = System.currentTimeMillis();
        if (doNotInitApplication()) {
            return;
        }
        JCollectionAuth.setAuth(application, false);
        AppServer.onInit(application, getCurProcessName(getInstance()));

        Log.i("StartWaitCompleteTask", "InitApplication cast time: " + (System.currentTimeMillis() - startTime) + getCurProcessName(getInstance()));
        // Captured after AppServer.onInit, so it holds whichever handler initialization left in
        // place; the printer below restores this handler.
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        closeAPICompatibilityWarningDialog();

        /*
         * 渠道需要时，每次主线程处理消息都检查默认异常处理器，
         * 若已被其他组件替换，则恢复为上面记录的处理器
         */
        if (DefaultChannelPlugin.sChannelPlugin.needResetExceptionHandler()) {
            // The main looper calls its logging printer before and after dispatching each message,
            // so this check runs on every main-thread message. Setting it also replaces any
            // printer installed earlier.
            Looper.getMainLooper().setMessageLogging(new Printer() {

                @Override
                public void println(String x) {
                    if (Thread.getDefaultUncaughtExceptionHandler() != uncaughtExceptionHandler) {
                        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
                    }
                }
            });
        }
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    private static void closeAPICompatibilityWarningDialog() {
    }

    /**
     * 获取当前进程名字, 需要检查是否开启隐私政策
     */
    public static String getCurProcessName(Context context) {
        return ProcessUtils.getCurrentProcessNameWithPolicy(context, PolicyUtils.isPassPolicy());
    }

    public static Application getInstance() {
        return application;
    }

    /**
     * An empty process name gives true while the policy has not been passed and false afterwards.
     * Otherwise the result is true only when the name equals the package name, so names such as
     * "pkg:cocos" give false.
     */
    public static boolean isMainProcess() {
        String p = getCurProcessName(getInstance());
        if (TextUtils.isEmpty(p)) {
            return !PolicyUtils.isPassPolicy();
        } else if (p.equals(getInstance().getPackageName())) {
            return true;
        }
        return false;
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (doNotInitApplication()) {
            return;
        }
        // Skipped in processes that doNotInitApplication filters out, the same as onCreate.
        ImageLoaderUtil.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Not filtered by doNotInitApplication, so the channel plugin is told of termination in
        // every process.
        DefaultChannelPlugin.sChannelPlugin.onAppTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (doNotInitApplication()) {
            return;
        }
        ImageLoaderUtil.onTrimMemory(level);
    }
}
