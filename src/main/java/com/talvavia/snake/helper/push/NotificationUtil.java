/*
 * Posts a local notification that opens StartActivity when tapped, creating its message channel
 * first on Android O and later. It also wraps a shared notification builder so callers get the
 * app's launcher icon without passing it.
 */
package com.talvavia.snake.helper.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.utils.NotificationUtils;

public class NotificationUtil {

    public static String TAG = Notification.class.getSimpleName();

    private static String ChatChannelId = "app_custom_push";
    private static String ChatChannel = "聊天推送";  //默认渠道名称
    private static int ChatChannelParam = 7;


    /**
     * 通知聊天
     */
    public static void showNotification(Context context, int id, String title, String message) {
        int buildVersion = Build.VERSION.SDK_INT;
        if (buildVersion >= Build.VERSION_CODES.O) {
            // On Android O and later a notification is not shown unless the channel id given to
            // the builder below already exists.
            NotificationUtils.createNotificationChannel(context, ChatChannelId, ChatChannel, ChatChannelParam);
        }

        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, and Android 12 and later reject pending intents that
        // carry no mutability flag.
        if (buildVersion >= Build.VERSION_CODES.M) {
            // Request code 0 with an identical intent yields one shared PendingIntent, which
            // UPDATE_CURRENT refreshes instead of creating another.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, ChatChannelId)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.snake_launcher_icon)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, notification.build());
    }



    /**
     * Forwards every argument unchanged and adds the launcher icon as the small icon.
     */
    public static NotificationCompat.Builder createNotification(Context context, String channelId, String groupKey, String title, CharSequence message, int type) {
        return NotificationUtils.createNotification(context,channelId,groupKey,title,message,type,R.drawable.snake_launcher_icon);
    }

}
