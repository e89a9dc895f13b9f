/*
 * Shows one reward as an icon with its count and name, and drives the reveal animations around it.
 * setData stores the reward and fills the icon and name. The animation methods read that stored
 * reward, so they do nothing until setData has been given a non-null reward. Two Lottie views
 * carry the valuable-reward background. checkToPlayValuableAnimationForNotStepByStep loops only
 * the "ed" one, while the step-by-step reveal hands both to RewardLottieUtil.
 * cancelValuableShowAnimation hides both and stops them.
 */
package com.talvavia.snake.module.reward.base;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.rewardLottie.RewardLottieUtil;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

public class RewardItemWholeView extends FrameLayout {
    private TextView rewardItemNameView;
    private RewardWithNumView rewardItemIconView;
    private LottieBaseView rewardValuableIngAnimView;
    private LottieBaseView rewardValuableEdAnimView;

    /**
     * Last reward passed to setData, possibly null. It gates every animation method.
     */
    private RewardInfo rewardInfo;

    public RewardItemWholeView(Context context) {
        super(context);
        initView();
    }

    public RewardItemWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.reward_item_base_whole_view, this);
        rewardItemIconView = (RewardWithNumView) findViewById(R.id.reward_item_icon_view);
        rewardValuableIngAnimView = (LottieBaseView) findViewById(R.id.reward_valuable_ing_anim_view);
        rewardValuableEdAnimView = (LottieBaseView) findViewById(R.id.reward_valuable_ed_anim_view);
        rewardItemNameView = (TextView) findViewById(R.id.reward_item_name_view);
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public void setData(RewardInfo rewardInfo) {
        setData(rewardInfo, false);
    }

    public void setData(RewardInfo rewardInfo, boolean showCombineNum) {
        // Stored before the null check. setData(null) therefore turns the animation methods into
        // no-ops, while the icon and name keep showing the previous reward.
        this.rewardInfo = rewardInfo;
        if (rewardInfo == null) return;
        // The combined path shows the reward's display-number string. The other path shows its
        // single num. Both use the "x " prefix.
        if (showCombineNum) {
            rewardItemIconView.show(rewardInfo, true, true);
        } else {
            rewardItemIconView.show(rewardInfo);
        }
        rewardItemNameView.setText(rewardInfo.name);
    }

    public TextView getRewardItemNameView() {
        return rewardItemNameView;
    }

    /**
     * 关闭 物品出现的转圈动画
     */
    public void cancelValuableShowAnimation() {
        rewardValuableIngAnimView.setVisibility(GONE);
        rewardValuableEdAnimView.setVisibility(GONE);
        rewardValuableIngAnimView.cancelAnimation();
        rewardValuableEdAnimView.cancelAnimation();
    }

    /**
     * 检查 物品状态
     * 是否有高价值背景  决定 是否 循环播放 “高价值背景”  动画
     */
    public void checkToPlayValuableAnimationForNotStepByStep() {
        // The "ing" layer is hidden because this path skips the reveal. The "ed" layer follows
        // isValuable, so a reused view also hides it for an ordinary reward.
        if (rewardInfo == null) return;
        rewardValuableIngAnimView.setVisibility(GONE);
        if (rewardInfo.isValuable()) {
            rewardValuableEdAnimView.setVisibility(VISIBLE);
            RewardLottieUtil.playValuableRepeat(rewardValuableEdAnimView);
        } else {
            rewardValuableEdAnimView.setVisibility(GONE);
        }
    }

    /**
     * 逐个 播放 物品出现的动画
     */
    public void playShowAnimationForStepByStep(AnimatoCompleteCallback callback) {
        if (rewardInfo == null) return;
        // The view is made visible first so the reveal can be seen.
        setVisibility(VISIBLE);
        if (rewardInfo.isValuable()) {
            // For a valuable reward, the item reveal gets no callback. The caller's callback,
            // possibly null, goes to the background animation instead, so completion is reported
            // when that animation ends.
            RewardLottieUtil.playItemShowAnimationForStepByStep(this, null);
            RewardLottieUtil.playValuableItemBg(rewardValuableIngAnimView, rewardValuableEdAnimView, callback);
        } else {
            // For an ordinary reward, the callback fires when the item reveal ends. A null
            // callback is skipped here.
            RewardLottieUtil.playItemShowAnimationForStepByStep(this, new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    if (callback != null) {
                        callback.onComplete(animation);
                    }
                }
            });
        }
    }
}
