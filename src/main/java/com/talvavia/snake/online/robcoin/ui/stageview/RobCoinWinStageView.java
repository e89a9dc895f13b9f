/*
 * Shows the winning result through a staged entrance drawn on temporary image copies in the
 * grandparent container. The returned animator drops a transparent copy of the stage image from
 * 2.5 times its size into place. When that ends, two temporary lights swing on their bottom
 * corners, and late in the swing the centre light, snake and banner appear once. The banner
 * unrolls while the income text fades in, and the end of the banner notifies the stage-effect
 * listener. After the swing, the real stage and lights are shown and the copies are removed.
 */
package com.talvavia.snake.online.robcoin.ui.stageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;

/**
 * 大获全胜画面
 */
public class RobCoinWinStageView extends RobCoinStageView {
    private RelativeLayout perferContainer;

    private ImageView ivWinStage;
    private ImageView ivLeftLight;
    private ImageView ivRightLight;
    private ImageView ivCenterLight;
    private ImageView ivBanner;
    private TextView tvIncomeCoin;

    public RobCoinWinStageView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_perfer_win_stage_layout, this, true);
        ivWinStage = (ImageView) this.findViewById(R.id.iv_win_stage);
        ivLeftLight = (ImageView) this.findViewById(R.id.iv_left_light);
        ivRightLight = (ImageView) this.findViewById(R.id.iv_right_light);
        ivCenterLight = (ImageView) this.findViewById(R.id.iv_center_light);
        ivBanner = (ImageView) this.findViewById(R.id.iv_banner);
        tvIncomeCoin = (TextView) this.findViewById(R.id.tv_income_coin);
    }

    @Override
    public void updateIncomeCoin(String incomeCoin) {
        // A plus sign is always prefixed here, unlike the lost stage.
        tvIncomeCoin.setText("净收益：+" + incomeCoin);
    }

    @Override
    public Animator buildStageEffectsAnimator() {
        // The view must be attached with a RelativeLayout as its grandparent. All temporary copies
        // are added to and removed from this container, so it is fetched before any copy is
        // created.
        perferContainer = (RelativeLayout) getParent().getParent();

        // 临时标题，用于从大到小动画
        final ImageView virWinStage = createVirWinStage();

        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(virWinStage, "scaleX", 2.5f, 1f);

        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(virWinStage, "scaleY", 2.5f, 1f);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(virWinStage, "alpha", 0f, 1f);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(750);
        // The overshoot makes the copy shrink slightly past its final size before settling at
        // scale 1.
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are removed before the swing begins, so restarting this set does not
                // launch a second swing.
                animatorSet.removeAllListeners();
                buildLightShakingAnimator(virWinStage).start();
            }
        });

        return animatorSet;
    }

    /**
     * One-shot guard for the centre light, snake and banner. It is set true only here, so on a
     * given view they appear at most once, even if the swing is built again.
     */
    boolean cutover = true;

    AnimatorSet buildLightShakingAnimator(ImageView virWinStage) {
        // The left copy pivots on its bottom-left corner, starting at 50 degrees, swinging to -90
        // and back to 0. The right copy mirrors it around its bottom-right corner, from -50
        // through 90 to 0. The pivots use the real lights' current size, so those lights must
        // already be laid out.
        final ImageView virLeftLight = createVirLight(ivLeftLight, R.drawable.robcoin_perfer_win_left_light, 0,
                ivLeftLight.getHeight(), 50);
        final ImageView virRightLight = createVirLight(ivRightLight, R.drawable.robcoin_perfer_win_right_light,
                ivRightLight.getWidth(), ivRightLight.getHeight(), -50);

        ObjectAnimator leftRotationAnima =
                ObjectAnimator.ofFloat(virLeftLight, "rotation",
                        virLeftLight.getRotation(), -90, 0);

        final ObjectAnimator rightRotationAnima =
                ObjectAnimator.ofFloat(virRightLight, "rotation",
                        virRightLight.getRotation(), 90, 0);

        leftRotationAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 旋转过八成后只切换一次：显示中心光、蛇和横幅
                if (animator.getAnimatedFraction() > 0.8f && cutover) {
                    // getAnimatedFraction returns the eased fraction, so 0.8 does not fall at
                    // exactly 800 ms of the 1000 ms swing.
                    ivCenterLight.setVisibility(VISIBLE);
                    showDynamicSnake();
                    buildBannerAnimator().start();

                    cutover = false;
                }
            }
        });

        final AnimatorSet lightAnimSet = new AnimatorSet();
        // The set's duration overrides both rotations, so each swing takes 1000 ms.
        lightAnimSet.setDuration(1000);
        lightAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                leftRotationAnima.removeAllListeners();
                leftRotationAnima.removeAllUpdateListeners();
                rightRotationAnima.removeAllListeners();
                rightRotationAnima.removeAllUpdateListeners();
                lightAnimSet.removeAllListeners();

                // The real stage and lights take over from the copies, which are then removed. The
                // centre light is left alone because the update listener has already shown it.
                ivWinStage.setVisibility(VISIBLE);
                ivLeftLight.setVisibility(VISIBLE);
                ivRightLight.setVisibility(VISIBLE);

                perferContainer.removeView(virWinStage);
                perferContainer.removeView(virLeftLight);
                perferContainer.removeView(virRightLight);
            }
        });

        // Both swings start together, but only the left one drives the cutover.
        lightAnimSet.play(leftRotationAnima).with(rightRotationAnima);

        return lightAnimSet;
    }

    // 在原灯光位置创建用于旋转动画的临时灯光
    ImageView createVirLight(ImageView oriLight, int resId, float pivotX, float pivotY, float rotation) {
        int[] location = new int[2];
        oriLight.getLocationInWindow(location);

        RelativeLayout.LayoutParams light_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The copy is placed by margins taken from the real light's window position. Because it is
        // added last, it draws above the container's other children.
        light_lp.leftMargin = location[0];
        light_lp.topMargin = location[1];

        ImageView virLight = new ImageView(getContext());
        virLight.setImageResource(resId);
        virLight.setPivotX(pivotX);
        virLight.setPivotY(pivotY);
        virLight.setRotation(rotation);
        virLight.setLayoutParams(light_lp);

        perferContainer.addView(virLight);

        return virLight;
    }

    // 在原舞台位置创建透明的临时舞台图，放在容器最底层
    private ImageView createVirWinStage() {
        int[] location = new int[2];
        ivWinStage.getLocationInWindow(location);

        RelativeLayout.LayoutParams stage_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        stage_lp.leftMargin = location[0];
        stage_lp.topMargin = location[1];

        ImageView virWinStage = new ImageView(getContext());
        virWinStage.setImageResource(R.drawable.robcoin_perfer_win_stage);
        // The copy starts fully transparent, so it appears only as the scale-down animation fades
        // it in.
        virWinStage.setAlpha(0f);
        virWinStage.setLayoutParams(stage_lp);

        perferContainer.addView(virWinStage, 0);

        return virWinStage;
    }

    // 跑马灯一样从里向外吐出来
    Animator buildBannerAnimator() {
        ObjectAnimator coinAlphaAnimator = ObjectAnimator.ofFloat(tvIncomeCoin, "alpha", 0f, 1f);

        // The target width is read when this animator is built, so the banner must already be laid
        // out; with a zero width the unroll shows nothing. The overshoot lets the width run
        // slightly past full before settling.
        final ValueAnimator bannerScrollAnima = ValueAnimator.ofInt(0, ivBanner.getWidth());
        bannerScrollAnima.setInterpolator(new OvershootInterpolator(1.05f));
        bannerScrollAnima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivBanner.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bannerScrollAnima.removeAllUpdateListeners();
                bannerScrollAnima.removeAllListeners();

                // This is the win stage's completion point. The listener hears back only after the
                // 500 ms banner unroll, which starts at the swing's cutover.
                if (onStageEffectPlayListener != null)
                    onStageEffectPlayListener.onPlayStageEffectsComplete();
            }
        });
        bannerScrollAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ofInt yields Integer values. Each frame writes the value to the layout width and
                // requests layout, redrawing the banner at that width.
                int animatedWidth = Integer.parseInt(animator.getAnimatedValue().toString());
                ivBanner.getLayoutParams().width = animatedWidth;
                ivBanner.requestLayout();
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(coinAlphaAnimator, bannerScrollAnima);

        return animatorSet;
    }

}
