/*
 * Passes screen-recording commands from Unity to one of two recorders: a screen-capture provider
 * (recordType 1) or the highlight recorder (recordType 2). handle picks a method from the "action"
 * string. start creates the provider when none exists, registers a lifecycle hook and installs
 * listeners on both recorders. The listeners set OffRecordView's recordType, recordTag and
 * recordDuration and send Unity command 6 state messages. stop releases the provider and reports
 * the duration, and gameStart clears all of this state. Between those calls, onPause and onResume
 * suspend and restore whichever recorder is active.
 */
package com.talvavia.snake.unity.handler;

import android.app.Activity;

import com.talvavia.apm.APMConfigure;
import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.framework.IActivityLifeCycle;
import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.media.ActivityLifeCycleImpl;
import com.talvavia.snake.lib.media.MediaUtil;
import com.talvavia.snake.lib.media.RecordStateListener;
import com.talvavia.snake.lib.media.ScreenRecordProvider;
import com.talvavia.snake.lib.media.project.MediaProjectProvider;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.game.ui.game.OffRecordView;
import com.talvavia.snake.module.game.ui.game.UnityARSnakeScreenRecorderPreview;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenRecordHandler {
    /**
     * Shared directory: the provider writes into it, gameStart deletes it, and checkMergeRecord
     * reads record.mp4 from it.
     */
    public static final String fileDir = FileContracts.SCREEN_RECORD_FOLDER + "unitysnake/";
    /**
     * Null until start creates it and set back to null by stop, so while it is non-null the
     * lifecycle hook is registered.
     */
    private static ScreenRecordProvider recordProvider;
    /**
     * Each onPause with recordType 1 or 2 pushes one was-recording flag, and each onResume pops
     * one, so pause and resume pairs match up; gameStart empties it.
     */
    private static final Stack<Boolean> isPauseRecordingStack = new Stack<>();
    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private static final int MaxDuration = 15 * 60 * 1000; // 自动结束录制时间
    /**
     * Posted when a provider recording starts and removed when it stops. It pauses rather than
     * releases, so the provider object stays for stop to release.
     */
    private static final Runnable delayCloseTask = () -> {
        if (recordProvider != null && recordProvider.isRunning()) {
            // 视频录制超时，自动结束录制
            recordProvider.pauseRecorder();
            UnityBindPublisher.sendMessage(new DataModel().setCommand(6).addParam("state", "stop"));
        }
    };
    private static final IActivityLifeCycle activityLifeCycle = new ActivityLifeCycleImpl() {
        @Override
        public void onPause(Activity act) {
            super.onPause(act);
            // 离开页面时暂停录制，回来继续录制
            if (OffRecordView.recordType == 1) {
                final boolean isRunning = recordProvider != null && recordProvider.isRunning();
                isPauseRecordingStack.push(isRunning);
                if (isRunning) recordProvider.pauseRecorder();
            } else if (OffRecordView.recordType == 2) {
                // A highlight recording that is already stopping counts as not running, so resume
                // will not restart it.
                final boolean isRunning = HighlightManager.getInstance().isRecording() &&
                        !HighlightManager.getInstance().isStopping();
                isPauseRecordingStack.push(isRunning);
                if (isRunning) HighlightManager.getInstance().stopRecord();
            }
        }

        @Override
        public void onResume(Activity act) {
            super.onResume(act);
            // A resume with no matching pause, for example after gameStart cleared the stack,
            // changes nothing.
            if (isPauseRecordingStack.isEmpty()) return;
            // Only a true flag restarts anything; Unity gets "resume" for either recorder type.
            if (isPauseRecordingStack.pop()) {
                if (OffRecordView.recordType == 1) {
                    recordProvider.startRecorder();
                } else if (OffRecordView.recordType == 2) {
                    // The highlight restart goes through the storage permission request and
                    // retries auto-recording with argument 3; no refusal callback is given.
                    if (recordProvider != null)
                        recordProvider.requestStoragePermission(
                                () -> HighlightManager.getInstance().startAutoRecordRetry(3),
                                null);
                }
                UnityBindPublisher.sendMessage(new DataModel().setCommand(6).addParam("state", "resume"));
            }
        }
    };

    /**
     * 检测视频文件是否可以使用，返回成功的文件路径
     */
    public static Single<String> checkMergeRecord() {
        // The file checks run on MiddleIOScheduler and the result arrives on the main thread. It
        // succeeds only if record.mp4 exists and MediaUtil accepts it; a missing file and a broken
        // file give different error messages.
        return Single.create((SingleEmitter<String> emitter) -> {
            String path = fileDir + "record.mp4";
            if (FileUtil.fileExists(path)) {
                if (MediaUtil.isMediaAvailable(path)) {
                    emitter.onSuccess(path);
                } else {
                    emitter.onError(new Throwable(ResHelper.getString(R.string.sk_video_file_broken)));
                    // A broken file is also reported as a perf transaction, labelled with the
                    // stored encoder profile (5 when nothing is stored).
                    APMConfigure.perf().reportBiz()
                            .startTransaction("RecordScreenError")
                            .addLabel("QUALITY", PrefUtil.getKVStore().get("MEDIA_ENCODER_CAMCORDER_PROFILE",
                                    Integer.valueOf(5), Integer.class).intValue())
                            .report();
                }
            } else {
                emitter.onError(new Throwable(ResHelper.getString(R.string.sk_video_file_not_exist)));
            }
        }).subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 事件处理
    private static void gameStart() {
        // 当开启游戏的时候，清除录屏的文件和状态
        isPauseRecordingStack.clear();
        // 删除旧文件
        FileUtil.safeDeleteFileOrDirectory(fileDir);
        // 清除录屏文件
        HighlightManager.getInstance().clearRecordFile();
        // With recordType 0, pause and onPause do nothing and stop reports inactive until a
        // recorder starts again.
        OffRecordView.recordType = 0;
        OffRecordView.recordDuration = 0L;
    }

    /**
     * An action not listed here is ignored. A missing "action" key throws JSONException, which is
     * printed, and no reply goes to Unity.
     */
    public static void handle(JSONObject data) {
        try {
            String action = data.getString("action");
            if ("start".equals(action)) {
                start(data);
            } else if ("pause".equals(action)) {
                pause(data);
            } else if ("stop".equals(action)) {
                stop(data);
            } else if ("share".equals(action)) {
                share(data);
            } else if ("gameStart".equals(action)) {
                gameStart();
            } else if ("clip".equals(action)) {
                clipVideo(data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 暂停录制
    private static void pause(JSONObject data) {
        // A provider recording is paused while a highlight recording is stopped; with recordType 0
        // nothing happens.
        if (OffRecordView.recordType == 1) {
            if (recordProvider == null) return;
            recordProvider.pauseRecorder();
        } else if (OffRecordView.recordType == 2) {
            HighlightManager.getInstance().stopRecord();
        }
    }

    // 开始录制
    private static void start(JSONObject data) {
        // The provider is built once per start/stop cycle; later start calls reuse it and only
        // replace the highlight listener.
        if (recordProvider == null) {
            Activity context = SKUnityContext.getContext();
            ActivityLifeCycleManager.getInstance().registerLifeCycle(activityLifeCycle);
            recordProvider = new ScreenRecordProvider(context, new MediaProjectProvider(context));
            recordProvider.getRecordOptions().setRecordFileDir(fileDir);
            recordProvider.setOnRecordListener(new RecordStateListener() {
                @Override
                public void onRecordPrepare() {

                }

                @Override
                public void onRecordStart() {
                    OffRecordView.recordType = 1;
                    OffRecordView.recordTag = recordProvider.getRecordTag();

                    UnityBindPublisher.sendMessage(new DataModel().setCommand(6).addParam("state", "start"));
                    // The auto-stop timer is armed on every provider start and cleared in
                    // onRecordStop.
                    MainHandlerUtil.postDelay(delayCloseTask, MaxDuration);
                }

                @Override
                public void onRecordStop() {
                    UnityBindPublisher.sendMessage(new DataModel().setCommand(6).addParam("state", "stop"));
                    // The duration is read here while the provider still exists, because stop
                    // later releases it and sets it to null.
                    OffRecordView.recordDuration = recordProvider.getRecordDuration();
                    MainHandlerUtil.remove(delayCloseTask);
                }
            });
        }

        // 高光录制回调
        HighlightManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onRecordPrepare() {

            }

            @Override
            public void onRecordStart() {
                OffRecordView.recordType = 2;
                // The tag holds the start time in ms as a string so onRecordStop can subtract it:
                // start at 1000 and stop at 6000 gives a duration of 5000.
                OffRecordView.recordTag = (System.currentTimeMillis()) + "";
                UnityBindPublisher.sendMessage(new DataModel().setCommand(6).addParam("state", "start"));
            }

            @Override
            public void onRecordStop() {
                OffRecordView.recordDuration = System.currentTimeMillis() - Long.parseLong(OffRecordView.recordTag);
                UnityBindPublisher.sendMessage(new DataModel().setCommand(6).addParam("state", "stop"));
            }
        });

        // optInt returns 0 when "auto" is absent, so only an explicit 1 picks highlight
        // auto-recording; anything else uses the provider.
        boolean isAutoRecord = data.optInt("auto") == 1;
        if (isAutoRecord) {
            // 自动录制
            final Action<Boolean> delayTask = (Action<Boolean>) isSuccessful -> {
                DataModel status = UnityBindPublisher.createNativeCallBackModel(data);
                status.addParam("isSuccess", isSuccessful);
                UnityBindPublisher.sendMessage(status);
            };
            // recordProvider cannot be null here because the block above creates it.
            recordProvider.requestStoragePermission(() -> HighlightManager.getInstance().startAutoRecord(delayTask), delayTask);

        } else {
            recordProvider.startRecorder(
                    isSuccessful -> {
                        DataModel status = UnityBindPublisher.createNativeCallBackModel(data);
                        status.addParam("isSuccess", isSuccessful);
                        UnityBindPublisher.sendMessage(status);
                    }
            );
        }
    }

    // 结束录制
    private static void stop(JSONObject data) {
        // Releasing the provider and unregistering the hook means the next start builds a new
        // provider and registers the hook again.
        if (recordProvider != null) {
            ActivityLifeCycleManager.getInstance().unregisterLifCycle(activityLifeCycle);
            recordProvider.release();
            recordProvider = null;
        }

        // A highlight recording is exported only when the last recorder started was the highlight
        // one.
        if (OffRecordView.recordType == 2) {
            HighlightManager.getInstance().exportVideo();
        }

        DataModel status = UnityBindPublisher.createNativeCallBackModel(data);
        // active is 1 only for a positive duration; after gameStart both fields are 0. The reset
        // below makes a repeated stop report 0.
        status.addParam("active", Integer.valueOf(OffRecordView.recordDuration > 0 ? 1 : 0));
        status.addParam("duration", Long.valueOf(OffRecordView.recordDuration));
        UnityBindPublisher.sendMessage(status);
        OffRecordView.recordDuration = 0;
    }

    // 裁剪视频
    private static void clipVideo(JSONObject data) {
        // "type" is read as a number of seconds for the clip, and is 0 when absent.
        int second = data.optInt("type");
        HighlightManager.getInstance().clipVideo(second);
    }

    // 分享
    private static void share(JSONObject data) {
        // 检查录屏文件，可用时打开预览页
        checkMergeRecord()
                .subscribe(new SimpleSingleObserver<String>() {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        DataModel status = UnityBindPublisher.createNativeCallBackModel(data);
                        status.addParam("errMsg", error.getMessage());
                        UnityBindPublisher.sendMessage(status);
                    }

                    @Override
                    public void onSuccess(String path) {
                        UnityARSnakeScreenRecorderPreview.show(SKUnityContext.getContext(), path, () -> {
                        });
                        UnityBindPublisher.sendMessage(UnityBindPublisher.createNativeCallBackModel(data));
                    }
                });
    }
}
