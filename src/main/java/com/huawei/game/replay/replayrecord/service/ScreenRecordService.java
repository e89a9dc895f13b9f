/*
 * Runs as a started foreground service that turns a granted screen-capture result into a
 * MediaProjection. onCreate posts the ongoing notification and enters the foreground; each START
 * intent from PermissionActivity carries the consent result under APP_BROADCAST_DATA, which
 * initProjection converts and stores in SDKContextCache before broadcasting 1003. Binding is not
 * supported, and destroying the service removes the notification.
 */
package com.huawei.game.replay.replayrecord.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.replayrecord.utils.BroadcastUtils;

import java.util.Objects;

public class ScreenRecordService extends Service {
    public static final String CHANNEL_ID = "com.huawei.game.replay.replayrecord.service.ScreenRecordService";

    public static final int NOTIFICATION_ID = 190020;

    public static final int NOTIFY_REQUEST_CODE = 19002;

    public static final String TAG = ScreenRecordService.class.getSimpleName();

    private void initProjection(Intent intent) {
        // The key must match PermissionActivity.CAPTURE_INTENT; without the extra the start is
        // ignored and nothing is broadcast.
        Intent captureIntent = intent.getParcelableExtra("APP_BROADCAST_DATA");
        if (captureIntent == null) {
            return;
        }

        try {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) this.getApplicationContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            MediaProjection mediaProjection = mediaProjectionManager
                .getMediaProjection(Activity.RESULT_OK, captureIntent);
            // setMediaProjection
            SDKContextCache.getInstance().setMediaProjection(mediaProjection);
            BroadcastUtils.sendAppBroadcast(getApplicationContext(), 1003);
        } catch (Exception e) {
            // On failure only a log is written, so no projection is cached and 1003 is not sent.
            LogUtils.e(TAG, "init projection failed", e);
        }
    }

    private void registerNotificationChannel() {
        NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, getPackageName(),
            NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationChannel.enableLights(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists does not fail, so this can run on every
        // service creation.
        notificationManager.createNotificationChannel(mNotificationChannel);
    }

    private void startNotification() {
        try {
            registerNotificationChannel();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent == null) {
                // An empty intent keeps the notification buildable when the package has no
                // launcher activity.
                intent = new Intent();
            }
            int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later reject a PendingIntent without an explicit mutability flag;
                // older versions get a one-shot intent that is cancelled after first use.
                flags = PendingIntent.FLAG_IMMUTABLE;
            } else {
                flags = PendingIntent.FLAG_ONE_SHOT;
            }
            PendingIntent pending = PendingIntent.getActivity(this, NOTIFY_REQUEST_CODE, intent, flags);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentText("APP is running").setContentIntent(pending);

            // set small icon
            InitParam initParam = SDKContextCache.getInstance().getInitParam();
            // 0 means no icon was configured, so the app icon is used.
            if (initParam.getNotifyIconId() != 0) {
                builder.setSmallIcon(initParam.getNotifyIconId());
            } else {
                builder.setSmallIcon(getApplicationInfo().icon);
            }
            // set notify content
            if (StringUtils.isNotEmpty(initParam.getNotifyContent())) {
                builder.setContentText(initParam.getNotifyContent());
            }
            // Any exception, including a missing init param, is logged and the service goes on
            // without foreground status.
            startForeground(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            LogUtils.e(TAG, "startNotify exception:", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startNotification();
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without the START action, including a null one, skip projection setup.
        if (Objects.nonNull(intent) && "START".equals(intent.getAction())) {
            initProjection(intent);
        }
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE);
    }
}
