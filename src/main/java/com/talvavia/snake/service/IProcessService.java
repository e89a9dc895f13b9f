/*
 * Base class for app services, with static helpers that start or stop any subclass by its class
 * through an explicit Intent. Subclasses must supply a notification channel id, a channel name and
 * a title, and may override the notification id (1001) and the channel importance. The lifecycle
 * overrides only log and then defer to Service. onBind returns no binder, so callers drive these
 * services only through start and stop requests.
 */
package com.talvavia.snake.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.talvavia.snake.lib.util.framework.LogUtils;

public abstract class IProcessService extends Service {

    private static final boolean USE_FOREGROUND = false;
    private static final String TAG = "IProcessService";

    /**
     * Any Throwable thrown while building the Intent or starting the service is caught and
     * printed, so callers never see the failure.
     */
    public static void startService(Context context, Class<? extends IProcessService> serviceClass) {
        try {
            Intent serviceIntent = new Intent(context, serviceClass);
            context.startService(serviceIntent);
            LogUtils.e(TAG, "startService " + serviceClass.getName());
        }catch (Throwable throwable){
           throwable.printStackTrace();
        }
    }

    public static void stopService(Context context, Class<? extends IProcessService> serviceClass) {
        try {
            Intent serviceIntent = new Intent(context, serviceClass);
            context.stopService(serviceIntent);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public int getNotificationId() {
        return 1001;
    }

    public int getChannelParam() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    public abstract String getChannelId();

    public abstract String getChannelName();

    public abstract String getTitle();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "onCreate " + this.getClass().getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "onStartCommand " + this.getClass().getName());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
