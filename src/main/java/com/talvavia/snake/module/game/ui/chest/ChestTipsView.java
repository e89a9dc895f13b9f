/*
 * Shows a short chest tip: an SVGA animation with one of two text images, which is hidden again
 * after about two seconds. Every timed step goes through one main-thread Handler. hideTips clears
 * that Handler, so starting a new tip or hiding early cancels any pending steps from an earlier
 * tip.
 */
package com.talvavia.snake.module.game.ui.chest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

public class ChestTipsView extends FrameLayout {

    private static final String OPEN_SVGA = "svga/bonus/bonus_tips_show.svga";
    private FrameLayout mFlChestTips;
    private ImageView mIvTips;
    private SVGABaseView mSvgaChestTips;
    /**
     * Posts the delayed reveal and hide steps; it belongs to this view alone, so clearing all of
     * its callbacks is allowed.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final int TypeTips1 = 1;
    private static final int TypeTips2 = 2;

    public ChestTipsView(@NonNull Context context) {
        this(context, null);
    }

    public ChestTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        FrameLayout.inflate(getContext(), R.layout.game_chest_tips, this);

        mFlChestTips = findViewById(R.id.fl_chest_tips);
        mSvgaChestTips = findViewById(R.id.chest_tips_bg);
        mIvTips = findViewById(R.id.iv_chest_tips);
        hideTips();
    }

    public void showTips1() {
        showTips(TypeTips1, this::hideTips);
    }


    public void showTips2() {
        showTips(TypeTips2, this::hideTips);
    }


    /**
     * hideTips runs first so callbacks still pending from an earlier tip cannot reveal or hide
     * this one out of order. The text image stays at alpha 0 until the 200 ms step, which also
     * sets the background. At 2000 ms the panel is made INVISIBLE and the runnable runs. An
     * unknown type leaves the text image GONE but still plays the animation.
     */
    private void showTips(int type, final Runnable runnable) {
        hideTips();
        mSvgaChestTips.setBackgroundResource(0);
        mFlChestTips.setVisibility(VISIBLE);
        mIvTips.setVisibility(GONE);
        mIvTips.setAlpha(0);
        switch (type) {
            case TypeTips1:
                mIvTips.setImageResource(R.drawable.game_chest_tips1);
                mIvTips.setVisibility(VISIBLE);
                break;
            case TypeTips2:
                mIvTips.setVisibility(VISIBLE);
                mIvTips.setImageResource(R.drawable.game_chest_tips2);
                break;
        }

        mSvgaChestTips.loadFromAsset(OPEN_SVGA);
        //延时显示字体
        mMainHandler.postDelayed(() -> {
            mSvgaChestTips.setBackgroundResource(R.drawable.bonus_tips_bg);
            mIvTips.setAlpha(1f);
        }, 200);

        mMainHandler.postDelayed(() -> {
            mFlChestTips.setVisibility(INVISIBLE);
            if (runnable != null) {
                runnable.run();
            }
        }, 2000);
    }

    public void hideTips() {
        mSvgaChestTips.setBackgroundResource(0);
        mSvgaChestTips.stopAnimation();
        mFlChestTips.setVisibility(INVISIBLE);
        // A null token removes every pending callback and message on this Handler.
        mMainHandler.removeCallbacksAndMessages(null);
    }

}
