/*
 * Runs both screen recording modes of an endless game from one record button. Manual recording
 * goes through a ScreenRecordProvider writing into fileDir, and automatic highlight recording goes
 * through HighlightManager. Both modes report to listeners that write shared static state
 * (recordType, recordTag, recordDuration), which other code can read after a match.
 * MediaRecordEvent messages on EventBus drive start, pause, stop, reset and nested suspend/resume.
 * A suspend/resume stack remembers whether to resume. initRecorder must run before the button
 * responds or recording works, and detaching from the window releases the provider, listeners and
 * pending tasks.
 */
package com.talvavia.snake.module.game.ui.game;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.apm.APMConfigure;
import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.HighlightConfig;
import com.talvavia.snake.lib.media.MediaUtil;
import com.talvavia.snake.lib.media.RecordStateListener;
import com.talvavia.snake.lib.media.ScreenRecordProvider;
import com.talvavia.snake.lib.media.project.MediaProjectProvider;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.eventbus.gameend.MediaRecordEvent;
import com.talvavia.snake.module.gameSingle.gameView.GameGLRender;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.uiframework.motion.CustomMotionWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.motion.internal.IMotionWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OffRecordView extends FrameLayout {

    public static final int MANUAL_RECORD = 1;
    public static final int AUTO_RECORD = 2;

    /**
     * Deleted whole by clearRecordFile, and checkMergeRecord looks for record.mp4 inside it.
     */
    public static final String fileDir = FileContracts.SCREEN_RECORD_FOLDER + "endless/";
    /**
     * Static, so the value is shared by every instance. 0 means no mode chosen yet; only event
     * type 4 sets it back to 0, so once a mode starts, the button and events stay bound to it.
     */
    public static int recordType = 0;
    /**
     * For automatic recording this is the wall-clock span since recordTag was set; for manual
     * recording it comes from the provider.
     */
    public static long recordDuration;
    public static String recordTag;//标记场次
    public static boolean hasClick = false;
    /**
     * 15 * 60 * 1000 = 900000, i.e. 15 minutes in milliseconds; used as the delay before
     * delayCloseTask ends a manual recording.
     */
    private static final int MaxDuration = 15 * 60 * 1000;
    private ImageView recordIv, recordTips;
    private ScreenRecordProvider recordProvider;
    /**
     * One entry per suspend event (type 5) while a mode is set, popped by resume events (type 6);
     * true means recording was active and should restart.
     */
    private final Stack<Boolean> isPauseRecordingStack = new Stack<>();
    private IMotionWrapper wrapper;

    /**
     * Scheduled when manual recording starts, so a recording still running after MaxDuration is
     * paused automatically; it is removed on stop and on detach.
     */
    private Runnable delayCloseTask = () -> {
        if (recordProvider != null && recordProvider.isRunning()) {
            recordProvider.pauseRecorder();
            ToastPanelView.toast("录屏已完成");
        }
    };

    /**
     * Emits exactly one string then completes: the path of record.mp4 when it exists and MediaUtil
     * accepts it, otherwise an empty string. An invalid file also shows a toast and reports a
     * RecordScreenError transaction labelled with the stored encoder profile, defaulting to 5.
     * File checks run on the IO scheduler and results arrive on the main thread.
     */
    public static Observable<String> checkMergeRecord() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String filePath = fileDir + "record.mp4";
                if (FileUtil.fileExists(filePath)) {
                    boolean isValid = MediaUtil.isMediaAvailable(filePath);
                    if (isValid) {
                        emitter.onNext(filePath);
                    } else {
                        emitter.onNext("");
                        ToastUtil.show("视频文件损坏");
                        APMConfigure.perf().reportBiz().startTransaction("RecordScreenError")
                                .addLabel("QUALITY", PrefUtil.getKVStore().get("MEDIA_ENCODER_CAMCORDER_PROFILE", Integer.valueOf(5), Integer.class).intValue())
                                .report();
                    }
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            }
        }).subscribeOn(RxSchedulers.MiddleIOScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resets hasClick together with the files, so a click flag never outlives the recording it
     * refers to.
     */
    private void clearRecordFile() {
        hasClick = false;
        FileUtil.safeDeleteFileOrDirectory(fileDir);
    }

    public OffRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OffRecordView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The tip's visibility comes from changeOperate; tapping the tip hides it and stores false, so
     * it stays hidden on later games.
     */
    private void initView() {
        inflate(getContext(), R.layout.off_record_view, this);
        recordIv = findViewById(R.id.record_tv);
        recordTips = findViewById(R.id.record_tips);
        recordTips.setOnClickListener(v -> {
            recordTips.setVisibility(GONE);
            PrefUtil.getInstance().setBoolean("OffRecordScreenTipsFirst", false);
        });
        TouchEffectUtil.addTouchEffect(recordIv);
        changeOperate();
    }

    /**
     * isRunning is read before pausing, so the completion toast shows only when something was
     * actually recording.
     */
    private void pauseRecord() {
        if (recordProvider != null) {
            boolean isRecording = recordProvider.isRunning();
            recordProvider.pauseRecorder();
            if (isRecording) {
                ToastPanelView.toast("录屏已完成");
            }
            LogUtils.d("record", " pauseRecord");
        }
    }

    private void startRecord() {
        if (recordProvider != null) {
            recordProvider.startRecorder();
            LogUtils.d("record", " startRecord");
        }
    }

    /**
     * Same ordering as pauseRecord: the running state is checked before stopRecorder changes it.
     */
    private void stopRecord() {
        if (recordProvider != null) {
            if (recordProvider.isRunning()) {
                ToastPanelView.toast("录屏已完成");
            }
            recordProvider.stopRecorder();
            LogUtils.d("record", " stopRecord");
        }
    }

    public void changeOperate() {
        // The preference defaults to true, so the tip shows until the user taps it or starts a
        // recording.
        boolean needTips = PrefUtil.getInstance().getBoolean("OffRecordScreenTipsFirst", true);
        if (needTips) {
            recordTips.setVisibility(VISIBLE);
        } else {
            recordTips.setVisibility(View.GONE);
        }
    }

    public void initRecorder(GameGLRender render) {
        // Old files are removed first, even when recording turns out to be disabled.
        clearRecordFile();
        // Returning here leaves recordProvider null and the button without a listener, which is
        // why the other methods null-check the provider.
        if (!PrefUtil.getInstance().getBoolean("OffRecordScreenOpen", true) || !ScreenRecordProvider.isRecordSupport()) {
            setVisibility(GONE);
            return;
        }
        Activity activity = ContextUtil.scanActivity(getContext());
        recordProvider = new ScreenRecordProvider(activity, new MediaProjectProvider(activity));
        recordProvider.getRecordOptions().setRecordFileDir(fileDir);
        // Manual recording callbacks: start marks the mode, stores the provider's tag, schedules
        // the MaxDuration cutoff and starts the blinking icon; stop records the duration and
        // cancels both pending tasks.
        recordProvider.setOnRecordListener(new RecordStateListener() {
            @Override
            public void onRecordStart() {
                recordType = MANUAL_RECORD;
                LogUtils.e("record onRecordStart ");
                ToastPanelView.toast("已开启录屏");
                recordIv.setImageResource(R.drawable.record_screen_state);
                recordTag = recordProvider.getRecordTag();
                MainHandlerUtil.postDelay(delayCloseTask, MaxDuration);
                changeRecordImage();
            }

            @Override
            public void onRecordStop() {
                recordDuration = recordProvider.getRecordDuration();
                LogUtils.e("record onRecordStop duration = " + recordProvider.getRecordDuration());
                recordIv.setImageResource(R.drawable.record_screen_idle);
                MainHandlerUtil.remove(delayCloseTask);
                MainHandlerUtil.remove(changeRecordImage);
            }

            @Override
            public void onRecordPrepare() {
                LogUtils.e("record prepare");
            }
        });
        // Automatic recording callbacks. Start uses the current time as recordTag, so stop can
        // compute the duration by parsing it back: a tag of 1000 and a stop at 6000 give 5000.
        HighlightManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onRecordPrepare() {

            }

            @Override
            public void onRecordStart() {
                recordType = AUTO_RECORD;
                recordIv.setImageResource(R.drawable.record_screen_state);
                recordTag = System.currentTimeMillis() + "";
                changeRecordImage();
            }

            @Override
            public void onRecordStop() {

                recordDuration = System.currentTimeMillis() - Long.parseLong(recordTag);

                recordIv.setImageResource(R.drawable.record_screen_idle);
                MainHandlerUtil.remove(changeRecordImage);
            }
        });
        recordIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                hasClick = true;
                //1.已经有手动录屏了
                //2.判断是否支持自动录屏，界面打开自动录屏
                if (recordType != MANUAL_RECORD && HighlightManager.supportRecord() && HighlightConfig.isOpen()) {
                    //有自动录屏
                    if (recordType == AUTO_RECORD) {
                        return;
                    }
                    //否则弹popupView
                    ScreenRecordPopupView.show(recordIv, integer -> {
                        // A choice is ignored once another mode is active: with recordType 2,
                        // picking 1 returns here, while picking 2 proceeds.
                        if (!(recordType == 0 || integer == recordType)) {
                            return;
                        }
                        if (integer == 1) {
                            if (recordProvider.isRunning()) {
                                pauseRecord();
                            } else {
                                if (recordTips.getVisibility() == View.VISIBLE) {
                                    PrefUtil.getInstance().setBoolean("OffRecordScreenTipsFirst", false);
                                    recordTips.setVisibility(View.GONE);
                                }
                                startRecord();
                            }
                        } else if (integer == 2) {
                            // Automatic recording starts only after storage permission is granted
                            // and when it is not already running; on success, clipStartVideo is
                            // called with 5, 10 and 15.
                            if (!HighlightManager.getInstance().isRecording()) {
                                recordProvider.requestStoragePermission(() -> {
                                    HighlightManager.getInstance().startAutoRecord(success -> {
                                        if (success) {
                                            HighlightManager.getInstance().clipStartVideo(5);
                                            HighlightManager.getInstance().clipStartVideo(10);
                                            HighlightManager.getInstance().clipStartVideo(15);
                                        }
                                    });
                                    if (recordTips.getVisibility() == View.VISIBLE) {
                                        PrefUtil.getInstance().setBoolean("OffRecordScreenTipsFirst", false);
                                        recordTips.setVisibility(View.GONE);
                                    }
                                }, null);
                            }
                        }
                    });
                } else {
                    if (recordProvider.isRunning()) {
                        pauseRecord();
                    } else {
                        if (recordTips.getVisibility() == View.VISIBLE) {
                            PrefUtil.getInstance().setBoolean("OffRecordScreenTipsFirst", false);
                            recordTips.setVisibility(View.GONE);
                        }
                        startRecord();
                    }
                }
            }
        });
        // The wrapper is released and cleared on detach.
        wrapper = new CustomMotionWrapper(recordIv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check prevents a duplicate registration if the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the highlight listener stops HighlightManager from calling into a view that is
        // leaving the window.
        HighlightManager.getInstance().setRecordStateListener(null);
        if (recordProvider != null) {
            recordProvider.release();
        }
        EventBus.getDefault().unregister(this);
        // Both tasks capture this view, so they are removed to keep them from running after
        // detach.
        MainHandlerUtil.remove(delayCloseTask);
        MainHandlerUtil.remove(changeRecordImage);
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaRecordEvent(MediaRecordEvent event) {
        LogUtils.d("record", " onevent id = " + event.eventType);
        // Event types map to actions per mode: 1 starts manual recording, 2 pauses or stops it, 3
        // finishes it (manual stop, or automatic export) and drops the projection, 4 clears files
        // and resets all shared state, 5 suspends and 6 resumes.
        switch (event.eventType) {
            case 1:
                startRecord();
                break;
            case 2:
                if (recordType == MANUAL_RECORD) {
                    pauseRecord();
                } else if (recordType == AUTO_RECORD) {
                    HighlightManager.getInstance().stopRecord();
                }
                break;
            case 3:
                if (recordType == MANUAL_RECORD) {
                    stopRecord();
                } else if (recordType == AUTO_RECORD) {
                    HighlightManager.getInstance().exportVideo();
                }
                if (recordProvider != null) {
                    recordProvider.releaseProjection();
                }
                break;
            case 4:
                clearRecordFile();
                HighlightManager.getInstance().clearRecordFile();
                isPauseRecordingStack.clear();
                recordType = 0;
                recordDuration = 0L;
                break;
            // Nothing is pushed while recordType is 0, which matches the empty-stack return in
            // case 6.
            case 5: {
                //压栈
                boolean isRecording = false;
                if (recordType == MANUAL_RECORD) {
                    isRecording = recordProvider != null && recordProvider.isRunning();
                    isPauseRecordingStack.push(isRecording);
                    if (isRecording) {
                        pauseRecord();
                    }
                } else if (recordType == AUTO_RECORD) {
                    // A recorder that is already stopping counts as not recording, so a later
                    // resume will not restart it.
                    isRecording = HighlightManager.getInstance().isRecording()
                            && !HighlightManager.getInstance().isStopping();
                    isPauseRecordingStack.push(isRecording);
                    LogUtils.d("HighlightManager", "push stack: " + isRecording);
                    if (isRecording) {
                        HighlightManager.getInstance().stopRecord();
                    }
                }
                break;
            }
            case 6:
                //出栈
                if (isPauseRecordingStack.isEmpty()) {
                    return;
                }

                // Nested suspends unwind in order: two suspends while recording push true then
                // false, the first resume pops false and does nothing, and the second pops true
                // and restarts.
                if (isPauseRecordingStack.pop()) {
                    LogUtils.d("HighlightManager", "pop stack: true");
                    if (recordType == MANUAL_RECORD) {
                        startRecord();
                    } else if (recordType == AUTO_RECORD) {
                        if (recordProvider != null) {
                            // Resuming automatic recording also needs the storage permission and
                            // asks HighlightManager to retry up to 3 times.
                            recordProvider.requestStoragePermission(() -> HighlightManager.getInstance().startAutoRecordRetry(3), null);
                        }
                    }
                } else {
                    LogUtils.d("HighlightManager", "pop stack: false");
                }
                break;
        }
    }

    /**
     * Schedules one blink step 500 later; the runnable calls this again, which keeps the blinking
     * going.
     */
    private void changeRecordImage() {
        MainHandlerUtil.postDelay(changeRecordImage, 500);
    }

    /**
     * Flips the button's selected state every 500 while either recorder is running, and stops
     * rescheduling itself once neither one runs.
     */
    private Runnable changeRecordImage = () -> {

        if ((recordProvider != null && recordProvider.isRunning())
                || HighlightManager.getInstance().isRecording()) {
            recordIv.setSelected(!recordIv.isSelected());
            changeRecordImage();
        }


    };
}
