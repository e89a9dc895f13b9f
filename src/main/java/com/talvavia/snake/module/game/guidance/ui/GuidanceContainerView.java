/*
 * Runs the in-game tutorial overlay: it inflates one layout and binds the rank board, length and
 * kill counters, revive prompt, control hints, speed-limit notice and the step tip and title
 * panels. The tutorial flow then drives it through show, hide and set calls. The constructor runs
 * initView, which inflates, binds every view and then moves the top-left widgets clear of any
 * display cutout, so every public method assumes those fields are non-null. The tip and title
 * panels are mutually exclusive: each setter hides the other panel, then starts an entrance
 * animation built from the shared holder fields.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.ui.GameRankView;
import com.talvavia.snake.module.game.ui.info.GameKillNumBroadcastView;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.widget.StrokeTextView;
import com.talvavia.snake.utils.ViewUtils;

import java.util.List;

public class GuidanceContainerView extends FrameLayout {
    /**
     * Bound once in initView from the inflated layout and never reassigned afterwards.
     */
    GameRankView rankView;
    StrokeTextView lengthTx;
    StrokeTextView killTx;
    View reviveGroup;
    GameKillNumBroadcastView killNumBroadcastView;
    TextView reviveDescTv;
    View lenArrow;
    View operateTips;
    View speedTips;
    View operateSpace;
    View speedSpace;
    View operateGuide;
    View speedGuide;
    TextView speedLimitTv;
    View stepTipsGroup;
    View stepTipsMal;
    TextView stepTipsTv;
    View stepTipsSpace;
    View stepTitleGroup;
    TextView stepTitleTv;

    /**
     * Wall-clock time of the last speed-limit notice that was shown; because it starts at 0, the
     * first call to showSpeedLimit is never throttled.
     */
    long lastLimitTime;

    /**
     * Holders shared by every startAnim call: this pair and alpha pop the icon in from 0.6 to 1.1
     * scale, the next pair settles it from 1.1 to 1, and translate1 drives the first text slide
     * from -8 to 27.
     */
    PropertyValuesHolder scaleX1 = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1.1f);
    PropertyValuesHolder scaleY1 = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1.1f);
    PropertyValuesHolder scaleX2 = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f);
    PropertyValuesHolder scaleY2 = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f);
    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("Alpha", 0f, 1f);
    PropertyValuesHolder translate1 = PropertyValuesHolder.ofFloat("translationX", -8, 27);


    public GuidanceContainerView(@NonNull Context context) {
        this(context, null);
    }

    public GuidanceContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Adds the cutout height to the default margin and applies the result to the rank board and
     * length counter, only when ScreenHelper reports a cutout. For example, a default of d px and
     * an 80 px cutout give d + 80. Both views need ConstraintLayout params, or the casts throw.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        int defaultMarginTop = getResources().getDimensionPixelSize(R.dimen.qb_px_8);

        if (iScreenProvider != null) {
            int height = iScreenProvider.getDisplayCutoutHeightPx();
            int newMarginTop = defaultMarginTop + height;

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rankView.getLayoutParams();
            params.leftMargin = newMarginTop;
            rankView.setLayoutParams(params);

            params = (ConstraintLayout.LayoutParams) lengthTx.getLayoutParams();
            // goneLeftMargin only applies while the view that lengthTx is left-constrained to is
            // GONE.
            params.goneLeftMargin = newMarginTop;
            lengthTx.setLayoutParams(params);
        }
    }

    private void initView() {
        // Inflation must come before the lookups below, or they would find no children.
        inflate(getContext(), R.layout.guidance_container_view, this);
        rankView = (GameRankView) ViewUtils.find(this, R.id.snake_game_rank_view);
        lengthTx = (StrokeTextView) ViewUtils.find(this, R.id.snake_length_tx);
        killTx = (StrokeTextView) ViewUtils.find(this, R.id.snake_kill_tx);
        reviveGroup = ViewUtils.find(this, R.id.revive_group);
        reviveDescTv = (TextView) ViewUtils.find(this, R.id.guide_desc_tv);
        killNumBroadcastView = (GameKillNumBroadcastView) ViewUtils.find(this, R.id.game_kill_num_broadcast_view);
        lenArrow = ViewUtils.find(this, R.id.guide_len_arrow);
        operateSpace = ViewUtils.find(this, R.id.operate_space);
        speedSpace = ViewUtils.find(this, R.id.speed_space);
        operateTips = ViewUtils.find(this, R.id.guide_operate_tips);
        speedTips = ViewUtils.find(this, R.id.guide_speed_tips);
        operateGuide = ViewUtils.find(this, R.id.guide_hand_left);
        speedGuide = ViewUtils.find(this, R.id.guide_hand_right);
        speedLimitTv = (TextView) ViewUtils.find(this, R.id.guide_speed_limit_tv);
        stepTipsGroup = ViewUtils.find(this, R.id.guide_step_tips_group);
        stepTipsMal = ViewUtils.find(this, R.id.guide_step_mal_iv);
        stepTipsTv = (TextView) ViewUtils.find(this, R.id.guide_step_desc_tv);
        stepTipsSpace = ViewUtils.find(this, R.id.guide_step_space);
        stepTitleGroup = ViewUtils.find(this, R.id.guide_step_title_group);
        stepTitleTv = (TextView) ViewUtils.find(this, R.id.guide_title_desc_tv);

        // Both counters share one stroke colour, and the rank board enters its guide state before
        // onRankChange can feed it data.
        int color = Color.parseColor("#979797");
        lengthTx.setColors(color);
        killTx.setColors(color);
        rankView.setGuideRank();

        // Runs last because it reads the layout params of rankView and lengthTx.
        fillDisplayCutoutScreen();
    }

    public void setSnakeLen(int length) {
        lengthTx.setText("长度：" + length);
    }

    /**
     * Clearing the listener as well as hiding the group stops the callback given to showRevive
     * from running after the prompt is dismissed.
     */
    public void hideRevive() {
        reviveGroup.setVisibility(GONE);
        reviveGroup.setOnClickListener(null);
    }

    public void setKillAi(int num) {
        killTx.setText("击杀：" + num);
        killNumBroadcastView.setAndStartKillAnim(num, true);
    }


    public void onRankChange(List<GameRankView.RankInfo> rankInfoList) {
        rankView.refresh(rankInfoList);
    }

    /**
     * isBorderDeath selects between the border and snake revive strings. The wrapper hides the
     * prompt before forwarding the click, so the caller's callback runs at most once per
     * showRevive; a null callback just dismisses the prompt.
     */
    public void showRevive(boolean isBorderDeath, OnClickListener clickListener) {
        reviveGroup.setVisibility(VISIBLE);
        reviveDescTv.setText(isBorderDeath ? R.string.guide_revive_border : R.string.guide_revive_snake);
        reviveGroup.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                hideRevive();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void showLenArrow() {
        lenArrow.setVisibility(VISIBLE);
    }

    public void hideLenArrow() {
        lenArrow.setVisibility(GONE);
    }

    public void showRank() {
        rankView.setVisibility(VISIBLE);
    }

    /**
     * One inset is mirrored: it becomes the left margin of the operate spacer and the right margin
     * of the speed spacer. Both spacers must have ConstraintLayout params.
     */
    public void setOperateMargin(int right) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) operateSpace.getLayoutParams();
        params.leftMargin = right;
        operateSpace.setLayoutParams(params);

        params = (ConstraintLayout.LayoutParams) speedSpace.getLayoutParams();
        params.rightMargin = right;
        speedSpace.setLayoutParams(params);
    }

    public void showOperateTips() {
        operateTips.setVisibility(VISIBLE);
        speedTips.setVisibility(VISIBLE);
    }

    public void showHand() {
        operateGuide.setVisibility(VISIBLE);
        speedGuide.setVisibility(VISIBLE);
    }

    public void hideOperateTips() {
        operateTips.setVisibility(GONE);
        speedTips.setVisibility(GONE);
    }

    public void hideHand() {
        operateGuide.setVisibility(GONE);
        speedGuide.setVisibility(GONE);
    }

    /**
     * Throttled to one notice per 5000 ms, and each notice hides itself 3000 ms after it appears.
     * For example, calls at t=0, 4000 and 6000 ms show at 0, are skipped at 4000 and show again at
     * 6000.
     */
    public void showSpeedLimit() {
        if (System.currentTimeMillis() - lastLimitTime < 5 * 1000) {
            return;
        }
        lastLimitTime = System.currentTimeMillis();
        speedLimitTv.setVisibility(VISIBLE);
        postDelayed(() -> {
            speedLimitTv.setVisibility(GONE);
        }, 3000);
    }


    /**
     * Hides any title first; the icon and text then replay the entrance animation from
     * transparent, even when the same text is set again.
     */
    public void setTipsContent(@StringRes int content) {
        hideTitleContent();
        stepTipsGroup.setVisibility(VISIBLE);
        stepTipsTv.setText(content);
        startAnim(stepTipsMal, stepTipsTv);
    }


    public void setTipsContent(CharSequence content) {
        hideTitleContent();
        stepTipsGroup.setVisibility(VISIBLE);
        stepTipsTv.setText(content);
        startAnim(stepTipsMal, stepTipsTv);
    }

    public void hideTipsContent() {
        stepTipsGroup.setVisibility(GONE);
    }

    /**
     * Mirrors the tip setters: hides the tip group and animates only the title text, passing no
     * icon.
     */
    public void setTitleContent(CharSequence content) {
        hideTipsContent();
        stepTitleTv.setText(content);
        stepTitleGroup.setVisibility(VISIBLE);
        startAnim(null, stepTitleTv);
    }

    public void setTitleContent(@StringRes int content) {
        hideTipsContent();
        stepTitleTv.setText(content);
        stepTitleGroup.setVisibility(VISIBLE);
        startAnim(null, stepTitleTv);
    }


    public void hideTitleContent() {
        stepTitleGroup.setVisibility(GONE);
    }

    /**
     * A null view is skipped. Icon: over 0–233 ms it scales from 0.6 to 1.1 while fading in, then
     * over 233–666 ms it settles to 1.0. Text: hidden until 233 ms, it slides from -8 to 27 px and
     * fades in by 399 ms, then from 400 ms slides back to 0 by 666 ms, so both parts finish
     * together.
     */
    private void startAnim(View mal, View desc) {
        if (mal != null) {
            mal.setAlpha(0);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(mal, scaleX1, scaleY1, alpha);
            animator1.setDuration(233);
            ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(mal, scaleX2, scaleY2);
            animator2.setDuration(433);
            animator2.setStartDelay(233);
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }
        if (desc != null) {
            // Alpha is zeroed first so the text stays hidden through the 233 ms start delay
            // instead of showing at full opacity.
            desc.setAlpha(0);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(desc, translate1, alpha);
            animator1.setStartDelay(233);
            animator1.setDuration(166);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(desc, "translationX", 27, 0);
            animator2.setStartDelay(400);
            animator2.setDuration(266);
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
