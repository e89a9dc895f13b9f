/*
 * Shows a timed banner for bonus events. refreshScoreTips first drops any pending banner
 * callbacks, then lays out the content for the given type: either the score group (head image,
 * number, foot image) or a single image. It plays an SVGA intro, fades the content in and sets the
 * static background after 200 ms, and hides the banner after 3000 ms before running the optional
 * endRun. A static flag shared by all instances tracks whether a banner is up.
 */
package com.talvavia.snake.module.game.ui.bonus;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.widget.NumberFontView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.widget.extension.ViewBinder;

public class BonusTipsBinder extends ViewBinder {
    SVGABaseView bonusTipsBg;
    ImageView bonusHeadDescTv;
    NumberFontView bonusNumFv;
    ImageView bonusFootDescTv;
    LinearLayoutCompat bonusTipsScoreGroup;
    ImageView bonusTipsIv;
    ConstraintLayout bonusTipsContent;

    /**
     * Only these four values choose content; any other type leaves both the score group and the
     * single image GONE but still plays the intro and runs both timers.
     */
    public static final int TypeProgressStart = 1;
    public static final int TypeProgressEnd = 2;
    public static final int TypeBonusPreEnd = 3;
    public static final int TypeBonusResult = 4;
    private static final String OPEN_SVGA = "svga/bonus/bonus_tips_show.svga";
    /**
     * Posting to the main looper keeps the delayed steps on the UI thread; hideTips clears every
     * post of this handler by passing null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean isBonusTipsShown = false;

    public BonusTipsBinder(View root) {
        super(root);
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        this.bonusTipsBg =  find(R.id.bonus_tips_bg);
        this.bonusHeadDescTv = find(R.id.bonus_head_desc_tv);
        this.bonusNumFv = find(R.id.bonus_num_fv);
        this.bonusFootDescTv = find(R.id.bonus_foot_desc_tv);
        this.bonusTipsScoreGroup = find(R.id.bonus_tips_score_group);
        this.bonusTipsIv = find(R.id.bonus_tips_iv);
        this.bonusTipsContent = find(R.id.bonus_tips_content);
    }

    public void hideTips(){
        isBonusTipsShown = false;
        bonusTipsContent.setVisibility(View.INVISIBLE);
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static boolean isIsBonusTipsShown() {
        return isBonusTipsShown;
    }

    /**
     * 刷新前置和结算
     */
    public void refreshScoreTips(int type, Runnable endRun){
        // Passes score -1. TypeProgressStart and TypeBonusResult write the score into bonusNumFv,
        // so this overload suits the types that show no number.
        this.refreshScoreTips(type, -1, endRun);
    }

    /**
     * 刷新具体分数
     */
    public void refreshScoreTips(int type, int score, @Nullable Runnable endRun){
        // Dropping the previous banner's callbacks here stops its 3000 ms step from hiding this
        // banner early; that banner's endRun then never runs.
        hideTips();

        isBonusTipsShown = true;
        // The background is cleared so the SVGA intro plays on an empty backdrop until the 200 ms
        // step sets the static image.
        bonusTipsBg.setBackgroundDrawable(null);
        bonusTipsContent.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bonusTipsContent.getLayoutParams();

        // This is the default top margin; only TypeBonusResult overrides it with a smaller one.
        params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_62);
        bonusTipsScoreGroup.setVisibility(View.GONE);
        bonusTipsIv.setVisibility(View.GONE);


        // Alpha 0 keeps whichever part was made visible transparent until the 200 ms step sets it
        // to 1.
        bonusTipsScoreGroup.setAlpha(0);
        bonusTipsIv.setAlpha(0);
        switch (type){
            case TypeProgressStart:
                bonusTipsScoreGroup.setVisibility(View.VISIBLE);
                bonusHeadDescTv.setImageResource(R.drawable.bonus_len_limit);
                bonusNumFv.setNum(score);
                bonusFootDescTv.setImageResource(R.drawable.bonus_unlock_limit);
                break;
            case TypeProgressEnd:
                bonusTipsIv.setVisibility(View.VISIBLE);
                bonusTipsIv.setImageResource(R.drawable.bonus_start);
                break;
            case TypeBonusPreEnd:
                bonusTipsIv.setVisibility(View.VISIBLE);
                bonusTipsIv.setImageResource(R.drawable.bonus_will_close);
                break;
            case TypeBonusResult:
                params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_22);
                bonusTipsScoreGroup.setVisibility(View.VISIBLE);
                bonusHeadDescTv.setImageResource(R.drawable.bonus_get_score);
                bonusNumFv.setNum(score);
                bonusFootDescTv.setImageDrawable(null);
                break;
        }

        // The params are assigned back so the changed top margin is applied to the layout.
        bonusTipsContent.setLayoutParams(params);

        bonusTipsBg.loadFromAsset(OPEN_SVGA);

        mainHandler.postDelayed(()->{
            bonusTipsBg.setBackgroundResource(R.drawable.bonus_tips_bg);
            bonusTipsScoreGroup.setAlpha(1);
            bonusTipsIv.setAlpha(1);
        }, 200);

        // Runs 3000 ms after the call unless hideTips or a newer refreshScoreTips removes it
        // first.
        mainHandler.postDelayed(()->{
            bonusTipsContent.setVisibility(View.INVISIBLE);
            isBonusTipsShown = false;
            if(null!=endRun){
                endRun.run();
            }
        }, 3000);

    }
}
