/*
 * Shows a looping Lottie animation that the player taps to watch a video through
 * FreeCBVideoManager, with a tip text beside it. Call setUploadType and setCancelListener before
 * the tap, because the click handler reads those fields at click time. Making the view VISIBLE
 * fades the animation in, then scales the tip, and starts playback. Detaching from the window
 * pauses playback.
 */
package com.talvavia.snake.module.olgame.over;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.ad.FreeCBVideoManager;
import com.talvavia.snake.module.olgame.over.helper.OTeamRankAnimationHelper;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ColorfulBeanDoubleView extends LinearLayout {

    /**
     * Folder of image assets used by the animation JSON below; init sets both together.
     */
    private static final String LOTTIE_PATH = "lottie/colorful_bean_double/images";
    private static final String LOTTIE_ANIM = "lottie/colorful_bean_double/anj02.json";
    private LottieBaseView videoIv;
    private TextView tipTv;
    /**
     * These three values are passed unchanged to watchVideo, and all three stay 0 until
     * setUploadType is called.
     */
    private int watchType;
    private int adLocationType;
    private int adShowType;
    /**
     * Passed to watchVideo on each tap; it stays null until setCancelListener runs.
     */
    private CancelListener cancelListener;

    public ColorfulBeanDoubleView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout into this view, wires the tap handler and loads the animation; both
     * constructors call it, so each instance runs it once.
     */
    private void init() {
        inflate(getContext(), R.layout.colorful_bean_double_view, this);
        tipTv = findViewById(R.id.tip_tv);
        videoIv = findViewById(R.id.video_iv);
        videoIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The activity is found from the view's context, and the fields are read at tap
                // time, so a later setUploadType call affects the next tap.
                FreeCBVideoManager.getInstance().watchVideo(ContextUtil.scanActivity(getContext()), watchType, adLocationType, adShowType, new FreeCBVideoManager.CallBack() {
                    @Override
                    public void onWatchSuccess(String word) {

                    }

                    @Override
                    public void onWatchFail(String word) {
                        // The manager's failure message is shown to the user as a toast.
                        ToastUtil.show(word);
                    }
                }, cancelListener);
            }
        });
        videoIv.setAnimation(LOTTIE_ANIM);
        videoIv.setImageAssetsFolder(LOTTIE_PATH);
        // The animation loops forever once started, but playback only begins in onVisible.
        videoIv.setRepeatCount(ValueAnimator.INFINITE);
    }

    public ColorfulBeanDoubleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The tip's scale animation is passed as the callback of the video view's fade, so
     * OTeamRankAnimationHelper decides when it runs; the Lottie playback starts at once, without
     * waiting for the fade.
     */
    private void onVisible() {
        OTeamRankAnimationHelper.startAlphaAnim(videoIv, 400, new Runnable() {
            @Override
            public void run() {
                OTeamRankAnimationHelper.startScaleAnim(tipTv);
            }
        });
        videoIv.playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing here stops the endless loop once the view has left the window.
        videoIv.pauseAnimation();
    }

    public void setUploadType(int watchType, int locationType, int showType) {
        this.watchType = watchType;
        adLocationType = locationType;
        adShowType = showType;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            onVisible();
        }
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }
}
