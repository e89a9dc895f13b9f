/*
 * Wraps an ad view in a full-screen layout with a close button and an optional countdown, then
 * shows it in a non-cancelable dialog. showView stores, in the static field provider, an object
 * that builds this view and the dialog once an activity is ready. Video ads launch
 * GDTEmptyActivity, which calls the provider from onCreate; other ads call it at once on the given
 * activity. Closing dismisses the dialog, finishes the host activity for video, clears provider
 * and runs closeRun.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.libbase.R;

/** 广点通广告依赖的容器View */
public class GDTModeView extends FrameLayout {

    public interface GDTEmptyActivityProvider {
        void activityReady(Activity activity);
    }
    private FrameLayout containerView;
    private ImageView closeIv;
    private CountDownView countDownView;
    private FrameLayout rootView;
    /**
     * Shared with GDTEmptyActivity. It holds the most recent showView request and is cleared on
     * close.
     */
    public static GDTEmptyActivityProvider provider;

    public GDTModeView(Context context, View adView, int duration) {
        super(context);

        initView(adView, duration);
    }

    private void initView(View adView, int duration) {
        inflate(getContext(), R.layout.gdt_mode_layout, this);

        containerView = (FrameLayout) findViewById(R.id.ad_container_view);
        closeIv = (ImageView) findViewById(R.id.ad_close_bt);
        countDownView = (CountDownView) findViewById(R.id.ad_playing_countdown);

        findViewById(R.id.gdt_empty).setOnClickListener(null);
        // A positive duration shows the countdown and hides the close button until the countdown
        // ends. Zero or less shows the close button at once.
        int visibility = duration > 0 ? VISIBLE : GONE;
        countDownView.setVisibility(visibility);
        visibility = duration > 0 ? GONE: VISIBLE;
        closeIv.setVisibility(visibility);
        initCountDownView(duration);

        // 广告内容
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
        );
        // The ad view is detached from its current parent first, since a view that already has a
        // parent cannot be added again. This clears all of the parent's children, not only the ad
        // view.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        containerView.addView(adView, lp);
    }

    /**
     * The countdown start is posted to a later main-thread pass. When its end callback runs, the
     * countdown hides and the close button appears half a second later.
     */
    private void initCountDownView(int duration) {
        if (duration > 0) {
            countDownView.setMaxProgress(duration);
            post(new Runnable() {
                @Override
                public void run() {
                    countDownView.start(new Runnable() {
                        @Override
                        public void run() {
                            countDownView.setVisibility(GONE);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeIv.setVisibility(VISIBLE);
                                }
                            }, 500);
                        }
                    });
                }
            });
        }
    }

    /** 创建承载广告View的Dialog */
    private static Dialog getDialog(View adView) {

        // Uses the ad view's context, which in showView is the activity passed to activityReady.
        Dialog dialog = new ScreenDialog(adView.getContext(), R.style.Dialog_GDT);
        dialog.setContentView(adView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setCloseListener(OnClickListener listener) {
        closeIv.setOnClickListener(listener);
    }

    /**
     * The provider captures every argument. For video ads the passed activity only starts
     * GDTEmptyActivity; act is then that new activity, so act.finish() on close ends it.
     */
    public static void showView(final Activity activity, final View adView, int duration, final Runnable closeRun, final boolean isVideo) {
        provider = new GDTEmptyActivityProvider() {
            @Override
            public void activityReady(Activity act) {
                final GDTModeView gdtModeView = new GDTModeView(act, adView, duration);
                final Dialog dialog = GDTModeView.getDialog(gdtModeView);
                final Window dWindow = dialog.getWindow();
                gdtModeView.setCloseListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dWindow != null) {
                            // 恢复窗口可获取焦点
                            dWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                        dialog.dismiss();
                        if (isVideo) {
                            act.finish();
                        }
                        // Cleared before closeRun runs, so a closeRun that starts a new showView
                        // keeps its fresh provider.
                        GDTModeView.provider = null;
                        if(closeRun!=null){
                            closeRun.run();
                        }
                    }
                });
                dialog.show();
                if (dWindow != null) {
                    // 窗口不获取焦点
                    dWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        };

        if (isVideo) {
            activity.startActivity(new Intent(activity, GDTEmptyActivity.class));
        } else {
            GDTModeView.provider.activityReady(activity);
        }
    }

    /** 显示广点通广告
     * @param activity 当前Activity
     * @param adView 广告展示View
     * @param closeRun 广告关闭逻辑
     * @param isVideo 是否为视频
     */
    public static void showView(final Activity activity, final View adView, final Runnable closeRun, final boolean isVideo) {
        // Duration 0 means no countdown, and the close button is visible from the start.
        showView(activity, adView, 0, closeRun, isVideo);
    }

}
