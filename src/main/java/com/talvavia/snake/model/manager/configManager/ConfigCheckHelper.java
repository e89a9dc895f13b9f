/*
 * Reacts to missing configuration in two ways. When the home screen finds config empty, it reports
 * one exception and one business event per process. When the skin repository holds no data, it
 * resets the store config load flag and logs the case, at most once per ten seconds. Both methods
 * are synchronized, so concurrent callers are handled one at a time.
 */
package com.talvavia.snake.model.manager.configManager;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.exception.ConfigNullException;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.utils.AppUtils;

/**
 * Description : 配置异常检测
 */
public class ConfigCheckHelper {

    /**
     * 首页发现配置为空时，只上报一次异常并打点
     */
    public static synchronized void checkConfigByHome() {
        // The shared flag is set before reporting, so later calls in the same process skip both
        // reports.
        if (!AppUtils.appStartFromStartActivity) {
            AppUtils.appStartFromStartActivity = true;
            APMConfigure.logException(new ConfigNullException("config from home is empty"));
            //增加未预期的回首页次数打点
            APMConfigure.perf().reportBiz().startTransaction("CrashBackHomeEvent").report();
        }
    }

    /**
     * Time of the last handled empty-repo case. Starting at 0 lets the first empty case through.
     */
    static long lastRestartTime = 0;

    public static synchronized void checkRepoEmpty(String form) {
        if(SkinModelRepo.getInstance().getAllDataSize() > 0) {
            return;
        }

        // 10秒内只处理一次
        long curr = System.currentTimeMillis();
        // For example, a case handled at t=0 makes a call at 9,999 ms return early, while a call
        // at 10,000 ms proceeds.
        if(curr - lastRestartTime < 10 * 1000) {
            return;
        }
        lastRestartTime = System.currentTimeMillis();

        // The store config load flag is reset before the case is logged with the caller's label.
        StoreConfigManager.getInstance().resetLoadFlag();

        CrashLog.logException(new Throwable( "config skin repo is empty form = "+ form));
    }
}
