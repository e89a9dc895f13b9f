package com.talvavia.snake.system.app;

import android.app.Application;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.UtilConfig;

public abstract class IApp {

    public boolean isMainProcess = true;

    /**
     * 是否是进入点
     */
    public boolean matchProcess(Application application, String processName) {
        // This field is updated only here, so it keeps its default true until matchProcess runs.
        isMainProcess = application.getPackageName().equals(processName);
        String launchProcess = launchProcess(application);
        if (TextUtils.isEmpty(launchProcess)) {//为空时在所有进程运行
            return true;
        }
        if (TextUtils.isEmpty(processName)) { //进程名为空时默认初始化
            return true;
        }
        // Sub-processes match by suffix: for "pkg:push" the suffix ":push" must be a whole
        // segment of launchProcess, which may list several, such as ":cocos:unityprocess".
        if (!isMainProcess && launchProcess.contains(":") && processName.contains(":") ) {
            return (launchProcess + ":").contains(processName.substring(processName.lastIndexOf(":")) + ":");
        }
        return launchProcess.equals(processName);
    }

    /**
     * 初始化应用
     */
    public abstract void onInit(Application application);


    /**
     *
     * @return 返回注册进程
     */
    public String launchProcess(Application application){
        return application.getPackageName();
    }

    public Application getApplication(){
        return UtilConfig.getApplication();
    }

}
