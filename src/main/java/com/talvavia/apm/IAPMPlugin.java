/*
 * Base type for the backends APMConfigure calls. Subclasses must handle init, both exception forms
 * and login, while extra data, log and process kill do nothing unless overridden.
 */
package com.talvavia.apm;

import android.app.Application;

public abstract class IAPMPlugin {

    public abstract void onInit(Application context, InitOption initConfig);

    public void addExtraData(String key, String value) {

    }

    public void log(String msg) {

    }

    public abstract void logException(int lvl, Throwable e);

    public abstract void logException(Throwable e);

    public abstract void onLogin(String uid);

    //杀死进程接口
    public void onKillProcess() {

    }
}
