/*
 * Builds notifications at maximum priority in the message category with all default effects, and
 * on Android O and later registers the target channel first. createNotification returns the
 * builder without posting it, so the caller still shows it. createNotificationChannel reuses an
 * existing channel with the same id, only renaming it, and otherwise creates one whose lights,
 * vibration and sound come from bit flags.
 */
package com.talvavia.snake.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.talvavia.snake.lib.util.framework.LogUtils;

/**
 * Notification helper
 *
 */

public final class NotificationUtils {

    /**
     * 创建通知
     *
     * @param context 当前 context
     * @param contentTitle notification content titile
     * @param contentText notification ticker text
     * @param channelId notification channel id
     * @param channelName notification channel name
     * @param channelFlag notification channel flag
     * @param smallIcon notification small icon
     * @return NotificationCompat.Builder
     */
    public static NotificationCompat.Builder createNotification(
            Context context,
            String contentTitle,
            String contentText,
            String channelId,
            CharSequence channelName,
            int channelFlag,
            @DrawableRes int smallIcon
    ) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(smallIcon);

        // Channels exist only from API 26; below that no channel is created, and the boolean from
        // createNotificationChannel is ignored here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, channelId, channelName, channelFlag);
            builder.setChannelId(channelId);
        }
        return builder;
    }

    /**
     * 创建通道
     *
     * @param context 当前 context
     * @param channelId notification channel id
     * @param channelName notification channel name
     * @param channelFlag notification channel flag
     * @return boolean 创建通道是否成功
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean createNotificationChannel(Context context, String channelId, CharSequence channelName, int channelFlag) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return false;

        // Returns false below API 26, the same as when no manager is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        try {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            // For an existing channel only the name is changed and channelFlag is not applied; if
            // the lookup throws, the code falls through and builds a new channel.
            if (notificationChannel != null) {
                notificationChannel.setName(channelName);
                notificationManager.createNotificationChannel(notificationChannel);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        // flag 位：4 灯光，2 震动，1 声音
        boolean enableLights = (channelFlag & 4) != 0;
        try {
            channel.enableLights(enableLights);
        } catch (Throwable e) {
            LogUtils.e("NotificationUtil", "enableLights fail:" + e);
        }

        boolean enableVibration = (channelFlag & 2) != 0;
        try {
            channel.enableVibration(enableVibration);
        } catch (Throwable e2) {
            LogUtils.e("NotificationUtil", "enableVibration fail:" + e2);
        }

        boolean enableVoice = (channelFlag & 1) != 0;
        // Sound is only ever switched off, never set, so a set sound bit leaves the channel's
        // default sound in place.
        if (!enableVoice) {
            try {
                channel.setSound(null, null);
            } catch (Throwable e3) {
                LogUtils.e("NotificationUtil", "setSound fail:" + e3);
            }
        }

        notificationManager.createNotificationChannel(channel);
        return true;
    }

}
