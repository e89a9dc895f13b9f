/*
 * Starts an IProcessService subclass after a delay. It sends an explicit broadcast to this same
 * receiver, carrying the service class name and the delay in milliseconds. When the broadcast
 * arrives, onReceive schedules a task through MainHandlerUtil. That task loads the class by name
 * and passes it to IProcessService.startService.
 */
package com.talvavia.snake.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;

public class ProcessBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ProcessBroadcastReceiver";

    private static final String NOTIFY_SERVER_NAME = "NOTIFY_SERVER_NAME";
    private static final String NOTIFY_SERVER_TIME = "NOTIFY_SERVER_TIME";

    /**
     * Failures while building or sending the broadcast are caught and printed, not rethrown.
     */
    public static void startService(Class<? extends IProcessService> serviceClass, long delayMs) {
        try {
            LogUtils.e(TAG, "startService ",serviceClass.getName(), " delay ", delayMs);

            Intent intent = new Intent(UtilConfig.getApplication(), ProcessBroadcastReceiver.class);
            intent.putExtra(NOTIFY_SERVER_NAME, serviceClass.getName());
            intent.putExtra(NOTIFY_SERVER_TIME, delayMs);
            LogUtils.e(TAG,serviceClass.getName());
            UtilConfig.getApplication().sendBroadcast(intent);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String serviceName = intent.getStringExtra(NOTIFY_SERVER_NAME);
        // A missing delay extra falls back to 0, so the start is posted with no delay.
        long delayTime = intent.getLongExtra(NOTIFY_SERVER_TIME,0);
        LogUtils.e(TAG,"onReceive ",serviceName);
        // A broadcast that carries no service name, or an empty one, does nothing.
        if(!TextUtils.isEmpty(serviceName)) {
            MainHandlerUtil.postDelay(() -> {
                try {
                    LogUtils.e(TAG,"onReceive start service ",serviceName);
                    // If Class.forName fails, for example because no class has that name, the
                    // catch below prints the error and no service starts.
                    IProcessService.startService(context,(Class<? extends IProcessService>) Class.forName(serviceName));
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }, delayTime);
        }
    }
}
