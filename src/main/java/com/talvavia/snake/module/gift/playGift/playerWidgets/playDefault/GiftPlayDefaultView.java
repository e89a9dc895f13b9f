/*
 * Plays a flying-gift animation: the gift image and count are loaded into an inflated layout, then
 * a 2.5-second ValueAnimator drives it. Each frame the animated value (elapsed seconds, 0 to 2.5)
 * is mapped to an X translation, a Y translation along an arc, and a scale pulse. runAnimation
 * starts the sequence when data has a non-empty display image and otherwise reports failure;
 * startAnim picks a random horizontal offset and arc height for each play. Ending or cancelling
 * the animator calls onStop, which hides the layout before the base class's stop handling, and
 * resetConfig and recycleAnim detach listeners and clear the image for reuse.
 */
package com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.model.GiftDefine;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.DefaultPlayData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.NumberFontView;

import java.util.Random;

/**
 * 飞礼物View
 */

public class GiftPlayDefaultView extends GiftPlayBaseView<DefaultPlayData> {

    /**
     * Peak extra scale added during the pulse, so the view grows to 1.3 times its size at the
     * apex.
     */
    static final float ScaleRange = 0.3f;
    LinearLayout layoutRoot;
    ImageView imageView;

    NumberFontView numberFontView;

    public GiftPlayDefaultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    ValueAnimator valueAnimator;

    /**
     * Fraction of screen width the path extends beyond each screen edge; it also bounds
     * randomXOffset to about ±0.1.
     */
    float XRange = 0.1f;

    // 三次缓动曲线：4 * (t - 0.5)^3 + 0.5，t 为归一化后的时间
    private float functionA(float x) {
        // With timeScale 2 and inputs 0 to 2.5, t runs from 0 to 1.25: t=0 gives 0, t=0.5 gives
        // 0.5, t=1 gives 1, and t=1.25 overshoots to about 2.19.
        float timeRate = x / timeScale;
        float y = (float) (4 * Math.pow((timeRate - 0.5f), 3) + 0.5f);
        return y;
    }

    /**
     * Turns eased progress into a parabolic height factor: a=0 and a=1 give 0, and a=0.5 (reached
     * at value 1.0) gives the peak of 1.
     */
    private float functionB(float x) {
        float a = functionA(x);
        float y = (float) (-4 * Math.pow((a - 0.5f), 2) + 1);
        return y;
    }

    /**
     * Divides elapsed seconds, so the eased curve reaches 1 at value 2.0, before the 2.5-second
     * animator ends.
     */
    float timeScale = 2;

    int offsetX;
    float randomXOffset;

    /**
     * Horizontal path for gifts sent by the local user, moving right to left: with randomXOffset
     * 0, eased progress 0 gives a=1 and X = 1.1 * screenWidth, and progress 1 gives a=0 and X =
     * -offsetX - 0.1 * screenWidth, from just past the right edge to past the left.
     */
    private float functionXByMe(float x) {
        float a = 1 - functionA(x) + randomXOffset;
        float u;
        u = ((XRange * 2 + 1) * screenWidth + offsetX) * a;
        float y = u - offsetX - XRange * screenWidth;
        return y;
    }

    /**
     * Mirror of functionXByMe for other senders: the same span is crossed left to right, with
     * randomXOffset subtracted instead of added.
     */
    private float functionXByOther(float x) {
        float a = functionA(x) - randomXOffset;
        float u;
        u = ((XRange * 2 + 1) * screenWidth + offsetX) * a;
        float y = u - offsetX - XRange * screenWidth;
        return y;
    }

    //控制飞出的高度，系数越大飞的越高
    float baseHeightRatio = 0.4f;
    /**
     * Random extra arc height chosen per play, in [0.15, 0.25) of screen height.
     */
    float heightRatio;
    int offsetY;

    /**
     * At the ends of the arc (functionB 0) the view sits at 0.6 * screenHeight - offsetY; at the
     * apex it rises a further heightRatio * screenHeight.
     */
    private float functionH(float x) {
        float baseH = screenHeight * baseHeightRatio;
        float addH = screenHeight * heightRatio;

        return screenHeight - (baseH + addH * functionB(x)) - offsetY;
    }

    ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is elapsed time in seconds, from 0 to 2.5.
            float value = (float) animation.getAnimatedValue();
            animImageView(value);
        }
    };
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Both a normal end and a cancel hide the layout through onStop.
            onStop();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onStop();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private void animImageView(float value) {
        if (data == null) {
            return;
        }
        // Made visible on each frame, since onStop leaves it GONE.
        layoutRoot.setVisibility(View.VISIBLE);
        layoutRoot.setTranslationX(data.sendByMe ? functionXByMe(value) : functionXByOther(value));
        layoutRoot.setTranslationY(functionH(value));

        float scale = functionScale(value);
        layoutRoot.setScaleX(scale);
        layoutRoot.setScaleY(scale);
        // Only plays sourced from Unity force a layout pass on every frame.
        if (data.playFromUnity) {
            layoutRoot.requestLayout();
        }
    }

    /**
     * Scale pulse around the arc apex at value 1.0: it stays 1 until 0.8, rises linearly to 1.3 at
     * 1.0, falls back to 1 at 1.2, and then stays 1; for example, value 0.9 gives 1 + 5 * 0.1 *
     * 0.3 = 1.15.
     */
    private float functionScale(float value) {
        float base = 1;
        if (Float.compare(value, 0.8f) < 0) {
            return base;
        } else if (Float.compare(value, 1f) < 0) {
            //1/0.2;
            float k = 5;
            return base + k * (value - 0.8f) * ScaleRange;
        } else if (Float.compare(value, 1.2f) < 0) {
            float k = 5;
            return base + k * (1 - value) * ScaleRange + ScaleRange;
        }
        return base;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.send_gift_play_default, this);
        layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        imageView = (ImageView) findViewById(R.id.default_img);
        numberFontView = (NumberFontView) findViewById(R.id.view_number);
        numberFontView.setFont(getResources().getDimensionPixelSize(R.dimen.qb_px_33), getResources().getDimensionPixelSize(R.dimen.qb_px_24), GiftDefine.SEND_GIFT_NUM_RES);
    }

    private void startAnim(String url, int num) {
        ImageLoaderUtil.loadNormalImage(url, imageView);
        numberFontView.setNum(num);
        // A previous run is cancelled before the field is reused; its update listeners are removed
        // first so the old animator stops moving layoutRoot.
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
        }
        float totalTime = 2500f;
        // A single value makes the animator run from 0 to 2.5, so the animated value equals
        // elapsed seconds over the 2500 ms duration.
        valueAnimator = ValueAnimator.ofFloat(totalTime / 1000);
        valueAnimator.setDuration((long) totalTime);
        valueAnimator.addUpdateListener(animatorUpdateListener);
        Random random = new Random();
        // nextFloat is in [0, 1), so the offset lies in (-0.1, 0.1].
        randomXOffset = (1.0f - 2.0f * random.nextFloat()) * XRange;
        heightRatio = 0.15f + random.nextFloat() * 0.1f;
        offsetX = getResources().getDimensionPixelSize(R.dimen.qb_px_100);
        offsetY = getResources().getDimensionPixelSize(R.dimen.qb_px_100);
        valueAnimator.addListener(animatorListener);

        requestLayout();
        // Places the view at its starting point at once, so it does not show at its layout
        // position before the first animator frame.
        animImageView(0f);
        // Starting is posted so it runs after the requested layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                if (valueAnimator != null) {
                    valueAnimator.start();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        layoutRoot.setVisibility(GONE);
        super.onStop();
    }

    @Override
    public void recycleAnim() {
        super.recycleAnim();
        // Releases the gift bitmap so a recycled view holds no image.
        imageView.setImageBitmap(null);
    }

    @Override
    protected void resetConfig() {
        super.resetConfig();
        if (valueAnimator != null) {
            // Detaching both kinds of listener keeps a running animator from moving this view or
            // calling onStop after the reset.
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
        }
    }

    @Override
    protected void runAnimation() {
        // Needs both play data and a non-empty image URL; otherwise the base class's failure path
        // runs.
        if (data != null && !TextUtils.isEmpty(data.mDisplayImg)) {
            startAnim(data.mDisplayImg, data.sendNum);
        } else {
            onFailed();
        }
    }
}
