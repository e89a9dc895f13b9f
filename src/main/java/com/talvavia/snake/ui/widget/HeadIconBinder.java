/*
 * Shows an avatar image with a decorative frame drawn over it, where the frame may be animated or
 * static, inside the view this binder is bound to. The frame id is kept as a tag on that view.
 * setFrameImage stores the tag and posts a task that runs after layout. That task looks the frame
 * up in the repository, picks a URL and animation type from the view width and performance
 * settings, and plays it, covering the gap with a static image until playback starts. onAttach
 * registers for user refresh events and replays the stored frame, onDetach cancels pending tasks
 * and releases the animation, and a failed load falls back to a default frame from assets.
 */
package com.talvavia.snake.ui.widget;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.HeadFrameInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;
import com.talvavia.snake.model.eventbus.UserRefreshEvent;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;
import com.talvavia.snake.ui.widget.anim.svga.SvgaAnimView;
import com.talvavia.snake.uiframework.widget.extension.ViewBinder;
import com.talvavia.snake.user.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadIconBinder extends ViewBinder {

    /**
     * Type code that makes the animation view show a still image; it also tells playFrameAnim that
     * no transition image is needed.
     */
    private static final int ANIM_TYPE_STATIC_IMG = 1;

    private ImageView circleImageView;
    private AnimationView avFrame;
    private ImageView ivFrame;
    VerifyHeadIconView verifyHeadIconView;
    private ImageView ivVerified;
    /**
     * True when the last update was for the logged-in user; only then do user refresh events
     * reload the avatar and frame.
     */
    private boolean isMine = false;
    /**
     * When false, getFrameTypeAndUrl swaps the frame for its still goods image.
     */
    private boolean canPlayFrameAnim = true;  // 是否可以进行动画播放

    /**
     * Resource id used by requestDefaultFrame, which passes its decimal text as the asset name.
     */
    public int defaultFrameImg;

    /**
     * Overwritten by every setFrameImage call and reused by onAttach when the frame is replayed.
     */
    private boolean forceStaticImg;

    public HeadIconBinder(View view) {
        super(view);
    }
    /**
     * Posted rather than run directly so that frame resolution happens after layout, when the view
     * width is known; onDetach removes it.
     */
    private final Runnable playAnimTask = () -> playFrameAnim(false);

    /**
     * Returns null when the repository has no entry, the entry has no info, the view is not laid
     * out yet (width 0), or no URL is found. Example: at width 60 with a lite animation set, the
     * lite URL is used, while at width 120 the resource URL is used. The empty-URL check comes
     * before the still-image swap, so the swap only happens when an animated URL exists.
     */
    private Pair<Integer, String> getFrameTypeAndUrl(int frameId) {
        ArticleBaseModel articleBaseModel = HeadFrameModelRepo.getInstance().getDataById(frameId);
        int size = getView().getWidth();
        if (articleBaseModel == null || articleBaseModel.getInfo() == null || size <= 0) {
            return null;
        }

        // The entry's info must be a HeadFrameInfoModel, or this cast throws ClassCastException.
        HeadFrameInfoModel headFrameInfoModel = (HeadFrameInfoModel) articleBaseModel.getInfo();

        String url;
        int type = headFrameInfoModel.getAnim_type();

        // Views narrower than 80 pixels prefer the lighter asset when one is given.
        if (size < 80 && !TextUtils.isEmpty(headFrameInfoModel.getLite_animate())) {
            url = headFrameInfoModel.getLite_animate();
        } else {
            url = headFrameInfoModel.getResource_url();
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // 低端机显示静态图片
        if (AppSettingConfig.isLowPerformance() || forceStaticImg || !canPlayFrameAnim) {
            // A forced still image or disabled animation takes the same path as a low-end device,
            // and the goods image replaces whichever URL was picked above.
            url = getStaticImgUrl(frameId);
            type = ANIM_TYPE_STATIC_IMG;
        }
        return Pair.create(type, url);
    }

    /**
     * Returns an empty string when the entry or its goods info is missing.
     */
    private String getStaticImgUrl(int frameId) {
        ArticleBaseModel articleBaseModel = HeadFrameModelRepo.getInstance().getDataById(frameId);
        if (articleBaseModel == null || articleBaseModel.getGoodInfoModel() == null) {
            return "";
        }
        return articleBaseModel.getGoodInfoModel().getImgurl();
    }

    /**
     * Hides the transition image; it is posted after playback starts, run directly on failure, and
     * removed on detach.
     */
    private final Runnable hideIvFrameTask = () -> ivFrame.setVisibility(View.GONE);

    /**
     * With isShow true, resumes the animation already loaded without fetching again. With false,
     * stops playback, resolves the frame from the view tag and loads it; if there is no positive
     * tag or nothing resolves, the frame view is hidden.
     */
    private void playFrameAnim(boolean isShow) {
        if (isShow) {
            ivFrame.setVisibility(View.GONE);
            avFrame.setVisibility(View.VISIBLE);
            avFrame.resumeAnimation();
        } else {
            avFrame.stopAnimation();
            Object frameIdTag = getView().getTag(R.id.head_icon_view_tag);
            // Only a positive Integer tag counts as a frame; zero or a negative value means no
            // frame.
            if (frameIdTag != null && (int) frameIdTag > 0) {
                int frameId = (int) frameIdTag;
                Pair<Integer, String> typeAndUrl = getFrameTypeAndUrl(frameId);
                if (typeAndUrl != null) {
                    int type = typeAndUrl.first;
                    String url = typeAndUrl.second;
                    avFrame.setVisibility(View.VISIBLE);
                    avFrame.updateAnimViewType(type);
                    avFrame.playFromUrl(url, new IAnimPlayCallback() {
                        @Override
                        public void onFailed(int errorCode, @Nullable String errorMsg) {
                            // Clears the transition image first so it does not stay over the
                            // default frame.
                            hideIvFrameTask.run();
                            requestDefaultFrame();
                        }

                        @Override
                        public void onStart() {
                            // Keeps the still overlay for 100 ms after playback starts so the
                            // frame never shows blank.
                            getView().postDelayed(hideIvFrameTask, 100L);
                        }
                    });
                    // A still type is already shown by the animation view itself, so no overlay is
                    // loaded.
                    if (type != ANIM_TYPE_STATIC_IMG) {
                        // 先显示静态图作为过渡，动画开始后再隐藏
                        ivFrame.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadNormalImage(getStaticImgUrl(frameId), ivFrame);
                    }
                    // Returning here skips the hide at the end.
                    return;
                }
            }
            avFrame.setVisibility(View.GONE);
        }
    }


    @Override
    protected void bindView(View view) {
        super.bindView(view);
        circleImageView = (ImageView) find(R.id.head_icon_image);
        avFrame = (AnimationView) find(R.id.av_head_icon_frame);
        ivFrame = (ImageView) find(R.id.iv_head_icon_frame);
        verifyHeadIconView = (VerifyHeadIconView) find(R.id.head_verify_iv);
        ivVerified = (ImageView) find(R.id.iv_verified);
    }

    /**
     * The registration check allows attach to happen more than once; the stored frame is replayed
     * because detach released the animation.
     */
    public void onAttach() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Object frameIdTag = getView().getTag(R.id.head_icon_view_tag);
        if (frameIdTag != null && (int)frameIdTag > 0) {
            int frameId = (int) frameIdTag;
            setFrameImage(frameId, forceStaticImg);
        }
    }

    /**
     * Pending tasks are removed before release so none of them touches the released animation
     * view.
     */
    public void onDetach() {
        getView().removeCallbacks(playAnimTask);
        getView().removeCallbacks(hideIvFrameTask);
        EventBus.getDefault().unregister(this);
        resetAnim();
    }

    private void resetAnim() {
        avFrame.stopAnimation();
        avFrame.release();
    }

    /**
     * Set by updateWithVerifyHeadIcon for the logged-in user; nothing here sets it back to false.
     */
    private boolean isUseVerify = false;

    /**
     * Delivered on the main thread. For the logged-in user on one specific channel with
     * verification in use, it redraws through the verification path and stops there; otherwise it
     * reloads the avatar and frame from login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(UserRefreshEvent event) {
        if (isMine) {
            if (StringUtil.equal(PacketUtil.getChannel(), "aliyouxi")) {
                if (isUseVerify) {
                    updateWithVerifyHeadIcon(LoginHelper.getLoginPerson());
                    return;
                }
            } else {
                ImageLoaderUtil.loadHeadImageWithDefault(LoginHelper.getAvatar(), circleImageView);
            }
            ImageLoaderUtil.loadHeadImageWithDefault(LoginHelper.getAvatar(), circleImageView);
            setFrameImage(LoginHelper.getUserHeadFrameId());
        }
    }

    /**
     * Shows the default frame as a still image loaded from assets.
     */
    public void requestDefaultFrame() {
        avFrame.setVisibility(View.VISIBLE);
        avFrame.updateAnimViewType(AnimType.ANIM_TYPE_STATIC_IMG);
        avFrame.playFromAssets(String.valueOf(defaultFrameImg));
    }

    /**
     * setFrameImage only posts the task while resetAnim runs at once, so the frame 40001 set here
     * is loaded after the release.
     */
    public void reset() {
        isMine = false;
        circleImageView.setImageBitmap(null);
        ivVerified.setVisibility(View.GONE);
        setFrameImage(40001);
        resetAnim();
    }

    /**
     * Re-enables animation, then checks whether playback had already begun: a Lottie view past its
     * first frame, or an SVGA view holding a drawable. If it had, playback is resumed; otherwise
     * the frame is loaded from scratch.
     */
    public void resume() {
        canPlayFrameAnim = true;
        boolean isShow = false;
        View animView = avFrame.getAnimView();
        if (animView instanceof LottieAnimationView) {
            isShow = ((LottieAnimationView) animView).getFrame() != ((LottieAnimationView) animView).getMinFrame();
        } else if (animView instanceof SvgaAnimView) {
            isShow = ((SvgaAnimView) animView).getDrawable() != null;
        }
        playFrameAnim(isShow);
    }

    public void setFrameImage(int frameId) {
        setFrameImage(frameId, false);
    }

    public void update(String uid, String url, int headFrameId, boolean isForceStaticImg) {
        update(uid, url, headFrameId, isForceStaticImg, 0);
    }

    public void updateMine() {
        updateMine(false);
    }

    /**
     * For another user, delegates to HeadIconView.update; for the logged-in user, shows the
     * verification avatar instead. The bound view must be a HeadIconView or the cast throws.
     */
    public void updateWithVerifyHeadIcon(IAvatarSource iAvatarSource) {
        if (iAvatarSource == null) {
            return;
        }
        if (!TextUtils.equals(iAvatarSource.getUid(), LoginHelper.getUid())) {
            ((HeadIconView) getView()).update(iAvatarSource);
            return;
        }
        isUseVerify = true;
        ((HeadIconView) getView()).update(LoginHelper.getUid(), verifyHeadIconView.verifyHeadIcon(), iAvatarSource.getFrameId(), iAvatarSource.getVerified());
    }

    /**
     * Each call posts the task again, and every run reads the latest tag, so the last frame id set
     * wins.
     */
    public void setFrameImage(int headFrameId, boolean isForceStaticImg) {
        forceStaticImg = isForceStaticImg;
        getView().setTag(R.id.head_icon_view_tag, headFrameId);
        getView().post(playAnimTask);
    }

    /**
     * verified 0 hides the badge and any other value shows it; for the logged-in user, frame
     * expiry is checked first.
     */
    public void update(String uid, String avatar, int headFrameId, boolean isForceStaticImg, int verified) {
        isMine = TextUtils.equals(uid, LoginHelper.getUid());
        if (isMine) {
            AvatarManager.getInstance().checkHeadFrameExpire();
        }

        ImageLoaderUtil.loadHeadImageWithDefault(avatar, circleImageView);
        setFrameImage(headFrameId, isForceStaticImg);
        ivVerified.setVisibility(verified == 0 ? View.GONE : View.VISIBLE);
    }

    public void updateMine(boolean isForceStaticImg) {
        String avatar = LoginHelper.getAvatar();
        int headFrameId = LoginHelper.getUserHeadFrameId();
        int verified = LoginHelper.getVerified();
        update(LoginHelper.getUid(), avatar, headFrameId, isForceStaticImg, verified);
    }

    /**
     * Only pauses; resume decides whether to continue or reload.
     */
    public void pause() {
        avFrame.pauseAnimation();
    }

    public void setCanPlayFrameAnim(boolean canPlayFrameAnim) {
        this.canPlayFrameAnim = canPlayFrameAnim;
    }

    public void setDefaultFrameImg(int defaultFrameImg) {
        this.defaultFrameImg = defaultFrameImg;
    }
}
