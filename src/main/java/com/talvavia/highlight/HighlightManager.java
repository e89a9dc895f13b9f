/*
 * Drives an in-game screen recorder through GameReplayManager to capture short highlight clips and
 * merge them into one exported video. init creates and initializes the SDK. Its onInit callback
 * sets the init flag, and the start, stop, clip and export calls do nothing until that flag is
 * set. Clip requests are looked up in HighlightConfig and may be delayed through a main-thread
 * Handler and a pending queue; each successful clip is stored with its level. exportVideo either
 * reuses the last clip or asks the SDK to merge three or four clips with a template. Results
 * arrive in mReplayCallback, which updates the AtomicBoolean flags and notifies the listener.
 */
package com.talvavia.highlight;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.replay.notify.ReplayCallbackNotifier;

import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;
import com.talvavia.snake.app.config.HighlightConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.media.RecordStateListener;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.report.EventBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class HighlightManager {
    private static final String TAG = "HighlightManager";
    private GameReplayManager mGameReplayManager;  // 录屏功能管理
    private String mClipPath;  // 录屏视频输出目录
    private String mExportFilePath;  // 视频导出完毕后的本机路径
    private RecordStateListener mListener = null;  // 录屏状态监听器
    /**
     * Result callback for the latest startAutoRecord call; onStart passes it true or false. It is
     * replaced on each accepted start and kept after use.
     */
    private Action<Boolean> mStartCallback = null;

    /**
     * Handler bound to the main looper, so delayed clips, export polling, start retries and the
     * delayed recording flag all run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mIsInit = new AtomicBoolean(false);  // 录屏是否初始化完毕
    private final AtomicBoolean mRecording = new AtomicBoolean(false);  // 录屏是否正在运行
    private final AtomicBoolean mClipping = new AtomicBoolean(false);  // 是否正在截取片段
    private final AtomicBoolean mExporting = new AtomicBoolean(false);  // 是否正在导出视频
    private final AtomicBoolean mIsStopping = new AtomicBoolean(false);  // 是否正在停止

    /**
     * Time of the last successful clip, set in onVideoClipped; used to throttle type 5 clip
     * requests.
     */
    private long mLastClipTime = 0;
    // 延迟截取的消息队列
    private final Queue<ClipMsg> mClipMsgQueue = new ConcurrentLinkedQueue<>();
    /**
     * Appended in onVideoClipped; read, and for more than three clips reordered, in exportVideo.
     */
    private final List<ClipVideo> mClipVideoList = new ArrayList<>();  // 已经截取的视频
    /**
     * A set, so a highlight type that occurs in several exported clips is reported only once.
     */
    private final Set<Integer> mEventParams = new HashSet<>();  // 事件埋点统计

    private void reportExportVideo() {
        EventBuilder builder = new EventBuilder("AutoRecord");
        builder.addParam("list",
            Arrays.toString(mEventParams.toArray(new Integer[0])));
        builder.execute(4);
    }

    /**
     * Recording requires Android 10 (API 29) or newer, and is turned off for one specific
     * distribution channel.
     */
    public static boolean supportRecord() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !"233xyx_new".equalsIgnoreCase(PacketUtil.getChannel());
    }

    /**
     * Full reset of the listener, flags, clips and pending delayed clips; the SDK instance is then
     * destroyed and any exception from destroy is ignored. Because mIsInit stays false until a
     * later onInit, init must run again before recording works.
     */
    public void clear() {
        mListener = null;
        mIsInit.set(false);
        mRecording.set(false);
        mClipping.set(false);
        mExporting.set(false);

        mExportFilePath = "";
        mClipVideoList.clear();
        mClipMsgQueue.clear();
        try {
            if (mGameReplayManager != null) {
                mGameReplayManager.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike clear, this keeps the SDK and the recording flags and only discards clip state. The
     * output directory is deleted and recreated empty, so later clips still have somewhere to go.
     */
    public void clearRecordFile() {
        mExportFilePath = "";
        mClipping.set(false);
        mExporting.set(false);
        mClipMsgQueue.clear();
        mClipVideoList.clear();

        if (!TextUtils.isEmpty(mClipPath)) {
            try {
                FileUtil.safeDeleteFileOrDirectory(mClipPath);
                FileUtil.makeDirs(new File(mClipPath));
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }
    }

    // 截取开场视频
    public void clipStartVideo(int delay) {
        // Uses the highlight point for type 1; the delay given by the caller replaces the point's
        // configured delay_time.
        HighlightConfig.HighlightPoint point = HighlightConfig.getPoint(1);
        if (point != null) {
            Log.d(TAG, "clip start video, point level: " + point.level);
            clipVideo(new ClipMsg(point.level), delay);
        }
    }

    public void clipVideo(int type) {
        // Type 5 is throttled against the last successful clip. If the last success was at 100000
        // ms, a request at 108000 ms is dropped and one at 110000 ms goes ahead.
        if (type == 5 &&
            System.currentTimeMillis() - mLastClipTime < 10000) return;

        // A type with no configured point is ignored; the point's delay_time, in seconds, decides
        // whether the clip is queued or taken now.
        HighlightConfig.HighlightPoint point = HighlightConfig.getPoint(type);
        if (point != null) {
            Log.d(TAG, "clip video: type is " + type + ", point level: " + point.level);
            clipVideo(new ClipMsg(point.level), point.delay_time);
        }
    }

    public void exportVideo() {
        if (!checkInit()) return;
        // While a clip is in flight, the export is retried every second; mExporting is set during
        // the wait, so isExporting already reports true.
        if (mClipping.get()) {
            mExporting.set(true);
            mHandler.postDelayed(this::exportVideo, 1000);
            return;
        }  // 如果还在截取，就等片段出来之后再导出

        // With no clips there is nothing to export, and the export flag is cleared.
        if (mClipVideoList.size() == 0) {
            mExporting.set(false);
            return;
        }  //一个片段都没有，无法导出

        mEventParams.clear();
        List<String> list = new ArrayList<>();
        mExporting.set(true);
        // With one or two clips nothing is merged. The export path is the last clip's file, only
        // that clip's type is reported, and mExportFilePath is ready as soon as this returns.
        if (mClipVideoList.size() <= 2) {
            int type = HighlightConfig.getHighlightType(
                mClipVideoList.get(mClipVideoList.size() - 1).level);
            mEventParams.add(type);
            mExportFilePath = getLastVideoPath();  // 片段不足三个，不导出，直接使用最后一个片段
            mExporting.set(false);
            reportExportVideo();
        } else {
            // Exactly three clips are merged in recording order with the three-clip template; the
            // output path arrives later in onVideoExported.
            if (mClipVideoList.size() == 3) {
                for (ClipVideo clipVideo : mClipVideoList) {
                    int type = HighlightConfig.getHighlightType(clipVideo.level);
                    mEventParams.add(type);
                    list.add(clipVideo.path);
                }
                String templateId = HighlightConfig.getHighlightTemplateId(3);
                mGameReplayManager.exportVideo(
                    new ExportParam().setFileName("endless_exported.mp4")
                        .setTemplateId(templateId).setImportFilePaths(list));
            } else {
                // More than three clips are sorted by ascending level and the first four are
                // merged. For example, levels 5,2,7,1,3 become 1,2,3,5,7, and clips 1,2,3,5 are
                // used. The sort reorders mClipVideoList itself, so getLastVideoPath then returns
                // the highest-level clip.
                Collections.sort(mClipVideoList,
                    (clipVideo1, clipVideo2) -> clipVideo1.level - clipVideo2.level);
                for (ClipVideo video : mClipVideoList) {
                    int type = HighlightConfig.getHighlightType(video.level);
                    mEventParams.add(type);
                    list.add(video.path);  // 按level排序，最多取4个片段
                    if (list.size() >= 4) break;
                }
                String templateId = HighlightConfig.getHighlightTemplateId(4);
                mGameReplayManager.exportVideo(
                    new ExportParam().setFileName("endless_exported.mp4")
                        .setTemplateId(templateId).setImportFilePaths(list));
            }
        }
    }

    /**
     * mClipPath is stored even when recording is unsupported or turned off, so clearRecordFile
     * still manages that directory. In that case mGameReplayManager stays null and mIsInit stays
     * false, so every recording call is skipped.
     */
    public void init(Context context, String clipPath, String accountId) {
        mClipPath = clipPath;
        if (supportRecord() && HighlightConfig.isOpen()) {
            mGameReplayManager = GameReplayManager.create(context, mReplayCallback);
            InitParam param = new InitParam()
                .setClientAppId("YOUR_CLIENT_APP_ID")
                .setClientId("YOUR_CLIENT_ID")
                .setClientSecret("YOUR_CLIENT_SECRET")
                .setOpenId(accountId)
                .setApiKey("YOUR_API_KEY")
                .setOutputPath(clipPath);
            mGameReplayManager.init(param);
        }
    }

    public void startAutoRecord() {
        startAutoRecord(null);
    }

    /**
     * Pending delayed clips are dropped so that none fire after stopping; mIsStopping stays true
     * until onStop clears it.
     */
    public void stopRecord() {
        if (checkInit() && isRecording()) {
            mIsStopping.set(true);
            mClipMsgQueue.clear();
            mGameReplayManager.stopRecord();
        }
    }

    /**
     * Skipped when not initialized or already recording, and in that case startCallback is never
     * called.
     */
    public void startAutoRecord(Action<Boolean> startCallback) {
        if (checkInit() && !mRecording.get()) {
            this.mStartCallback = startCallback;
            mGameReplayManager.startAutoRecord(null);
        }
    }

    /**
     * A positive delay puts msg in the queue and reposts it after delayTime seconds; for example,
     * 3 fires after 3000 ms. The delayed run goes ahead only if msg is still queued, so anything
     * that empties the queue (clear, clearRecordFile, stopRecord, onStart) cancels it.
     */
    private void clipVideo(@NonNull ClipMsg msg, int delayTime) {
        if (delayTime > 0) {
            mClipMsgQueue.offer(msg);
            mHandler.postDelayed(() -> {
                if (mClipMsgQueue.remove(msg)) clipVideo(msg, 0);
            }, delayTime * 1000L);
        } else {
            mClipMsgQueue.remove(msg);
            if (checkInit() && isRecording()) {  // 录屏没有初始化或没有开启，就直接退出
                // Only one clip runs at a time; a request that arrives while mClipping is set is
                // dropped, not retried.
                if (mClipping.get()) {
                    return;
                }

                mClipping.set(true);
                // The level is carried as the clip tag and parsed back in onVideoClipped. The
                // current time in the file name keeps each clip's name distinct.
                mGameReplayManager.clipVideo(new ClipParam().setTag(String.valueOf(msg.level))
                    .setDuration(5).setFileName("endless_game_" + System.currentTimeMillis() + ".mp4"));
            }
        }
    }

    private boolean checkInit() {
        return mIsInit.get();
    }

    /**
     * Holder class delays creation until getInstance first runs; class initialization ensures a
     * single instance.
     */
    private static class InstanceHolder {
        private static final HighlightManager singleInstance = new HighlightManager();
    }

    public static HighlightManager getInstance() {
        return InstanceHolder.singleInstance;
    }

    public String getExportVideoPath() {
        return mExportFilePath;
    }

    /**
     * Returns an empty string when no clip exists.
     */
    public String getLastVideoPath() {
        return mClipVideoList.size() == 0
            ? ""
            : mClipVideoList.get(mClipVideoList.size() - 1).path;
    }

    public boolean isExporting() {
        return mExporting.get();
    }

    public boolean isRecording() {
        return mRecording.get();
    }

    public boolean isStopping() {return mIsStopping.get();}

    public void setRecordStateListener(RecordStateListener listener) {
        this.mListener = listener;
    }

    // 开启失败时每隔1秒重试，最多重试retryTime次
    public void startAutoRecordRetry(int retryTime) {
        // Retries a failed start every second until retryTime reaches zero. With 3, at most three
        // attempts are made: 3 fails, 2 fails, 1 fails, then 0 returns. A start skipped by the
        // guards in startAutoRecord never calls back, which ends the chain.
        if (retryTime == 0) return;
        startAutoRecord((success) -> {
            if (!success) {
                mHandler.postDelayed(() -> startAutoRecordRetry(retryTime - 1), 1000);
            }
        });
    }

    private final ReplayCallback mReplayCallback = new ReplayCallback() {
        @Override
        public void onVideoExported(RecordResult result) {
            Log.d(TAG, "onVideoExported: " + result.toString());
            // A result is applied only while an export is pending. A failed code clears the flag
            // but leaves mExportFilePath as it was.
            if (mExporting.get()) {
                mExporting.set(false);
                if (result.getCode() == 0) {
                    reportExportVideo();
                    mExportFilePath = result.getFilePath();
                }
            }
        }

        @Override
        public void onVideoClipped(RecordResult result) {
            Log.d(TAG, "onVideoClipped: " + result.toString());
            // Cleared on any result, so a failed clip also frees the way for the next clip and for
            // a waiting export.
            mClipping.set(false);
            if (result.code == 0) {
                mLastClipTime = System.currentTimeMillis();
                // Recovers the level written into the tag by clipVideo.
                int level = Integer.parseInt(result.getTag());
                Log.d(TAG, "success clip one video, level: " + level);
                mClipVideoList.add(new ClipVideo(level, result.getFilePath()));
            }
        }

        @Override
        public void onStart(RecordResult result) {
            Log.d(TAG, "onStart: " + result.toString());
            // On success, per-recording state is reset, pending delayed clips are cancelled, and
            // then the listener and the start callback are told. Clips already in mClipVideoList
            // are kept.
            if (result.code == 0) {
                mExportFilePath = "";
                mIsStopping.set(false);
                mClipping.set(false);
                mExporting.set(false);
                mClipMsgQueue.clear();
                if (mListener != null) mListener.onRecordStart();
                if (mStartCallback != null) mStartCallback.onAction(true);
                // 延迟500ms后再标记为正在录制
                mHandler.postDelayed(() -> mRecording.set(true), 500);
            } else {
                if (mStartCallback != null) {
                    mStartCallback.onAction(false);
                }
            }
        }

        @Override
        public void onError(RecordResult result) {
            Log.d(TAG, "onError: " + result.toString());
        }

        @Override
        public void onStop(RecordResult result) {
            Log.d(TAG, "onStop: " + result.toString());
            // The recording and stopping flags are cleared on any stop result, but the listener is
            // told only about a successful stop.
            mRecording.set(false);
            mIsStopping.set(false);
            if (result.code == 0) {
                if (mListener != null) {
                    mListener.onRecordStop();
                }
            }
        }

        @Override
        public void onInit(InitResult result) {
            Log.d(TAG, "onInit: " + result.toString());
            // Set regardless of the result code; this flag gates every recording call.
            mIsInit.set(true);
        }

        @Override
        public void onApplyShare(ShareResult result) {
            // Share and template results are passed on to ReplayCallbackNotifier, with this
            // callback as the source.
            ReplayCallbackNotifier.notifyShareResult(this, result);
        }

        @Override
        public void onQueryTemplates(TemplateResult result) {
            ReplayCallbackNotifier.notifyTemplateResult(this, result);
        }


    };

    /**
     * Does not override equals, so removing it from the queue matches only this exact instance,
     * even when two messages share a level.
     */
    public static class ClipMsg {
        int level;

        public ClipMsg(int level) {
            this.level = level;
        }
    }

    /**
     * One successful clip: the level taken from its tag and the file path reported by the SDK.
     */
    static class ClipVideo {
        int level;
        String path;

        ClipVideo(int level, String path) {
            this.level = level;
            this.path = path;
        }
    }

}
