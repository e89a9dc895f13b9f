/*
 * Plays a recorded game video in a loop and lets the user close the dialog, save the video to the
 * system album, or pass it to one of three share helpers, with share icons and tip images set from
 * ShareConfig entries. Saving and two of the shares run through saveMediaToDCIM. That RxJava chain
 * asks for a media permission, puts the video into the public album (a MediaStore entry on API 29
 * and up, a file copy into DCIM below), asks the media scanner to index it, and emits the
 * resulting location on the main thread. The WeiBo share skips that chain and takes the original
 * recording path. A loading dialog is shown through the posted progressTask and dismissed by
 * hideProgress, and the analytics hooks clickEvent and onViewEvent are protected so subclasses can
 * replace them.
 */
package com.talvavia.snake.module.game.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talvavia.snake.module.game.ui.game.MediaStoreUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.SnakeFileProvider;
import com.talvavia.snake.app.config.share.ShareConfig;
import com.talvavia.snake.app.config.share.ShareVideoInfo;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.media.TextureVideoView;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.third.share.douyin.DouYinShareHelper;
import com.talvavia.snake.third.share.ks.KwaiShareHelper;
import com.talvavia.snake.third.share.weibo.WeiBoShareHelper;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * 游戏结束 截屏回放页
 */
public class ScreenRecorderPreview extends DialogFragmentBase {

    /**
     * Set up in initView from the constructor, so it is non-null for the pause and resume
     * callbacks.
     */
    protected TextureVideoView recordVideoView;

    private LinearLayout recordSaveBt;
    private ImageView     recordCloseBt;

    private LinearLayout recordDYShareBt;
    private LinearLayout recordWBShareBt;
    private LinearLayout recordKSShareBt;

    private ImageView recordDYIv;
    private ImageView recordWBIv;
    private ImageView recordKSIv;

    private ImageView recordDYTipsIv;
    private ImageView recordWBTipsIv;
    private ImageView recordKSTipsIv;

    protected ImageView ivExportingMask; //视频导出时的蒙版
    protected ImageView ivHighlightExporting; //视频导出时的高亮视图
    protected TextView  tvTips; //视频导出时的提示

    private String dcimPath; //要保存在相册中的地址
    /**
     * Location of the recorded file; it is the playback source, the source for every save, and the
     * value the save chain emits when copying fails.
     */
    private String path;

    private ProgressDialogUtil progressDialogUtil;

    public ScreenRecorderPreview(@NonNull Context context, String path) {
        super(context);
        this.path = path;
        // The album target is named Snake_ plus the recording tag plus .mp4 under DCIM. On API 29
        // and up only the part after the last slash is used, so a path ending in
        // /DCIM/Snake_abc.mp4 becomes the MediaStore display name Snake_abc.mp4.
        this.dcimPath = Environment.getExternalStorageDirectory() + "/DCIM/Snake_"
                + OffRecordView.recordTag + ".mp4";

        // Field initializers such as clickListener and progressTask have already run at this
        // point, so initView can attach them.
        initView();
        // Called from the constructor, so a subclass override runs before the subclass constructor
        // body.
        onViewEvent();
    }

    /**
     * Picks the action by comparing the clicked view with the button fields, so it only works
     * after initView has assigned them; the tip images get their own listeners in
     * refreshShareView.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == recordCloseBt) {
                close();
            } else if (v == recordSaveBt) {
                clickSaveMedia();
            } else if (v == recordDYShareBt) {
                shareMediaToDY();
            } else if (v == recordWBShareBt) {
                shareMediaToWB();
            } else if (v == recordKSShareBt) {
                shareMediaToKS();
            }
        }
    };

    /**
     * Unlike the share buttons, saving posts the loading dialog with no delay as soon as the chain
     * is subscribed.
     */
    private void clickSaveMedia() {
        clickEvent("保存到相册", "save_video");
        saveMediaToDCIM().subscribe(new SimpleObserver<String>() {
            // Stays false unless an item arrives, so a chain that completes without emitting also
            // reports failure.
            private boolean saved;

            @Override
            public void onNext(String s) {
                super.onNext(s);
                // The save chain emits the original path itself when the album copy or insert
                // fails, so any other string counts as a successful save.
                saved = !TextUtils.equals(s, path);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgress();
                ToastUtil.show(saved ? "已保存" : "保存失败");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgress();
                ToastUtil.show("保存失败");
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                MainHandlerUtil.post(progressTask);
            }
        });
    }

    /**
     * The pending progressTask is removed first, so a dialog that has not yet appeared will not
     * open after the work has already finished.
     */
    private void hideProgress() {
        MainHandlerUtil.remove(progressTask);
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
    }

    /**
     * Posted to the main handler instead of being called directly, so callers can delay it and
     * hideProgress can cancel it before it runs.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
        }
    };

    /**
     * A null or empty config list leaves every share icon and tip image in its layout default
     * state.
     */
    private void initShareOperate() {
        List<ShareVideoInfo> shareInfoList = ShareConfig.getVideoShareInfo();
        if (shareInfoList == null || shareInfoList.size() <= 0) {
            return;
        }

        for (ShareVideoInfo shareInfo : shareInfoList) {
            refreshShareOperate(shareInfo);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.off_screen_record_view, this);
        ivHighlightExporting = findViewById(R.id.iv_highlight_exporting);
        ivExportingMask = findViewById(R.id.iv_exporting_mask);
        tvTips = findViewById(R.id.tv_exporting_tips);
        recordVideoView = findViewById(R.id.record_video_view);
        // The file path is wrapped in a content URI from SnakeFileProvider before it is handed to
        // the player.
        Uri uri = SnakeFileProvider.getFileUriForFile(getContext(), this.path);
        recordVideoView.setVideoURI(uri);
        recordVideoView.start();
        // Looping is switched on only once the player is prepared, so the replay repeats until the
        // dialog is closed or paused.
        recordVideoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.start();
        });

        recordVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                ToastUtil.show("视频播放失败");
                return true;
            }
        });

        recordCloseBt = findViewById(R.id.record_close_bt);

        recordSaveBt = findViewById(R.id.record_save_bt);
        recordDYShareBt = findViewById(R.id.record_share_douyin_bt);
        recordWBShareBt = findViewById(R.id.record_share_weibo_bt);
        recordKSShareBt = findViewById(R.id.record_share_kuaishou_bt);
        recordDYIv = findViewById(R.id.share_douyin_icon);
        recordWBIv = findViewById(R.id.share_weibo_icon);
        recordKSIv = findViewById(R.id.share_kuaishou_icon);
        recordDYTipsIv = findViewById(R.id.record_douyin_tips);
        recordWBTipsIv = findViewById(R.id.record_weibo_tips);
        recordKSTipsIv = findViewById(R.id.record_kuaishou_tips);

        recordCloseBt.setOnClickListener(clickListener);
        recordSaveBt.setOnClickListener(clickListener);
        recordDYShareBt.setOnClickListener(clickListener);
        recordWBShareBt.setOnClickListener(clickListener);
        recordKSShareBt.setOnClickListener(clickListener);

        // Runs last, because refreshShareOperate writes to the icon and tip views found above.
        initShareOperate();
    }

    /**
     * Applies one config entry to its matching icon and tip image, but only while the current time
     * falls inside the entry's inclusive window.
     */
    private void refreshShareOperate(ShareVideoInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }

        // Seconds since the epoch, so start_time and finish_time are compared as seconds; with
        // start 900 and finish 1000, a current time of 1000 still passes.
        long currentTime = System.currentTimeMillis() / 1000;

        if (currentTime < shareInfo.start_time || currentTime > shareInfo.finish_time) {
            return;
        }

        int type = -1;
        switch (shareInfo.key) {
            case "douyin":
                type = 0;
                break;
            case "weibo":
                type = 1;
                break;
            case "kuaishou":
                type = 2;
                break;
            case "xigua":
                type = 3;
                break;
        }

        // Only types 0 to 2 have matching views; "xigua" (3) and unknown keys (-1) fall through
        // without changing anything.
        switch (type) {
            case 0:
                refreshShareView(shareInfo, recordDYIv, recordDYTipsIv);
                break;
            case 1:
                refreshShareView(shareInfo, recordWBIv, recordWBTipsIv);
                break;
            case 2:
                refreshShareView(shareInfo, recordKSIv, recordKSTipsIv);
                break;
        }
    }

    /**
     * The tip image is shown and loaded only when imgurl is non-empty. Its jump listener is
     * attached either way, and the share icon is marked selected for every in-window entry.
     */
    private void refreshShareView(ShareVideoInfo shareInfo, ImageView shareIv, ImageView shareTv) {
        boolean isEmpty = TextUtils.isEmpty(shareInfo.imgurl);
        shareTv.setVisibility(isEmpty ? GONE : VISIBLE);
        if (!isEmpty) {
            ImageLoaderUtil.loadNormalImage(shareInfo.imgurl, shareTv);
        }

        shareTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                JumpManager.doJumpByUrl(ScreenRecorderPreview.this.getContext(), shareInfo.link, 2);
            }
        });
        shareIv.setSelected(true);
    }

    /**
     * 保存到系统相册
     */
    private Observable<String> saveMediaToDCIM() {
        // RxPermissions needs a FragmentActivity; without one, the chain fails at once with an
        // error, and share callers show that error's message.
        Activity activity = ContextUtil.scanActivity(getContext());
        if (!(activity instanceof FragmentActivity)) {
            return Observable.error(new Exception("保存失败"));
        }

        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            // Android13开始分为READ_MEDIA_IMAGES、READ_MEDIA_VIDEO、READ_MEDIA_AUDIO，不再有READ_EXTERNAL_STORAGE
            permission = "android.permission.READ_MEDIA_VIDEO";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }

        // The chain emits exactly one location. Subscription is moved to
        // RxSchedulers.MiddleIOScheduler, and everything after observeOn, including the observer
        // callbacks, runs on the Android main thread, so subscribers may touch views and show
        // toasts.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        return rxPermissions
                .request(permission)
                .flatMap((Function<Boolean, ObservableSource<String>>) s -> {
                    PolicyToastHolder.clearToast(100L);
                    // A denial becomes an error whose message the share buttons show as their
                    // toast.
                    if (s) {
                        return Observable.just(path);
                    } else {
                        return Observable.error(new Exception("未开启相册权限，无法保存录屏"));
                    }
                })
                .map((Function<String, String>) s -> {
                    if (Build.VERSION.SDK_INT >= 29) {
                        String fileName = dcimPath.substring(dcimPath.lastIndexOf('/') + 1);
                        // An album entry that already has this display name is reused instead of
                        // being inserted again.
                        Uri uri = MediaStoreUtils.getVideoContentUri(getContext(), fileName);
                        if (uri == null) {
                            uri = MediaStoreUtils.saveVideoToAlbumAfterQ(getContext(), path, fileName);
                        }

                        // Returning the source path signals failure; clickSaveMedia checks for
                        // exactly this value.
                        if (uri == null) {
                            return path;
                        }

                        return uri.toString();
                    } else {
                        // If a file already exists at the DCIM target it is treated as saved and
                        // is not copied again; a failed copy returns the source path.
                        if (!FileUtil.fileExists(dcimPath)) {
                            boolean isSuccess = FileIOUtil.safeCopyFile(path, dcimPath);
                            return isSuccess ? dcimPath : path;
                        }

                        return dcimPath;
                    }
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> {
                    // 最后通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 29) {
                        uri = Uri.parse(s);
                        s = MediaStoreUtils.getVideoContentPath(getContext(), uri);
                    } else {
                        uri = Uri.parse("file://" + s);
                    }

                    intent.setData(uri);
                    // The scan request is sent on the main thread, after the copy or insert has
                    // finished.
                    getContext().sendBroadcast(intent);

                    return s;
                });
    }

    /**
     * 分享到抖音
     */
    private void shareMediaToDY() {
        // The analytics event and the shared-flag preference are recorded before the activity
        // check, so they are logged even when sharing stops at once.
        clickEvent("分享到抖音", "douyin");
        clickShareBt();
        Activity activity = ContextUtil.scanActivity(getContext());
        if (activity == null) {
            ToastUtil.show("分享失败");
            return;
        }

        // The dialog appears only if saving takes longer than 500 ms; onNext and onError both
        // cancel or hide it.
        MainHandlerUtil.postDelay(progressTask, 500);
        saveMediaToDCIM().subscribe(new SimpleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgress();
                String msg = e.getMessage();
                ToastUtil.show(TextUtils.isEmpty(msg) ? "保存失败" : msg);
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                hideProgress();
                // Receives the location emitted by the save chain, not the original recording
                // path.
                DouYinShareHelper.startShare(activity, s);
            }
        });
    }

    /**
     * 分享到快手
     */
    private void shareMediaToKS() {
        clickEvent("分享到快手", "kuaishou");
        clickShareBt();
        Activity activity = ContextUtil.scanActivity(getContext());
        if (activity == null) {
            ToastUtil.show("分享失败");
            return;
        }

        saveMediaToDCIM()
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgress();
                        String msg = e.getMessage();
                        ToastUtil.show(TextUtils.isEmpty(msg) ? "保存失败" : msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The 500 ms delay starts at subscription, just as the DouYin share posts
                        // it immediately before subscribing.
                        MainHandlerUtil.postDelay(progressTask, 500);
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        hideProgress();
                        KwaiShareHelper.startAuthShare(activity, s);
                    }
                });
    }

    /**
     * 分享到微博
     */
    private void shareMediaToWB() {
        clickEvent("分享到微博", "weibo");
        clickShareBt();
        Activity activity = ContextUtil.scanActivity(getContext());
        if (activity == null) {
            ToastUtil.show("分享失败");
            return;
        }

        // No permission request or album copy happens here; the helper gets the private recording
        // path as is.
        WeiBoShareHelper.startShare(activity, path);
    }

    /**
     * The dialog helper is created on first use and reused for later saves and shares.
     */
    private void showProgress() {
        if (progressDialogUtil == null) {
            progressDialogUtil = new ProgressDialogUtil();
        }
        progressDialogUtil.showLoading(getContext(), null, false);
    }

    /**
     * 禁用保存、分享按钮及分享提示图的点击事件
     */
    protected void cancelAllClickListener() {
        recordSaveBt.setOnClickListener(null);
        recordDYShareBt.setOnClickListener(null);
        recordWBShareBt.setOnClickListener(null);
        recordKSShareBt.setOnClickListener(null);

        recordDYTipsIv.setOnClickListener(null);
        recordWBTipsIv.setOnClickListener(null);
        recordKSTipsIv.setOnClickListener(null);
    }

    /**
     * Sends one click analytics event with fixed title and URL parameters; subclasses may override
     * it to send nothing.
     */
    protected void clickEvent(String elementContent, String elementId) {
        new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                .eventId("$AppClick")
                .addParam("$element_id", elementId)
                .addParam("$element_content", elementContent)
                .addParam("$title", "录屏分享")
                .addParam("$url", "snake://highlightmoments")
                .sendToSensor();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Keeps playback in step with the host activity, so the replay does not play while the
        // activity is in the background.
        recordVideoView.pause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        recordVideoView.resume();
    }

    /**
     * Reports that the replay dialog was shown, under the endless-mode game-end page.
     */
    protected void onViewEvent() {
        new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                .eventId("AppViewElement")
                .addParam("element_id", "screencapPlayback")
                .addParam("element_content", "录屏回放弹框")
                .addParam("page_title", "无尽模式结束页")
                .addParam("page_url", ScreenStaticsUtil.Screen_Endless_GameEnd_Page)
                .sendToSensor();
    }

    private void clickShareBt() {
        // Set on every share tap before the share is attempted, so it records the tap whether or
        // not sharing later succeeds.
        UserPrefUtil.getInstance().setBoolean("KEY_SHARED_SCREEN_RECORD", true);
    }

    /**
     * Builds the dialog, which inflates its views and starts playback, and hands it to
     * FragmentUtil to display.
     */
    public static void show(Context ctx, String path) {
        FragmentUtil.show(ctx, new ScreenRecorderPreview(ctx, path));
    }
}
