/*
 * Gets a system screen-capture projection through Android's MediaProjection consent screen.
 * requestMediaProject registers this object for activity results and launches the capture intent.
 * For that request, onActivityResult either hands the consent result to MediaVideoServices on
 * Android O and later, which builds the projection inside a foreground service, or wraps it in a
 * MediaVideoProject directly on older versions. A refusal delivers null, and in both cases the
 * object then unregisters. rejectOptions fills recording options from a stored camcorder quality.
 */
package com.talvavia.snake.lib.media.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.media.ActivityLifeCycleImpl;
import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.lib.media.recorder.RecordOptions;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.storage.PrefUtil;

public class MediaProjectProvider extends ActivityLifeCycleImpl implements IMediaProjectProvider {

    private final static int RECORD_REQUEST_CODE = 109;
    private Activity activity;
    private MediaProjectionManager projectionManager;
    private Action<IMediaVideoProject> projectionCallback;

    public MediaProjectProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Results with other request codes are ignored and the registration stays in place.
        if (requestCode == RECORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // OK
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The callback goes into the service's static slot before the start, since
                    // onStartCommand reads it from there.
                    MediaVideoServices.registerAction(projectionCallback);
                    MediaVideoServices.startIntent(activity, resultCode, data);
                } else {
                    // projectionManager is set by requestMediaProject, which must run first.
                    MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    if (projectionCallback != null) {
                        projectionCallback.onAction(new MediaVideoProject(mediaProjection));
                    }
                }
            } else {
                // Error
                if (projectionCallback != null) {
                    // Null reports any result other than RESULT_OK.
                    projectionCallback.onAction(null);
                }
            }
            ActivityLifeCycleManager.getInstance().unregisterLifCycle(this);
        }
    }

    @Override
    public void rejectOptions(RecordOptions options) {
        // The stored value is a CamcorderProfile quality constant, QUALITY_720P by default; the
        // matching profile supplies size, bit rate and frame rate.
        int profileSign = PrefUtil.getKVStore().get("MEDIA_ENCODER_CAMCORDER_PROFILE", CamcorderProfile.QUALITY_720P, Integer.class);
        CamcorderProfile profile = CamcorderProfile.get(profileSign);
        int w = profile.videoFrameWidth;
        int h = profile.videoFrameHeight;
        int dpi = 1;                // 像素密度
        int bitRate = profile.videoBitRate;
        int frameRate = profile.videoFrameRate;

        options.setWidth(w).setHeight(h).setDpi(dpi).setBitRate(bitRate).setFrameRate(frameRate);
    }

    @Override
    public void release() {
        ActivityLifeCycleManager.getInstance().unregisterLifCycle(this);
        // The service is stopped only on O and later, the versions where onActivityResult starts
        // it; the static callback is cleared on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity != null) {
                MediaVideoServices.stopIntent(activity);
            }
        }
        MediaVideoServices.release();
        activity = null;
    }

    @Override
    public void requestMediaProject(Action<IMediaVideoProject> callback) {
        this.projectionCallback = callback;
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without a projection service a toast is shown and the callback is never called.
        if (projectionManager == null) {
            ToastUtil.show("录屏功能开启失败");
        } else {
            ActivityLifeCycleManager.getInstance().registerLifeCycle(this);
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
            ActivityLifeCycleManager.getInstance().registerLifeCycle(this);
        }
    }
}
