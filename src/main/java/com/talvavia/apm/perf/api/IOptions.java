/*
 * Settings shared by the reporters and integrations, with a pluggable data hook for runtime
 * values. The memory watchdog reads the sample interval once when it is built, and queries the
 * hook on every pass for its on/off switch, threshold and labels.
 */
package com.talvavia.apm.perf.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public interface IOptions {

    public boolean isMainProcess();

    public boolean isAutoIntegrated();

    public long getMemSampleInterval();

    public IOptions.IDataHook getDataHook();

    public String getAppStartEventId();

    public Context getApplicationContext();

    public void setMainProcess(boolean isMainProcess);

    public void setAutoIntegrated(boolean autoIntegrated);

    public void setMemSampleInterval(long timeIntervalMillis);

    public void setDataHook(IOptions.IDataHook dataHook);

    public void setApplicationContext(Application application);

    public interface IDataHook {
        boolean enableReport();
        boolean enableSampleMem();
        float sampleMemRatio();
        String getViewHierarchy();
        String getCurrProcessName();
        String getCurrPage();
        /**
         * Returns nothing, so any properties it supplies must be written into the passed object.
         */
        void getDynamicSuperProperties(JSONObject properties);
    }
}
