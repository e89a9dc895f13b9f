/*
 * Singleton that drives screen-and-audio recording in an auto mode and a manual mode. Each start
 * checks the state, stores the mode in isManual and then either uses the held MediaProjection at
 * once or asks for one. It asks through PermissionActivity or by starting ScreenRecordService, and
 * the answer comes back as a local broadcast that resumes the stored mode. Auto mode records into
 * tmp.mp4 through a RingBufferService so clipVideo can cut clips from it, while manual mode writes
 * the named file bounded by a duration. stopRecord finishes on a pool thread and always ends in
 * destroy, which releases the muxer, the projection and the service. The volatile fields are read
 * and written from the caller, the broadcast receiver and pool threads.
 */
package com.huawei.game.replay.replayrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.projection.MediaProjection;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.FileUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.internal.api.RecordManagerApi;
import com.huawei.game.replay.replayrecord.callback.MediaMuxerProcessCallback;
import com.huawei.game.replay.replayrecord.media.MediaAudioEncoder;
import com.huawei.game.replay.replayrecord.media.MediaMuxerWrapper;
import com.huawei.game.replay.replayrecord.media.MediaVideoEncoder;
import com.huawei.game.replay.replayrecord.media.RecordProperties;
import com.huawei.game.replay.replayrecord.service.RecordHelper;
import com.huawei.game.replay.replayrecord.service.RingBufferService;
import com.huawei.game.replay.replayrecord.service.ScreenRecordService;
import com.huawei.game.replay.replayrecord.ui.PermissionActivity;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import replay.MuxerCallbackUtils;

/**
 * RecordManagerImpl which provides interface for user to record game video.
 */
public class RecordManagerImpl extends RecordManagerApi {
    public static final String TAG = "RecordManagerImpl";

    /**
     * Temporary file that auto mode records into under outputPath; finishRecording deletes it
     * after an auto session ends.
     */
    public static final String TMP_MP4 = "tmp.mp4";

    /**
     * Upper bound checked by checkStartManualParam: a manual duration of 3600 passes and 3601 is
     * rejected.
     */
    public static final int DEFAULT_MAX_DURATION = 3600;

    /**
     * Eager singleton; creating it runs the constructor, which registers the broadcast receiver
     * with the context from SDKContextCache, so that context must be available when this class is
     * first loaded.
     */
    public static final RecordManagerImpl INSTANCE = new RecordManagerImpl();

    static {
        // Runs after INSTANCE is assigned, because static initializers run in textual order, so
        // GameReplayManager receives the built instance.
        GameReplayManager.initRecordManager(INSTANCE);
    }

    /**
     * Reused by a start call when non-null; otherwise it is fetched after permission is granted.
     * destroy stops it and clears it.
     */
    public volatile MediaProjection mediaProjection;

    /**
     * Set by init from the normalized path; getFilePath appends file names to it with nothing
     * inserted between them.
     */
    public String outputPath;

    public volatile boolean isRecording = false;

    public volatile MediaMuxerWrapper mediaMuxer;

    /**
     * Manual-mode duration kept from startManualRecord(RecordParam) until the private
     * startManualRecord runs, which may be later, from the broadcast; destroy resets it to 0.
     */
    public int duration;

    /**
     * Manual-mode file name kept alongside duration for the deferred start; destroy resets it to
     * an empty string.
     */
    public String fileName;

    /**
     * Wraps the field on each call, so a callback set or cleared later through setCallback is
     * always the one used.
     */
    private Optional<ReplayCallback> getCallback() {
        return Optional.ofNullable(callback);
    }

    public ReplayCallback callback;

    /**
     * Read when the projection arrives to choose which private start method runs; clipVideo also
     * uses it to reject manual sessions.
     */
    public volatile boolean isManual = false;

    public RecordManagerImpl() {
        // Registered through LocalBroadcastManager, so only in-app broadcasts with this action
        // reach the receiver.
        IntentFilter intentFilter = new IntentFilter("APP_BROADCAST");
        LocalBroadcastManager.getInstance(SDKContextCache.getInstance().getContext())
            .registerReceiver(broadcastReceive, intentFilter);
    }

    public BroadcastReceiver broadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which falls to the default branch and is ignored like any
            // other id besides 1003 and 1004.
            int actionId = intent.getIntExtra("ACTION_ID", 0);
            switch (actionId) {
                case 1003:
                    afterGetMediaProjectionSuccess();
                    break;
                case 1004:
                    afterGetMediaProjectionFailed();
                    break;
                default:
                    break;
            }
        }
    };

    private void afterGetMediaProjectionFailed() {
        // A refused projection is reported as a failed start with NOT_ALLOW, not as an exception.
        getCallback().ifPresent(callback -> callback.onStart(RecordResult.of(ReplayErrorCode.NOT_ALLOW)));
    }

    private void afterGetMediaProjectionSuccess() {
        try {
            // The projection is handed over through SDKContextCache; a null here is also reported
            // as NOT_ALLOW.
            mediaProjection = SDKContextCache.getInstance().getMediaProjection();
            if (mediaProjection == null) {
                getCallback().ifPresent(callback -> callback.onStart(RecordResult.of(ReplayErrorCode.NOT_ALLOW)));
                return;
            }
            // Removed from the cache once taken, so this instance alone holds it and destroy is
            // what stops it.
            SDKContextCache.getInstance().removeMediaProjection();
            if (isManual) {
                startManualRecord();
            } else {
                startAutoRecord();
            }
        } catch (ReplayException ex) {
            // Runs in the broadcast handler with no caller to throw to, so a ReplayException from
            // the private starts, such as INNER_ERR, becomes the onStart result.
            getCallback().ifPresent(callback -> callback.onStart(RecordResult.of(ex.getErrorCode())));
        }
    }

    @Override
    public boolean init(InitParam initParam) {
        // A null param or an empty path returns false and leaves outputPath unchanged.
        if (Objects.isNull(initParam) || StringUtils.isEmpty(initParam.getOutputPath())) {
            return false;
        }
        outputPath = FileUtils.normalizePath(initParam.getOutputPath());
        try {
            File file = new File(outputPath);
            // A missing directory is created; an existing one must be writable, otherwise init
            // fails and logs why.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtils.e(TAG, "create outputPath failed: No permission.");
                    return false;
                }
            } else if (!file.canWrite()) {
                LogUtils.e(TAG, "outputPath invalid: No write permission.");
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any other exception from the file checks is logged and turns into a false return
            // below.
            LogUtils.e(TAG, "Create output dirs failed." + e.getMessage());
        }
        return false;
    }

    @Override
    public void destroy() {
        // Each resource is nulled after it is released, so a repeated call only stops the service
        // again and resets the manual parameters.
        if (mediaMuxer != null) {
            mediaMuxer.stopRecording();
            mediaMuxer = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        Intent intent = new Intent(SDKContextCache.getInstance().getContext(), ScreenRecordService.class);
        SDKContextCache.getInstance().getContext().stopService(intent);
        duration = 0;
        fileName = "";
    }

    @Override
    public void startAutoRecord(RecordParam recordParam) {
        // Throws IN_RECORDING if a session is already running; the RecordParam is not read in auto
        // mode.
        checkRecordingState(false);
        isManual = false;

        // Without a projection the start is deferred until the broadcast arrives and onStart comes
        // later; with one, the start runs now and failures are thrown to the caller.
        if (mediaProjection == null) {
            prepareForMediaProjection();
        } else {
            startAutoRecord();
        }
    }

    @Override
    public void stopRecord() {
        // The work runs on a pool thread, so state errors reach the caller through onStop rather
        // than being thrown here.
        SdkThreadPool.CALL_THREAD_POOL.defaultExecutor().execute(this::finishRecording);
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void clipVideo(ClipParam clipParam) {
        // Requires an active auto session: NOT_RECORDING when idle, NOT_AUTO_RECORD in manual
        // mode.
        checkRecordingState(true);
        if (isManual) {
            throw new ReplayException(ReplayErrorCode.NOT_AUTO_RECORD);
        }
        checkClipParam(clipParam);
        if (mediaMuxer != null) {
            // The clip result arrives later through the clip callback, which calls
            // notifyVideoClipped.
            mediaMuxer.clip(getFilePath(clipParam.getFileName()), clipParam.getTag(), clipParam.getDuration());
        }
    }

    @Override
    public void startManualRecord(RecordParam recordParam) {
        // Parameters are validated before the state check, so bad parameters are reported as
        // PARAM_INVALID even while recording.
        checkStartManualParam(recordParam);
        checkRecordingState(false);
        this.duration = recordParam.getDuration();
        this.fileName = recordParam.getFileName();
        isManual = true;

        if (mediaProjection == null) {
            prepareForMediaProjection();
        } else {
            startManualRecord();
        }
    }

    @Override
    public void setCallback(ReplayCallback replayCallback) {
        this.callback = replayCallback;
    }

    private void checkStartManualParam(RecordParam recordParam) {
        // For example, a duration of 0 or an empty name gives PARAM_INVALID; 3600 with "a.mp4"
        // passes, while "a.MP4" fails because endsWith is case-sensitive.
        if (recordParam.getDuration() <= 0 || StringUtils.isEmpty(recordParam.getFileName())) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID);
        }
        if (recordParam.getDuration() > DEFAULT_MAX_DURATION) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, "Duration is too long.");
        }
        if (!recordParam.getFileName().endsWith(".mp4")) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, "FileName should be end with .mp4.");
        }
    }

    private void checkRecordingState(boolean isRecording) {
        // For example, a start (expecting false) while recording throws IN_RECORDING, and a clip
        // (expecting true) while idle throws NOT_RECORDING.
        if (this.isRecording != isRecording) {
            throw new ReplayException(this.isRecording ? ReplayErrorCode.IN_RECORDING : ReplayErrorCode.NOT_RECORDING);
        }
    }

    private void checkClipParam(ClipParam clipParam) {
        // Accepted clip durations are 3 to 20 inclusive; 2 and 21 are rejected.
        if (clipParam.getDuration() < 3) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, "Clip duration is too short.");
        }
        if (clipParam.getDuration() > 20) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, "Clip duration is too long.");
        }
        if (!clipParam.getFileName().endsWith(".mp4")) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, "FileName should be end with .mp4.");
        }
    }

    private void prepareForMediaProjection() {
        Intent captureIntent = SDKContextCache.getInstance().getCaptureIntent();
        // With no cached capture intent the user is asked through PermissionActivity; otherwise
        // the intent is reused by starting ScreenRecordService with action START. Both paths end
        // in the broadcast handled above.
        if (captureIntent == null) {
            PermissionActivity.requestPermission(SDKContextCache.getInstance().getContext());
        } else {
            Intent serviceIntent = new Intent(SDKContextCache.getInstance().getContext(), ScreenRecordService.class);
            serviceIntent.setAction("START");
            serviceIntent.putExtra("APP_BROADCAST_DATA", captureIntent);
            SDKContextCache.getInstance().getContext().startService(serviceIntent);
        }
    }

    private void startRecord() throws IOException {
        // Needs mediaMuxer and mediaProjection already set; the properties use a frame rate of 30,
        // a bitrate adjusted by RecordHelper for the adjusted video size, and the screen density.
        int density = SDKContextCache.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
        Point videoSize = RecordHelper.getInstance().adjustVideoSize(SDKContextCache.getInstance().getRecordResolution());
        final int videoBitRate = RecordHelper.getInstance().adjustVideoBitRate(30, videoSize);
        final RecordProperties prop = new RecordProperties(30, videoBitRate, videoSize, density);
        // the encoders are created only for their effect on the muxer
        new MediaVideoEncoder(mediaMuxer, prop, mediaProjection, null);
        new MediaAudioEncoder(mediaMuxer, mediaProjection);
        mediaMuxer.prepare();
        mediaMuxer.startRecording();
        // The flag is set only after startRecording returns, so an exception earlier leaves
        // isRecording false.
        changeRecordingState(true);
    }

    private void notifyVideoClipped(int code, String filePath, String tag) {
        // The muxer's int code is converted; the tag is always echoed, but the file path is
        // attached only on SUCCESS.
        ReplayErrorCode errorCode = ReplayErrorCode.getConvertedErrorCode(code);
        RecordResult result = RecordResult.of(errorCode).setTag(tag);
        if (errorCode == ReplayErrorCode.SUCCESS) {
            result.setFilePath(filePath);
        }
        getCallback().ifPresent(callback -> callback.onVideoClipped(result));
    }

    private String getFilePath(String fileName) {
        return outputPath + fileName;
    }

    private void startAutoRecord() {
        try {
            // Auto mode writes to tmp.mp4 through a ring buffer, and clips are produced as
            // separate files through the clip callback.
            mediaMuxer = new MediaMuxerWrapper(getFilePath(TMP_MP4), new RingBufferService());
            mediaMuxer.setMediaMuxerClipCallback((code, path, tag) -> notifyVideoClipped(code, path, tag));
            mediaMuxer.setMediaMuxerProcessCallback(new MediaMuxerProcessCallback() {
                @Override
                public void onError(String errMsg) {
                    LogUtils.e(TAG, "Error happened, msg:" + errMsg);
                    getCallback().ifPresent(
                            callback -> callback.onError(RecordResult.of(ReplayErrorCode.INNER_ERR).setMsg(errMsg)));
                }

                @Override
                public void onFinished(int errorCode) {
                    MuxerCallbackUtils.notifyProgress(this, errorCode);
                }

                @Override
                public void onStop() {
                    MuxerCallbackUtils.notifyFinished(this);
                }
            });
            startRecord();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception happened when start auto record", e);
            // Any failure, including IOException from prepare, is logged and rethrown as
            // INNER_ERR; onStart SUCCESS is sent only after startRecord returns.
            throw new ReplayException(ReplayErrorCode.INNER_ERR);
        }

        getCallback().ifPresent(callback -> callback.onStart(RecordResult.of(ReplayErrorCode.SUCCESS)));
    }

    private void finishRecording() {
        try {
            // When nothing is recording this throws, onStop reports the error, and destroy still
            // runs.
            checkRecordingState(true);
            if (mediaMuxer != null) {
                mediaMuxer.stopRecording();
            }
            changeRecordingState(false);
            // Only auto sessions report onStop here and delete the temporary file; manual sessions
            // report onStop through the muxer's onFinished callback.
            if (!isManual) {
                getCallback().ifPresent(callback -> callback.onStop(RecordResult.of(ReplayErrorCode.SUCCESS)));
                FileUtils.deleteFile(getFilePath(TMP_MP4));
            }
            isManual = false;
        } catch (ReplayException e) {
            getCallback().ifPresent(callback -> callback.onStop(RecordResult.of(e)));
        } finally {
            // Runs whatever happened above, so the muxer, projection and service are released and
            // the next start has to obtain a projection again.
            destroy();
        }
    }

    private void changeRecordingState(boolean state) {
        isRecording = state;
    }

    private void startManualRecord() {
        try {
            String filePath = getFilePath(fileName);
            // Manual mode writes straight to the named file, with the stored duration passed to
            // the muxer.
            mediaMuxer = new MediaMuxerWrapper(filePath, duration);
            mediaMuxer.setMediaMuxerProcessCallback(new MediaMuxerProcessCallback() {
                @Override
                public void onError(String errMsg) {
                    LogUtils.e(TAG, "Error happened, msg:" + errMsg);
                    getCallback().ifPresent(
                            callback -> callback.onError(RecordResult.of(ReplayErrorCode.INNER_ERR).setMsg(errMsg)));
                }

                @Override
                public void onFinished(int errorCode) {
                    ReplayErrorCode errCode = ReplayErrorCode.getConvertedErrorCode(errorCode);
                    RecordResult result = RecordResult.of(errCode);
                    // Both SUCCESS and REACH_MAX_DURATION attach the file path; any other code
                    // reports onStop without it.
                    if (errCode == ReplayErrorCode.SUCCESS
                            || errCode == ReplayErrorCode.REACH_MAX_DURATION) {
                        result.setFilePath(filePath);
                    }
                    getCallback().ifPresent(callback -> callback.onStop(result));
                }

                @Override
                public void onStop() {
                    // A stop from the muxer goes through stopRecord, so a manual session that ends
                    // by itself still runs finishRecording and destroy on a pool thread.
                    stopRecord();
                }
            });
            startRecord();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception happened when start manual record", e);
            throw new ReplayException(ReplayErrorCode.INNER_ERR);
        }

        getCallback().ifPresent(callback -> callback.onStart(RecordResult.of(ReplayErrorCode.SUCCESS)));
    }
}
