/*
 * Plays a skin's entrance animation over the preview area and tells registered listeners when it
 * starts and ends. It works with SkinPreviewComp in both directions. It listens to that component
 * for the preview's screen center, which it uses to position the animation. SkinPreviewComp
 * listens to it and hides its GL preview while the animation runs. Each current-model update stops
 * any running playback, then either hides the layer or starts playing the model's entrance link.
 * isFinished is shared by onPause and the player callbacks, so callbacks that check it skip the
 * end notification once another path has set it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qgame.animplayer.AnimConfig;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.vm.SkinPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

import java.util.List;

/**
 * 皮肤预览入场动画组件
 */
public class SkinAnimComp extends BaseComponent<SkinPreviewVM> implements IListener {
    /**
     * volatile, so a write from a player callback or from onPause is visible to the others on
     * whatever thread they run.
     */
    private volatile boolean isFinished;
    private View hostView;
    private AnimationView entryAnimView;

    @Override
    public int layoutRes() {
        return R.layout.sk_res_preview_anim_layout;
    }

    @Override
    public void initSubject(IComp.ISubject subject) {
        super.initSubject(subject);
        subject.component(SkinPreviewComp.class).addListener(this);
    }

    @Override
    public void initView(@NonNull View hostView) {
        this.hostView = hostView;
        entryAnimView = hostView.findViewById(R.id.entry_anim_view);
        // Stays hidden until a model with an entrance animation link arrives.
        hostView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (entryAnimView != null) {
            entryAnimView.release();
        }
        // Set before the post, so player callbacks that arrive later and check the flag do not
        // report the end again.
        isFinished = true;
        // 在主线程中结束入场动画并隐藏
        MainHandlerUtil.post(() -> {
            notifyEntranceAnim(true);
            hostView.setVisibility(View.GONE);
        });
    }

    @Override
    public void initData(int id) {
        subject.viewModel().observeCurrModel(model -> {
            if (entryAnimView == null || hostView == null) {
                return;
            }
            // Stops any playback left over from the previous model before handling the new one.
            entryAnimView.stopAnimation();
            // A null model or an empty link is treated as an animation that has already finished,
            // so listeners show their content at once.
            if (model == null || TextUtils.isEmpty(model.getInfo().getEntranceAnimLink())) {
                notifyEntranceAnim(true);
                hostView.setVisibility(View.GONE);
            } else {
                // Cleared so the callbacks of this new playback are allowed to report its end.
                isFinished = false;
                hostView.setVisibility(View.VISIBLE);
                notifyEntranceAnim(false);
                // 根据类型，启动动画播放器类型
                entryAnimView.updateAnimViewType(model.getInfo().getEntranceAnimType());
                entryAnimView.playFromUrl(model.getInfo().getEntranceAnimLink(), new IAnimPlayCallback() {
                    // Stays -1 until onVapConfigReady supplies the frame count, which keeps the
                    // last-frame check off until then.
                    private int totalFrame = -1;

                    @Override
                    public void onVapConfigReady(AnimConfig animConfig) {
                        totalFrame = animConfig.getTotalFrames();
                    }

                    @Override
                    public void onVapVideoRender(int frameIndex, AnimConfig animConfig) {
                        // Ends on the last rendered frame instead of waiting for onFinished. With
                        // 120 total frames, frameIndex 119 triggers it.
                        if (totalFrame > 0 && frameIndex == totalFrame - 1) {
                            isFinished = true;
                            entryAnimView.stopAnimation();
                            // 最后一帧渲染后，在主线程中结束入场动画并隐藏
                            MainHandlerUtil.post(() -> {
                                notifyEntranceAnim(true);
                                hostView.setVisibility(View.GONE);
                            });
                        }
                    }
                    @Override
                    public void onFinished() {
                        if(!isFinished) {
                            notifyEntranceAnim(true);
                            hostView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(int errorType, String errorMsg) {
                        // Only the first failure after a start reports the end. The flag then
                        // blocks repeated failures and a later onFinished.
                        if (!isFinished) {
                            isFinished = true;
                            MainHandlerUtil.post(() -> {
                                notifyEntranceAnim(true);
                                hostView.setVisibility(View.GONE);
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据[SkinPreviewComp], 设置当前预览物品区域的坐标, 调整入场动画的播放位置和预览物品区域对齐.
     * @param centerX 预览区域在屏幕中的x轴位置
     * @param centerY 预览区域在屏幕中的y轴位置
     */
    private void adjustAnimParam(int centerX, int centerY) {
        // Only margin-based layout params can be shifted, so any other kind leaves the position as
        // it is.
        if (hostView != null && hostView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Posted so the measured width and height are read after layout.
            hostView.post(() -> {
                final int animViewW = hostView.getMeasuredWidth();
                final int animViewH = hostView.getMeasuredHeight();
                // 调整入场动画位置和预览物品区域对齐
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hostView.getLayoutParams();
                // Centers the view on the given point. centerX 540 with width 1080 gives left
                // margin 0, and centerY 900 with height 600 gives top margin 600. Each opposite
                // margin is the negation, so each pair sums to zero and moves the view without
                // reducing its space.
                layoutParams.leftMargin = centerX - (animViewW / 2);
                layoutParams.rightMargin = -layoutParams.leftMargin;
                layoutParams.topMargin = centerY - (animViewH / 2);
                layoutParams.bottomMargin = -layoutParams.topMargin;
                hostView.setLayoutParams(layoutParams);
            });
        }
    }

    private void notifyEntranceAnim(boolean isFinish) {
        // Does nothing when no listener has been registered through addListener.
        if (listeners != null && !listeners.isEmpty()) {
            for (IListener listener : listeners) {
                listener.onEntranceAnim(isFinish);
            }
        }
    }

    @Override
    public void onEntranceAnim(boolean isFinish) {

    }


    @Override
    public void onPreviewContentLoc(int centerX, int centerY) {
        // SkinPreviewComp calls this after each current model with the ViewPager's center on
        // screen.
        adjustAnimParam(centerX, centerY);
    }
}
