/*
 * Initializes app modules for the current process, first those found by ServiceLoader and then
 * those added through register, each only when its matchProcess accepts the process name. After
 * all modules have run onInit, it runs the shared task graph. Modules must be registered before
 * onInit to be included.
 */
package com.talvavia.snake.system.app;

import android.app.Application;

import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.utils.LogAppend;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class AppServer {

    private static final List<IApp> mApps = new ArrayList<>();
    public static final TaskGraph taskGraph = TaskGraph.newBuilder();

    public static void onInit(Application application, String processName) {

        ServiceLoader<IApp> serviceLoader = ServiceLoader.load(IApp.class);
        if (serviceLoader != null) {
            for (IApp app : serviceLoader) {
                if (app.matchProcess(application, processName)) {
                    app.onInit(application);
                    LogAppend.log("AppServer", "processName : %s init class = " + app.getClass().getCanonicalName(), processName);
                }
            }
        }
        // register does not check for duplicates, so an instance added twice runs onInit twice.
        for (IApp app : mApps) {
            if (app.matchProcess(application, processName)) {
                app.onInit(application);
                LogAppend.log("AppServer", "processName : %s init class = " + app.getClass().getCanonicalName(), processName);
            }
        }
        // Runs only after every matching module's onInit, so tasks they added to taskGraph are in
        // place.
        taskGraph.exec(2);
    }

    public static void register(IApp app) {
        if (app == null) {
            return;
        }
        synchronized (mApps) {
            mApps.add(app);
        }
    }

}
