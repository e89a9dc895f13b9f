/*
 * Builds a dimmed, click-absorbing overlay that points the user at one site card. The caller adds
 * a back button and the card at screen positions it has measured. The card is filled from the
 * first configured site category, and a novice tag, halo, ripple and hand are placed around the
 * card's bottom-right corner. startPointAnima then loops a hand bob and a halo pulse until it is
 * called again or the view is detached. initMainLayout must run before startPointAnima, because it
 * creates ivHand and ivHalo.
 */
package com.talvavia.snake.online.robcoin.ui.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.Locale;

public class RobCoinGuideView extends RelativeLayout {
    private static final int DURATION = 850;
    private AnimatorSet animatorSet;
    private ImageView ivHand;

    public RobCoinGuideView(@NonNull Context context) {
        this(context, null);
    }

    public RobCoinGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#CC000000"));
        // Clickable so the overlay consumes taps instead of passing them to views underneath.
        setClickable(true);
    }

    private void initSiteData(View root) {
        // Reads index 0, so an empty category list throws here.
        RobCoinSiteCate siteCate = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList
                .get(0);
        ImageView ivImage = root.findViewById(R.id.iv_new_bg);
        TextView tvSiteLabel = root.findViewById(R.id.tv_new_site_label);
        TextView tvTip = root.findViewById(R.id.tv_enter_fee_new);
        TextView tvEnterLimit = root.findViewById(R.id.tv_enter_limit_new);

        tvSiteLabel.setText(siteCate.name);
        tvTip.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinTool
                .converHappyCoinUnit(siteCate.enterFee)));

        ImageLoaderUtil.loadNormalImage(siteCate.siteImage, ivImage, R.drawable.robcoin_home_new_site,
                R.drawable.robcoin_home_new_site);

        // upperLimit -1 marks a category with no upper bound, shown as a minimum only; otherwise
        // the text shows the lowLimit-upperLimit range.
        if (siteCate.upperLimit == -1) {
            tvEnterLimit.setText(String.format(Locale.getDefault(), "入场限制:%s以上", RobCoinTool
                    .converHappyCoinUnit(siteCate.lowLimit)));
        } else {
            tvEnterLimit.setText(String.format(Locale.getDefault(), "入场限制:%s-%s", RobCoinTool
                    .converHappyCoinUnit(siteCate.lowLimit), RobCoinTool
                    .converHappyCoinUnit(siteCate.upperLimit)));
        }
    }

    /**
     * position holds left and top margins within this layout, so it needs at least two entries;
     * width and height size the button.
     */
    public void initBackView(int[] position, int width, int height, SingleClickListener onClick) {
        ImageView ivBack = new ImageView(getContext());
        ivBack.setImageResource(R.drawable.robcoin_home_back);
        LayoutParams rlp = new LayoutParams(width, height);
        rlp.leftMargin = position[0];
        rlp.topMargin = position[1];
        ivBack.setOnClickListener(onClick);
        addView(ivBack, rlp);
    }

    private ImageView ivHalo;

    public void initMainLayout(int[] position, int width, int height, SingleClickListener onClick) {
        Context context = getContext();
        View siteView = LayoutInflater.from(context).inflate(R.layout.robcoin_guide_site_view, null
                , false);
        // A fixed id lets the novice tag below use RelativeLayout.BELOW against the card.
        siteView.setId(10001);

        LayoutParams rlp = new LayoutParams(width, height);
        rlp.leftMargin = position[0];
        rlp.topMargin = position[1];
        TouchEffectUtil.addTouchEffect(siteView);
        siteView.setOnClickListener(onClick);
        initSiteData(siteView);
        addView(siteView, rlp);

        // new标签
        ImageView ivNew = new ImageView(context);
        ivNew.setImageResource(R.drawable.robcoin_guide_novice);
        LayoutParams noviceLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        int dip2px = ScreenUtil.dip2px(4.5f);
        noviceLp.leftMargin = position[0] - dip2px * 2;
        // Example: if dip2px(4.5f) gives 9 px, the tag sits 18 px left of the card and overlaps it
        // upward by 9/2 = 4 px.
        noviceLp.topMargin = -dip2px / 2;
        noviceLp.addRule(RelativeLayout.BELOW, siteView.getId());
        addView(ivNew, noviceLp);

        // 气泡高亮
        ivHalo = new ImageView(context);
        ivHalo.setId(10002);
        ivHalo.setImageResource(R.drawable.robcoin_guide_halo);
        int haloSize = ScreenUtil.dip2px(50);
        int haloOffset = ScreenUtil.dip2px(10);
        LayoutParams haloLp = new LayoutParams(haloSize, haloSize);
        // The halo overhangs the card's bottom-right corner by haloOffset; for example, a 300 px
        // card at density 2 gives left = x+300-100+20 = x+220, so its right edge ends 20 px past
        // the card.
        haloLp.leftMargin = position[0] + width - haloSize + haloOffset;
        haloLp.topMargin = position[1] + height - haloSize + haloOffset;
        addView(ivHalo, haloLp);

        // 波纹效果
        RobCoinPointRippleView ripple = new RobCoinPointRippleView(context);
        // The lifecycle must be set first, since setRippleRadius starts the animator with the
        // current lifeCycle.
        ripple.setRippleLifeCycle(DURATION);
        ripple.setRippleRadius(ScreenUtil.dip2px(5), ScreenUtil.dip2px(15));
        LayoutParams rpLp = new LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rpLp.addRule(ALIGN_LEFT, ivHalo.getId());
        rpLp.addRule(ALIGN_TOP, ivHalo.getId());
        // The ripple measures 2*15dp+3dp = 33dp, so an 8dp inset puts its centre at 24.5dp, close
        // to the 50dp halo's centre at 25dp.
        rpLp.topMargin = rpLp.leftMargin = ScreenUtil.dip2px(8);
        addView(ripple, rpLp);

        ivHand = new ImageView(context);
        ivHand.setImageResource(R.drawable.robcoin_guide_hand);
        LayoutParams handLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hand starts 3dp right of and 24dp below the halo's top-left, reusing the halo's
        // computed margins.
        handLp.leftMargin = haloLp.leftMargin + ScreenUtil.dip2px(3);
        handLp.topMargin = haloLp.topMargin + ScreenUtil.dip2px(24);
        addView(ivHand, handLp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every animation here repeats forever, so it has to be cancelled when the view leaves the
        // window.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void startPointAnima() {
        // Cancelling the previous set keeps repeated calls from running two sets on the same
        // views.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        float sY = ivHand.getTranslationY();
        float eY = ivHand.getTranslationY() - ScreenUtil.dip2px(6);
        // sY to eY and back lifts the hand 6dp and returns it within one cycle.
        ObjectAnimator transAnima = ObjectAnimator.ofFloat(ivHand, "translationY", sY, eY, sY);
        transAnima.setDuration(DURATION);
        transAnima.setRepeatCount(ValueAnimator.INFINITE);

        final ValueAnimator scaleAnima = ValueAnimator.ofFloat(0.9f, 1.0f, 0.9f);
        scaleAnima.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = Float.parseFloat(animation.getAnimatedValue().toString());
                ivHalo.setScaleX(scale);
                ivHalo.setScaleY(scale);
            }
        });
        // When the callback reports completion, the listeners are dropped so the animator stops
        // touching ivHalo.
        scaleAnima.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                scaleAnima.removeAllUpdateListeners();
                scaleAnima.removeAllListeners();
            }
        });

        ObjectAnimator alphaAnima = ObjectAnimator.ofFloat(ivHalo, "alpha", 1, 0.6f, 1);
        alphaAnima.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // The set's duration applies to every child, so all three loops share the 850 ms cycle and
        // stay in step.
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(transAnima, scaleAnima, alphaAnima);
        animatorSet.start();
    }
}
