/*
 * Android service that holds the screen-capture projection while running in the foreground.
 * startIntent packs the consent result into an intent tagged START. When onStartCommand recognises
 * that tag, it shows a recording notification, builds the MediaProjection and passes a
 * MediaVideoProject to the callback kept in a static field that registerAction, release and
 * onDestroy share. stopIntent stops the service, and the bind helpers let callers bind to it.
 */
package com.talvavia.snake.lib.media.project;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.helper.push.NotificationUtil;
import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.resource.ResHelper;

import java.util.Objects;

public class MediaVideoServices extends Service {
    private static final String START = "START";
    private static final String STOP = "STOP";
    private static final String ACTION = "ACTION";
    private static final String RESULT_CODE = "RESULT_CODE";
    private static final String DATA = "DATA";
    private static Action<IMediaVideoProject> projectionCallback;
    private static final String channelId = "media_video_id";
    /**
     * Both labels are read through ResHelper when the class loads.
     */
    private static final String channelName = ResHelper.getString(R.string.sk_record_screen);
    private static final int channelParam = 3;
    private static final String title = ResHelper.getString(R.string.app_name);

    /**
     * A null intent, a missing extra, or an ACTION other than START all count as not a start
     * command.
     */
    private static boolean isStartCommand(Intent intent) {
        return (intent != null && intent.hasExtra(RESULT_CODE)
                && intent.hasExtra(DATA)
                && intent.hasExtra(ACTION)
                && Objects.equals(intent.getStringExtra(ACTION), START)
        );
    }

    private static boolean isStopCommand(Intent intent) {
        return intent.hasExtra(ACTION) && Objects.equals(intent.getStringExtra(ACTION), STOP);
    }

    public static void startIntent(Context context, int resultCode, Intent data) {
        Intent startIntent = new Intent(context, MediaVideoServices.class);
        startIntent.putExtra(ACTION, START);
        startIntent.putExtra(RESULT_CODE, resultCode);
        startIntent.putExtra(DATA, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // startForegroundService obliges the service to call startForeground soon after it
            // starts.
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    public static void stopIntent(Context context) {
        Intent stopIntent = new Intent(context, MediaVideoServices.class);
        stopIntent.putExtra(ACTION, STOP);
        // stopService ends the service directly; this intent and its STOP extra never reach
        // onStartCommand.
        context.stopService(stopIntent);
    }

    /**
     * Must run before startIntent, since onStartCommand reads the callback; there is one slot, so
     * a new registration replaces the old one.
     */
    public static void registerAction(Action<IMediaVideoProject> callback) {
        projectionCallback = callback;
    }

    public static void release() {
        projectionCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the recording notification.
        stopForeground(true);
        projectionCallback = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isStartCommand(intent)) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

            // Foreground mode with notification id 1000 is entered before the projection is
            // requested, as recent Android versions require for media projection.
            startForeground(1000, NotificationUtil.createNotification(getApplication(),
                    title,
                    "Recording...",
                    channelId,
                    channelName,
                    channelParam
            ).setContentIntent(contentIntent).build());

            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (projectionManager != null) {
                // isStartCommand has already checked both extras, so the -1 default is not reached
                // on this path.
                MediaProjection mediaProjection = projectionManager.getMediaProjection(intent.getIntExtra(RESULT_CODE, -1), (Intent) intent.getParcelableExtra(DATA));
                // If the projection is null the callback is not called and the caller gets no
                // answer.
                if (projectionCallback != null && mediaProjection != null) {
                    projectionCallback.onAction(new MediaVideoProject(mediaProjection));
                }
            } else {
                // Without the projection service the callback is cleared and the service stops
                // itself, so the caller gets no answer.
                release();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 服务绑定
     */
    public static void bindService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(new Intent(context, MediaVideoServices.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void unBindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new Binder whose getService gives this service instance.
        return new Binder() {
            public MediaVideoServices getService() {
                return MediaVideoServices.this;
            }
        };
    }
}
