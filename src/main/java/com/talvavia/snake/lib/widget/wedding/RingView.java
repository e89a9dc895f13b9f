/*
 * Shows a ring as a static thumbnail, as an animation loaded from a URL, or as both, with the
 * image covering the gap until the animation loads. Each update call stores the model and flags,
 * then posts playRingAnim(false) so the view width is known when a URL is chosen. resumeAnimation
 * checks whether the current animation view already holds a frame, so it can resume that animation
 * instead of reloading it. The canPlayRingAnim flag, set by resumeAnimation and updateCanPlayAnim,
 * decides whether a finished load starts playing.
 */
package com.talvavia.snake.lib.widget.wedding;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.talvavia.snake.model.entity.article.good.articleInfo.RingInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.manager.article.store.article.ShopRingManager;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.anim.svga.SvgaAnimView;
import com.talvavia.snake.ui.widget.recyclerview.anim.IBaseAnimView;

public class RingView extends FrameLayout implements IBaseAnimView {

    private ImageView ringIv;
    private AnimationView avRingAnim;
    private RingModel model;
    private boolean forceStaticImg;
    private final Bundle bundle;
    private boolean showFirstFrameOnLoad;
    private boolean canPlayRingAnim = true;

    public RingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wedding_ring_view, this);

        ringIv = (ImageView) findViewById(R.id.wedding_ring_iv);
        avRingAnim = (AnimationView) findViewById(R.id.av_wedding_ring_anim);
        this.bundle = new Bundle();
        bundle.putBoolean("svga_clear_after_stop", true);
    }

    /**
     * Returns null when nothing should animate: no info, an anim_type other than 2, 3 or 4,
     * low-performance mode, forceStaticImg, or an empty URL. For example, a width of 150 with a
     * non-empty lite URL picks the lite URL, while a width of 0 or 250 picks resource_url.
     */
    private Pair<Integer, String> getAnimTypeAndUrl() {
        if (model.getInfo() == null) return null;
        RingInfoModel info = model.getInfo();
        int anim_type = info.getAnim_type();
        if (anim_type != 3 && anim_type != 2 && anim_type != 4)
            return null;
        // 判断当前是大图还是小图，取对应的url
        int width = getWidth();
        String url;
        if (width < 200 && width > 0 && !TextUtils.isEmpty(info.getLite_animate()))
            url = info.getLite_animate();
        else
            url = info.getResource_url();
        // 判断当前是否能显示动效或图片
        if (AppSettingConfig.isLowPerformance() || forceStaticImg || TextUtils.isEmpty(url))
            return null;
        return Pair.create(anim_type, url);
    }

    /**
     * When lastFrame and showFirstFrameOnLoad are both true, a frame is already present, so it
     * only resumes. Otherwise it hides both views, shows the image as a placeholder and reloads
     * the animation from its URL.
     */
    private void playRingAnim(boolean lastFrame) {
        if (lastFrame && showFirstFrameOnLoad) {
            if (getAnimTypeAndUrl() != null) {
                avRingAnim.setVisibility(VISIBLE);
                avRingAnim.resumeAnimation();
            }
        } else {
            avRingAnim.stopAnimation();
            avRingAnim.setVisibility(GONE);
            ringIv.setVisibility(GONE);
            RingInfoModel ringModelInfo = model.getInfo();
            if (ringModelInfo != null) {
                Pair<Integer, String> animTypeAndUrl = getAnimTypeAndUrl();
                if (animTypeAndUrl != null) {
                    // When the image must be hidden and the first frame shows on load, the
                    // placeholder is skipped so it does not appear under the animation.
                    if (!ringModelInfo.needHideImg() || !showFirstFrameOnLoad)
                        showRingIv();
                    int animType = animTypeAndUrl.first;
                    String url = animTypeAndUrl.second;
                    avRingAnim.updateAnimViewType(animType, -1, bundle);
                    avRingAnim.loadFromUrl(url, new IAnimLoadCallback() {
                        @Override
                        public void onLoadSuccess() {
                            // A load that finishes after updateCanPlayAnim(false) leaves the
                            // animation hidden.
                            if (canPlayRingAnim) {
                                if (ringModelInfo.needHideImg())
                                    postDelayed(hideRingIvRunnable, 50);
                                avRingAnim.setVisibility(VISIBLE);
                                avRingAnim.startAnimation();
                            }
                        }
                    });
                } else {
                    // 没有可播放的动效，直接显示图片
                    showRingIv();
                }
            } else {
                showRingIv();
            }
        }
    }

    /**
     * Needs a non-null model and good info, because it reads the thumbnail URL from them.
     */
    private void showRingIv() {
        // Cancels a pending hide so a delayed hideRingIvRunnable cannot undo this show.
        ringIv.removeCallbacks(hideRingIvRunnable);
        ringIv.setVisibility(VISIBLE);
        ImageLoaderUtil.loadNormalImage(model.getGoodInfoModel().getThumnailOrImgUrl(), ringIv);
    }

    private final Runnable hideRingIvRunnable = () -> {
        if (ringIv != null)
            ringIv.setVisibility(GONE);
    };

    /**
     * After release, the next update or resumeAnimation has to load the animation again.
     */
    public void reset() {
        avRingAnim.stopAnimation();
        avRingAnim.release();
    }

    @Override
    public void resumeAnimation() {
        canPlayRingAnim = true;
        View animView = avRingAnim.getAnimView();
        boolean lastFrame;
        if (animView instanceof LottieAnimationView) {
            LottieAnimationView lottieAnimationView = (LottieAnimationView) animView;
            // A Lottie frame other than the minimum, or a non-null SVGA drawable, counts as
            // already loaded. Any other view type counts as not loaded.
            lastFrame = lottieAnimationView.getFrame() != lottieAnimationView.getMinFrame();
        } else if (animView instanceof SvgaAnimView) {
            SvgaAnimView svgaAnimView = (SvgaAnimView) animView;
            lastFrame = svgaAnimView.getDrawable() != null;
        } else {
            lastFrame = false;
        }
        playRingAnim(lastFrame);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        View animView = avRingAnim.getAnimView();
        if (animView instanceof LottieAnimationView) {
            LottieAnimationView lottieAnimationView = (LottieAnimationView) animView;
            if (isShown())
                lottieAnimationView.playAnimation();
            else {
                if (visibility == View.GONE)
                    lottieAnimationView.cancelAnimation();
            }
        }
    }

    public void update(int ringId) {
        update(ShopRingManager.getInstance().getRingConfigById(ringId));
    }

    public void update(RingModel model) {
        update(model, false, true);
    }

    public void update(RingModel model, boolean forceStaticImg, boolean showFirstFrameOnLoad) {
        this.model = model;
        this.forceStaticImg = forceStaticImg;
        this.showFirstFrameOnLoad = showFirstFrameOnLoad;
        // This flag and the clear-after-stop flag set in the constructor go with every
        // updateAnimViewType call.
        bundle.putBoolean("svga_show_first_frame_on_load", showFirstFrameOnLoad);
        post(() -> playRingAnim(false));
    }

    @Override
    public void pauseAnimation() {
        avRingAnim.pauseAnimation();
    }

    @Override
    public void updateCanPlayAnim(boolean canPlay) {
        canPlayRingAnim = canPlay;
    }
}
