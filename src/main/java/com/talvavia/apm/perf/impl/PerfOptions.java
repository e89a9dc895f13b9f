/*
 * Plain mutable holder behind IOptions, filled by the caller's IOptionConfig during init and then
 * shared with every report and integration. The app-start event id is the only value set here by
 * the library itself, not by the caller.
 */
package com.talvavia.apm.perf.impl;

import android.app.Application;
import android.content.Context;

import com.talvavia.apm.perf.api.IOptions;

class PerfOptions implements IOptions {

    private boolean isMainProcess;
    private boolean autoIntegrated;
    /**
     * The default interval, in milliseconds, when the config never calls setMemSampleInterval.
     */
    private long memSampleInterval = 10000;
    private String appStartEventId;
    /**
     * Stays null until setDataHook is called, and the memory watchdog dereferences it on every
     * pass.
     */
    private IOptions.IDataHook dataHook;
    private Context applicationContext;

    @Override
    public boolean isMainProcess() {
        return isMainProcess;
    }

    @Override
    public boolean isAutoIntegrated() {
        return autoIntegrated;
    }

    @Override
    public long getMemSampleInterval() {
        return memSampleInterval;
    }

    @Override
    public IDataHook getDataHook() {
        return dataHook;
    }

    @Override
    public String getAppStartEventId() {
        return appStartEventId;
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void setMainProcess(boolean mainProcess) {
        isMainProcess = mainProcess;
    }

    @Override
    public void setAutoIntegrated(boolean autoIntegrated) {
        this.autoIntegrated = autoIntegrated;
    }

    @Override
    public void setMemSampleInterval(long timeIntervalMillis) {
        this.memSampleInterval = timeIntervalMillis;
    }

    @Override
    public void setDataHook(IOptions.IDataHook dataHook) {
        this.dataHook = dataHook;
    }

    @Override
    public void setApplicationContext(Application activity) {
        this.applicationContext = activity;
    }


    /**
     * Package-private and not part of IOptions, so only code in this package can set it.
     * PerfReportImpl does so after starting the automatic AppStart transaction.
     */
    void setAppStartEventId(String appStartEventId) {
        this.appStartEventId = appStartEventId;
    }
}
