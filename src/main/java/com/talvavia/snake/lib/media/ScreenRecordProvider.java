/*
 * Drives screen recording for one activity. startRecorder checks device support and resumes a
 * paused recorder; otherwise it asks for storage and then audio permission, gets a media
 * projection from the provider, creates a recorder with MediaMuxerWrapper.createAV and starts it.
 * The projection is kept between recordings, so later starts reuse it without asking the provider
 * again, while a recorder exists only from start until stopRecorder. The listener and an optional
 * Action<Boolean> report the outcome, and release tears everything down.
 */
package com.talvavia.snake.lib.media;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.media.project.IMediaProjectProvider;
import com.talvavia.snake.lib.media.recorder.IMediaRecorder;
import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.lib.media.recorder.MediaMuxerWrapper;
import com.talvavia.snake.lib.media.recorder.RecordOptions;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.utils.DeviceUtils;

public class ScreenRecordProvider {
    private IMediaProjectProvider projectProvider;
    private Activity activity;
    /**
     * Handed to projectProvider.rejectOptions on each record request and then to prepareRecorder.
     */
    private RecordOptions recordOptions = RecordOptions.getDefaultOptions();

    private IMediaRecorder screenRecorder;
    private IMediaVideoProject projection;
    private RecordStateListener listener;

    /**
     * Set to the current time in milliseconds as a string whenever a new recorder is created; ""
     * before the first recording.
     */
    private String recordTag = "";

    public ScreenRecordProvider(Activity activity, IMediaProjectProvider projectProvider) {
        this.projectProvider = projectProvider;
        this.activity = activity;
    }

    /**
     * Fires onRecordPrepare, then prepares and starts the recorder (which fires onRecordStart),
     * and only then reports true. If the projection or recorder is missing, it reports false.
     */
    private void checkToStartRecord(Action<Boolean> callback) {
        if (isRecordPrepared()) {
            if (listener != null)
                listener.onRecordPrepare();
            prepareStartRecord();
            if (callback != null) {
                callback.onAction(true);
            }
        } else {
            if (callback != null) callback.onAction(false);
        }
    }

    /**
     * Returns false for the "huaweicar" channel or when the DeviceUtils emulator check matches;
     * recording is supported in every other case.
     */
    public static boolean isRecordSupport() {
        boolean isHuawei = StringUtil.equal(PacketUtil.getChannel(), "huaweicar")
                || DeviceUtils.isHuaweiEmulator();
        return !isHuawei;
    }

    /**
     * Callers must ensure both the recorder and the projection are set; checkToStartRecord does
     * this through isRecordPrepared.
     */
    private void prepareStartRecord() {
        screenRecorder.prepareRecorder(projection, recordOptions);
        screenRecorder.startRecorder();
        if (listener != null)
            listener.onRecordStart();
    }

    /**
     * Request code 4. A refusal reports false, and returning true marks the refusal as handled. If
     * permission is already granted and action is null, nothing runs and callback is not called.
     */
    private void requestAudioPermission(Runnable action, Action<Boolean> callback) {
        if (!PermissionRequestHelper.isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionRequestHelper.requestOnePermission(activity, Manifest.permission.RECORD_AUDIO, 4, new PermissionRequestHelper.ResultCallback() {
                @Override
                public void onGranted(String permission) {
                    if (action != null) action.run();
                }

                @Override
                public boolean onRefused(String permission, boolean doNotAskAgain) {
                    if (callback != null) callback.onAction(false);
                    return true;
                }
            });
        } else if (action != null) {
            action.run();
        }
    }

    /**
     * With a projection already held, the current recorder is stopped and replaced at once.
     * Otherwise the provider is asked for one; the lambda's projection parameter shadows the field
     * and is stored before a recorder is made. A null projection or any Throwable reports false.
     */
    private void requestRecord(Action<Boolean> callback) {
        try {
            projectProvider.rejectOptions(recordOptions);
            if (projection != null) {
                // Stopping first means a running recorder is finished, and its listener is told,
                // before it is replaced.
                stopRecorder();
                screenRecorder = MediaMuxerWrapper.createAV();
                recordTag = "" + System.currentTimeMillis();
                checkToStartRecord(callback);
            } else {
                projectProvider.requestMediaProject((projection) -> {
                    if (projection == null) {
                        if (callback != null) {
                            callback.onAction(false);
                        }
                        return;
                    }
                    try {
                        this.projection = projection;
                        screenRecorder = MediaMuxerWrapper.createAV();
                        recordTag = "" + System.currentTimeMillis();
                        checkToStartRecord(callback);
                    } catch (Throwable e) {
                        if (callback != null) callback.onAction(false);
                        e.printStackTrace();
                    }
                });
                PolicyToastHolder.clearToast(50);
            }
        } catch (Throwable e) {
            if (callback != null) callback.onAction(false);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless prepared. The recorder is kept, so resumeRecorder can continue it, yet
     * the listener still receives onRecordStop.
     */
    public void pauseRecorder() {
        if (!isRecordPrepared()) {
            return;
        }
        screenRecorder.pauseRecorder();
        if (listener != null)
            listener.onRecordStop();
    }

    /**
     * The recorder must stop while the projection is still set, because stopRecorder does nothing
     * once isRecordPrepared is false. The projection is released afterwards.
     */
    public void release() {
        stopRecorder();
        if (projection != null) {
            projection.release();
        }
        projection = null;

        if(projectProvider!=null){
            projectProvider.release();
        }
        projectProvider = null;
        activity = null;
    }

    /**
     * After this, isRecordPrepared is false, so pause, resume and stop do nothing, and the next
     * start asks the provider for a new projection.
     */
    public void releaseProjection() {
        if (projection != null) {
            projection.release();
        }
        projection = null;
    }

    /**
     * Uses READ_MEDIA_VIDEO from API 33 and READ_EXTERNAL_STORAGE below it, with request code 1. A
     * grant, or an existing grant, moves on to the audio permission; a refusal reports false.
     */
    public void requestStoragePermission(Runnable action, Action<Boolean> callback) {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        if (!PermissionRequestHelper.isPermissionGranted(activity, permission)) {
            PermissionRequestHelper.requestOnePermission(activity, permission, 1, new PermissionRequestHelper.ResultCallback() {
                @Override
                public void onGranted(String permission) {
                    requestAudioPermission(action, callback);
                }

                @Override
                public boolean onRefused(String permission, boolean doNotAskAgain) {
                    if (callback != null) callback.onAction(false);
                    return true;
                }
            });
        } else {
            requestAudioPermission(action, callback);
        }
    }

    /**
     * Resuming reports onRecordStart, mirroring pauseRecorder's onRecordStop.
     */
    public void resumeRecorder() {
        if (!isRecordPrepared()) {
            return;
        }
        screenRecorder.resumeRecorder();
        if (listener != null)
            listener.onRecordStart();
    }

    public void startRecorder() {
        startRecorder(null);
    }

    /**
     * Nulling the recorder makes isRecordPrepared false while keeping the projection for the next
     * recording.
     */
    public void stopRecorder() {
        if (!isRecordPrepared()) {
            return;
        }

        screenRecorder.stopRecorder();
        if (listener != null)
            listener.onRecordStop();
        screenRecorder = null;
    }

    /**
     * The order of checks matters. An unsupported device gets a toast and false. A prepared,
     * paused recorder is resumed and reports true without any permission prompt. Every other case,
     * including one already recording, goes through the permission chain, where requestRecord
     * stops any current recorder and starts a new one with a new tag.
     */
    public void startRecorder(Action<Boolean> callback) {
        if (!isRecordSupport()) {
            ToastUtil.show("暂不支持录屏功能");
            if (callback != null) callback.onAction(false);
            return;
        }
        if (isRecordPrepared() && screenRecorder.isPause()) {
            resumeRecorder();
            if (callback != null) callback.onAction(true);
            return;
        }
        requestStoragePermission(() -> requestRecord(callback), callback);
    }

    private boolean isRecordPrepared() {
        // Both the projection and the recorder must exist before a recording can be paused,
        // resumed or stopped.
        return projection != null && screenRecorder != null;
    }

    public long getRecordDuration() {
        // Gives 0 once stopRecorder has dropped the recorder, or before any recording exists.
        return screenRecorder != null ? screenRecorder.getDurationMs() : 0;
    }

    public RecordOptions getRecordOptions() {
        return recordOptions;
    }

    public String getRecordTag() {
        return recordTag;
    }

    public boolean isRunning() {
        // True only while prepared and the recorder itself reports that it is recording; a paused
        // recorder depends on that report.
        return isRecordPrepared() && screenRecorder.isRecording();
    }

    public void setOnRecordListener(RecordStateListener recordListener) {
        this.listener = recordListener;
    }
}
