/*
 * Singleton that wires crash and performance reporting into APMConfigure. The first getInstance
 * runs the constructor. It records base extra data (entry time, a fixed build time, the
 * LatestCommitLog text, channel, screen size and density) and registers the crash log, the info
 * logger and a crash-writer hook into VulkanCrashHandler. It then reports the current uid.
 * Per-mode entry counters are static, and each increment pushes the new total as extra data, so
 * later crash reports carry those counts. initAPM builds the APM init options with a data hook
 * that supplies dynamic properties and settings-driven switches. initAnimApm registers a
 * controller that samples memory for animation reports.
 */
package com.talvavia.snake.helper.statictics;

import android.app.Application;
import android.os.Debug;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.talvavia.apm.APMConfigure;
import com.talvavia.apm.InitOption;
import com.talvavia.apm.perf.api.IOptions;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.bitmap.LargeImgMonitor;
import com.talvavia.snake.crash.CrashWriter;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.DeviceInfoUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.mem.MemUtils;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.setting.SettingConfigHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.ui.widget.anim.AnimMemReporter;
import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.unity.utils.VulkanCrashHandler;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHelper
{
    /**
     * The holder class is initialised on the first getInstance, so the instance is created lazily.
     * JVM class initialisation ensures it is created once.
     */
    private static class SingletonHolder
    {
        static final CrashHelper instance = new CrashHelper();
    }

    public static CrashHelper getInstance()
    {
        return SingletonHolder.instance;
    }

    /**
     * The constructor is public, so calling new directly repeats the extra data and all three
     * registrations.
     */
    public CrashHelper()
    {
        addBaseInfo();
        CrashLog.registerCrashLog(new SnakeCrashLog());
        InfoLog.setiLogger(new CrashLogger());
        // Each crash log the writer produces is passed to
        // VulkanCrashHandler.checkHandlerVulkanCrash.
        CrashWriter.setCrashLogger(log -> VulkanCrashHandler.checkHandlerVulkanCrash(log));
    }

    private void addBaseInfo()
    {
        addExtraData("EnterApp", TimeUtil.formatTimeSecond(System.currentTimeMillis()));
        addExtraData("BuildTime", TimeUtil.formatTimeSecond(1778738409787L));
        addExtraData("LatestCommitLog", "Dev Sample committed f9e47db03f on 2026/05/13 21:59");
        addExtraData("Channel", PacketUtil.getChannel());
        DisplayMetrics dm = DeviceInfoUtil.getDisplayMetrics(SkApplication.getInstance());
        if (dm != null) {
            // The longer side always comes first, so the string does not depend on orientation. A
            // 1080 by 2400 portrait screen gives "2400x1080".
            int width = Math.max(dm.widthPixels, dm.heightPixels);
            int height = Math.min(dm.widthPixels, dm.heightPixels);
            addExtraData("Resolution", Integer.toString(width) + 'x' + Integer.toString(height));
            addExtraData("Density", String.valueOf(dm.density));
            addExtraData("DensityDpi", String.valueOf(dm.densityDpi));
        }
        // This sends whatever uid LoginHelper holds when the singleton is built.
        APMConfigure.onLogin(LoginHelper.getUid());
    }

    public static void logException(Throwable t)
    {
        APMConfigure.logException(t);
    }

    public static void logException(int type, Throwable t)
    {
        APMConfigure.logException(type, t);
    }

    public static void addExtraData(String name, String value)
    {
        APMConfigure.addExtraData(name, value);
    }

    /**
     * The entry counters are static, so they persist for the process. Each increment sends the
     * cumulative total; the third increase sends "3".
     */
    private static int clanRaceCount = 0;
    public void increaseClanRaceCount()
    {
        ++clanRaceCount;
        addExtraData("EnterClan", String.valueOf(clanRaceCount));
    }

    private static int robcoinCount = 0;
    public void increaseRobcoinCount()
    {
        ++robcoinCount;
        addExtraData("EnterRobCoinGame", String.valueOf(robcoinCount));
    }

    private static int teamCount = 0;
    public void increaseTeamCount()
    {
        ++teamCount;
        addExtraData("EnterTeam", String.valueOf(teamCount));
    }

    private static int lifeCount = 0;
    public void increaseLifeCount()
    {
        ++lifeCount;
        addExtraData("EnterLife", String.valueOf(lifeCount));
    }

    private static int endlessCount = 0;
    public void increaseEndlessCount()
    {
        ++endlessCount;
        addExtraData("EnterEndless", String.valueOf(endlessCount));
    }

    private static int limitCount = 0;
    public void increaseLimitCount()
    {
        ++limitCount;
        addExtraData("EnterLimit", String.valueOf(limitCount));
    }

    // 6: clan race, 7: rob coin, others count as team games
    public static void increaseGameCount(int gameType) {
        if (gameType == 6) {
            getInstance().increaseClanRaceCount();
        } else if (gameType == 7) {
            getInstance().increaseRobcoinCount();
        } else {
            getInstance().increaseTeamCount();
        }
    }

    /**
     * isAutoIntegrated goes both to the scene option and to the perf builder. application is used
     * only as the perf context, while APMConfigure.init receives UtilConfig.getApplication().
     */
    public static void initAPM(final boolean isAutoIntegrated, final Application application)
    {

        InitOption op = new InitOption.Builder()
                .callScene(isAutoIntegrated)
                .setMainProcess(SkApplication.isMainProcess())
                .enableCS(SettingConfigHelper.enableWetestCS())
                .setPerfConfig(builder -> {
                        builder.setAutoIntegrated(isAutoIntegrated);
                        builder.setApplicationContext(application);
                        builder.setMainProcess(SkApplication.isMainProcess());
                        // The APM library calls back into this hook to get extra report properties
                        // and its on/off switches.
                        builder.setDataHook(new IOptions.IDataHook() {
                            @Override
                            public void getDynamicSuperProperties(JSONObject jsonObject) {
                                String unityHotVersion = OnlineBetaManager.getInstance().getHotVersion();
                                // unity_hot_version is added only when the hot version is
                                // non-empty. device_performance is always added. Each put has its
                                // own try block, so a failure on one does not skip the other.
                                if (!TextUtils.isEmpty(unityHotVersion)) {
                                    try {
                                        jsonObject.put("unity_hot_version", unityHotVersion);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                int performance = OnlineBetaManager.getInstance().getDevicePerformance();
                                try {
                                    jsonObject.put("device_performance", performance);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public boolean enableReport() {
                                // Reporting, memory sampling and the sample ratio are read from
                                // SettingConfigHelper on each call, so setting changes apply
                                // without running init again.
                                return SettingConfigHelper.isPrometheusReportEnabled();
                            }

                            @Override
                            public boolean enableSampleMem() {
                                return SettingConfigHelper.enableSampleMem();
                            }

                            @Override
                            public float sampleMemRatio() {
                                return SettingConfigHelper.sampleMemThreshold();
                            }

                            @Override
                            public String getCurrPage(){
                                return AppManager.getInstance().getTopPageInfo();
                            }

                            @Override
                            public String getViewHierarchy(){
                                return AppManager.getInstance().getPageHierarchy();
                            }

                            @Override
                            public String getCurrProcessName() {
                                return SkApplication.getCurProcessName(SkApplication.getInstance());
                            }
                        });
                }).build();
        APMConfigure.init(UtilConfig.getApplication(), op);
    }

    public static void initAnimApm() {
        // One Random is shared by every reportMem call of this controller.
        final Random sampleRandom = new Random();
        AnimMemReporter.registerController(new AnimMemReporter.IReportControl() {

            @Override
            public AnimMemReporter.MemBean createMem(AnimType type, String entryName) {
                MemUtils memUtils = MemUtils.INSTANCE;
                Debug.MemoryInfo memInfo = memUtils.getMemoryInfo();
                // Debug.MemoryInfo gives PSS in kilobytes, so dividing by 1024f yields megabytes.
                // For example, 204800 becomes 200.0.
                float totalPss =memInfo.getTotalPss() / 1024f;
                float nativePss = memInfo.nativePss / 1024f;
                float graphics = memUtils.getMemoryStat(memInfo, "summary.graphics") / 1024f;
                return AnimMemReporter.MemBean.newIns(type, entryName, totalPss, nativePss, graphics);
            }

            @Override
            public void reportMem(String url, AnimMemReporter.MemBean bean) {
                // Reports with no url, no bean or no animation type are dropped before the
                // settings are checked.
                if (TextUtils.isEmpty(url) || bean == null || bean.getAnimType() == null) {
                    return;
                }
                if (!SettingConfigHelper.animMemReportEnabled()) {
                    return;
                }
                // nextFloat returns a value in [0, 1). A rate of 0.1 keeps about 10 percent of
                // reports, and a rate of 1 or more keeps all of them.
                if (sampleRandom.nextFloat() > SettingConfigHelper.animMemSampleRate()) {
                    return;
                }
                // The transaction value is the total PSS in MB. Native memory, graphics memory,
                // the diffs and the view entry name go in as labels.
                APMConfigure.perf().reportMem().startTransaction("Animation_Mem_Info", bean.getTotalPssMb())
                        .addLabel("url", url)
                        .addLabel("animation_type", bean.getAnimType().toString())
                        .addLabel("biz", "anim_lib")
                        .addLabel("native_mem_mb", bean.getNativePssMb())
                        .addLabel("graphics_mem_mb", bean.getGraphicsMb())
                        .addLabel("total_mem_diff_mb", bean.getTotalDiffMb())
                        .addLabel("native_mem_diff_mb", bean.getNativeDiffMb())
                        .addLabel("graphics_mem_diff_mb", bean.getGpDiffMb())
                        .addLabel("view_id", bean.getEntryName())
                        .report();
            }

            @Override
            public void runIO(Runnable run, long delay) {
                // delay is taken as milliseconds.
                RxSchedulers.runIO(run, delay, TimeUnit.MILLISECONDS);
            }

            @Override
            public boolean enabled() {
                return SettingConfigHelper.animMemReportEnabled();
            }

            @Override
            public String getViewEntryName(View view) {
                return LargeImgMonitor.getViewIdName(view);
            }

            @Override
            public void runIO(Runnable run) {
                RxSchedulers.runIO(run);
            }
        });

    }
}
