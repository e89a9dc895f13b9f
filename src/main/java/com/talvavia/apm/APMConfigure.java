/*
 * Static entry point that sends logging, exception, login and process-kill events to a fixed list
 * of plugins, and gives out a shared performance reporter. Calls made before init are silently
 * dropped, except perf(), which throws instead. init runs every plugin's onInit before raising the
 * init flag, then starts the reporter. Exceptions that are OutOfMemoryError also trigger a
 * background memory report through that reporter.
 */
package com.talvavia.apm;

import android.app.Application;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.PerfReportImpl;
import com.talvavia.apm.plugin.sentry.SentryOkHttpInterceptor;
import com.talvavia.apm.plugin.sentry.SentryPlugin;
import com.talvavia.apm.plugin.umeng.UMPlugin;
import com.talvavia.apm.utils.ProcInfoUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.utils.DeviceUtils;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;

public final class APMConfigure {

    /**
     * Filled once in the static block and never changed afterwards, so each broadcast below goes
     * to the same plugins in the same order.
     */
    private static final List<IAPMPlugin> sPlugins = new ArrayList<>();
    /**
     * Gate for every public call except getHttpInterceptor and the debug flag; it is never set
     * back to false.
     */
    private static final AtomicBoolean sInit = new AtomicBoolean(false);
    /**
     * One reporter for the whole process, returned by perf() once init has run.
     */
    private static final IPerfReport sPerfReporter = new PerfReportImpl();
    private static volatile boolean sIsDebug = false;

    static {
        // Order of registration sets the order in which plugins receive each broadcast.
        sPlugins.add(new UMPlugin());
        sPlugins.add(new SentryPlugin());
    }

    public static void addExtraData(String key, String value) {
        if (!sInit.get()) {
            return;
        }
        for (IAPMPlugin c : sPlugins) {
            c.addExtraData(key, value);
        }
    }

    /**
     * Nothing stops a second call, which would run every plugin's onInit again and re-init the
     * reporter.
     */
    public static void init(Application application, InitOption initOption) {
        for (IAPMPlugin c : sPlugins) {
            c.onInit(application, initOption);
        }
        // The flag must be set before the next line, because perf() throws while it is still
        // false.
        sInit.set(true);
        // initOption must not be null here, since its perf config is read directly.
        perf().init(application, initOption.getPerfConfig());
    }

    public static void log(String msg) {
        if (!sInit.get()) {
            return;
        }
        for (IAPMPlugin c : sPlugins) {
            c.log(msg);
        }
    }

    public static void logException(int lvl, Throwable e) {
        if (!sInit.get()) {
            return;
        }
        for (IAPMPlugin c : sPlugins) {
            c.logException(lvl, e);
        }
        // Runs after the plugins so they record the error before any memory report is queued.
        reportVMSize(e);
    }

    public static void onABConfigResponse(ArrayList<String> abInfoList) {
        if (!sInit.get()) {
            return;
        }
        perf().onABConfigured(abInfoList);
    }

    //杀死进程接口
    public static void onKillProcess() {
        if (!sInit.get()) {
            return;
        }
        for (IAPMPlugin c : sPlugins) {
            c.onKillProcess();
        }
        perf().destroy();
    }

    public static void onLogin(String uid) {
        if (!sInit.get()) {
            return;
        }
        for (IAPMPlugin c : sPlugins) {
            c.onLogin(uid);
        }
        perf().onLogin(uid);
    }

    //只有初始化之后才能调用IPerfReport方法
    public static IPerfReport perf() {
        if (!sInit.get()) {
            throw new RuntimeException("Performance report must be after init!!!");
        }
        return sPerfReporter;
    }

    /**
     * Does nothing for any throwable other than OutOfMemoryError, so the plain and level-taking
     * logException variants share this step.
     */
    private static void reportVMSize(Throwable e) {
        if (e instanceof OutOfMemoryError) {
            // A null message becomes the text "empty msg", so the Throwable_msg label always has a
            // value.
            String msg = e.getMessage() != null ? e.getMessage() : "empty msg";
            // Reading process status and descriptor counts is file I/O, so it is moved to the
            // small IO scheduler and the calling thread returns at once; the result is ignored.
            Single.just(msg)
                    .map(s -> {
                        ProcInfoUtils.ProcStatusInfo info = ProcInfoUtils.getProcStatusInfo();
                        // If process status can't be read, no memory report is sent and the
                        // message passes through unchanged.
                        if (info == null) {
                            return s;
                        }
                        perf().reportMem()
                                .startTransaction("VMSize_On_OOM_KB", info.vmSize)
                                .addLabel("FD_count", ProcInfoUtils.getFDCount())
                                .addLabel("Kernel_file_limit", ProcInfoUtils.getMaxOpenFile())
                                .addLabel("Thread_count", info.threadCount)
                                .addLabel("Architectures", DeviceUtils.getArchitectures())
                                .addLabel("Throwable_msg", s)
                                .report();
                        return s;
                    }).subscribeOn(RxSchedulers.SmallIOScheduler)
                    .subscribe();
        }
    }

    public static void log(String format, Object... args) {
        if (!sInit.get()) {
            return;
        }
        // Formatting happens only after the init check, so calls made before init never build the
        // string; one formatted message is shared by all plugins.
        final String message = String.format(format, args);
        for (IAPMPlugin c : sPlugins) {
            c.log(message);
        }
    }

    public static void logException(Throwable e) {
        if (!sInit.get()) {
            return;
        }
        for (IAPMPlugin c : sPlugins) {
            c.logException(e);
        }
        reportVMSize(e);
    }

    /**
     * Returns a new interceptor on each call and does not depend on init.
     */
    public static Interceptor getHttpInterceptor() {
        return new SentryOkHttpInterceptor();
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }
}
