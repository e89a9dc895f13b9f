/*
 * Overlay for the bonus mode. It inflates game_bonus, delegates the countdown to BonusTimeBinder
 * and the banners to BonusTipsBinder, flies an SVGA onto the progress panel, and moves a pointer
 * around an ellipse. The callers drive this order: preTipsBonus shows the start banner, and its
 * endRun starts the fly animation. When that animation finishes it reveals the progress panel.
 * startBonus shows the bonus-start banner and hides the panel, and refreshBonusResult hides the
 * timer, shows the score, and then calls reset. The operating side is read from preferences once
 * in the constructor and mirrors the layout for the whole life of the view.
 */
package com.talvavia.snake.module.game.ui.bonus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.progress.CustomProgressBar;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestDataModel;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.utils.ViewUtils;

public class GameBonusView extends FrameLayout {
    ImageView bonusTitleIv;

    View bonusProgressBg;

    CustomProgressBar bonusProgressBar;
    TextView bonusProgressTv;

    SVGABaseView contentSvga;

    View pointerArea;
    SVGABaseView pointerSvga;
    ImageView pointerDescIv;
    ImageView pointerChestIv;

    SVGABaseView bonusFlySvga;


    /**
     * Created on the first fly run and reused afterwards; both its end and cancel callbacks strip
     * its listeners, so each run adds a fresh pair.
     */
    private ValueAnimator animator;
    private boolean isLeft;
    private int degrees;

    private static final String FLY_SVGA = "svga/bonus/bonus_fly.svga";
    private static final String POINTER_SVGA = "svga/bonus/bonus_pointer.svga";
    private static final String CONTENT_SVGA = "svga/bonus/bonus_content_show.svga";


    /**
     * Zero means not yet measured; refreshPointer fills these from pointerArea's size on first
     * use.
     */
    private int centerX;
    private int centerY;
    /**
     * Horizontal and vertical ellipse radii: the desc/chest images use the XR/YR desc pair and the
     * pointer SVGA uses the wider pointer pair.
     */
    private int pointerDescXR;
    private int pointerDescYR;
    private int pointerXR;
    private int pointerYR;

    /**
     * Half widths and heights of the pointer images, subtracted so each view is centred on its
     * ellipse point.
     */
    private int pointerDRW;
    private int pointerDRH;

    private int pointerCRW;
    private int pointerCRH;

    private int pointerSRW;
    private int pointerSRH;

    private BonusTimeBinder bonusTimeBinder;
    private BonusTipsBinder bonusTipsBinder;

    public GameBonusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.game_bonus, this);

        bonusFlySvga = ViewUtils.find(this, R.id.bonus_fly_svga);

        bonusProgressBg =  ViewUtils.find(this, R.id.bonus_progress_bg);
        bonusProgressBar =  ViewUtils.find(this, R.id.bonus_progress_bar);
        bonusProgressTv =  ViewUtils.find(this, R.id.bonus_progress_tv);

        bonusTitleIv =  ViewUtils.find(this, R.id.bonus_title_iv);


        contentSvga =  ViewUtils.find(this, R.id.bonus_content_svga);

        pointerArea =  ViewUtils.find(this, R.id.bonus_pointer_area);
        pointerSvga =  ViewUtils.find(this, R.id.bonus_pointer);
        pointerDescIv = ViewUtils.find(this, R.id.bonus_pointer_desc_iv);
        pointerChestIv = ViewUtils.find(this, R.id.iv_pointer_chest);

        bonusTimeBinder = new BonusTimeBinder(this);
        bonusTipsBinder = new BonusTipsBinder(this);

        bonusProgressBar.setProgressCircle(true);
        bonusProgressBar.setBgColor(Color.parseColor("#253070"));
        bonusProgressBar.setDrawColor(Color.parseColor("#FFE200"));

        pointerDescXR = getResources().getDimensionPixelSize(R.dimen.qb_px_240);
        pointerXR = getResources().getDimensionPixelSize(R.dimen.qb_px_300);
        pointerDescYR = getResources().getDimensionPixelSize(R.dimen.qb_px_80);
        pointerYR = getResources().getDimensionPixelSize(R.dimen.qb_px_140);

        // Defaults to the left side when the preference is absent.
        isLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        checkOperateView(isLeft);
        fillDisplayCutoutScreen(isLeft);

        // Tilts the fly SVGA by 60 degrees, or -60 and mirrored through scaleX -1 on the right
        // side, matching the direction used in startToShowProgress.
        degrees = isLeft ? 60 :-60;
        bonusFlySvga.setRotation(degrees);
        bonusFlySvga.setScaleX( isLeft ? 1 : -1);
    }

    /**
     * For the right side, re-anchors the progress panel to the parent's right edge and zeroes both
     * margins; the left side keeps the XML constraints.
     */
    private void checkOperateView(boolean isLeft){
        if(!isLeft){
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bonusProgressBg.getLayoutParams();

            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;

            lp.leftMargin = 0;
            lp.rightMargin = 0;

            bonusProgressBg.setLayoutParams(lp);
        }
    }

    /**
     * On a screen with a display cutout, the cutout height plus a small spacing dimension becomes
     * the margin on the operating side. This runs after checkOperateView, so on the right it
     * replaces the zeroed right margin.
     */
    private void fillDisplayCutoutScreen(boolean isLeft){
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            int toolBarTopHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_4);
            int extraSize = screenProvider.getDisplayCutoutHeightPx();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bonusProgressBg.getLayoutParams();
            if(isLeft){
                lp.leftMargin = toolBarTopHeight + extraSize;
            }else{
                lp.rightMargin = toolBarTopHeight + extraSize;
            }
            bonusProgressBg.setLayoutParams(lp);
        }
    }

    private void startToShowProgress(){
        bonusFlySvga.setVisibility(VISIBLE);
        bonusFlySvga.loadFromAsset(FLY_SVGA);


        // Sign factor that mirrors the horizontal offset for the right side.
        float xOx0 = isLeft ? 1 : -1;
        double degree = Math.toRadians(degrees);
        float x1 = bonusFlySvga.getX();
        float y1 = bonusFlySvga.getY();
        // Aim point: the panel's left edge on the left side, or its horizontal middle on the
        // right, at the panel's top.
        float xOx0H = bonusProgressBg.getX() + (isLeft ? 0 :bonusProgressBg.getWidth() * 0.5f);
        float x0y0H = bonusProgressBg.getY();
        // Offsets the target by the SVGA's height along the tilt. For example, with a height of
        // 100 on the left side, cos 60° = 0.5 and sin 60° ≈ 0.866 give x0 = aimX + 50 and y0 =
        // aimY − 86.6. On the right, -60° with factor -1 gives x0 = aimX − 50 and the same y0.
        float x0 = (float) (xOx0H + (bonusFlySvga.getHeight()*Math.cos(degree) * xOx0));
        float y0 = (float) (x0y0H - (bonusFlySvga.getHeight()*Math.sin(degree) * xOx0));
        if(null==animator){
            animator= ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
        }

        // x moves 1.5 times as fast and is clamped, so it reaches x0 once the value hits 2/3,
        // while y follows the value all the way. At a value of 0.5, x has covered 75% of its path
        // and y 50%.
        animator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            float temp = value*1.5f;
            temp = temp>1 ?1 : temp;
            float x = x1+(x0-x1)*temp;
            float y = y1+(y0-y1)*value;
            bonusFlySvga.setX(x);
            bonusFlySvga.setY(y);
        });

        // Both the cancel and end callbacks return the SVGA to its start point and hide it, so a
        // later run begins from the same spot.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                bonusFlySvga.setX(x1);
                bonusFlySvga.setY(y1);
                bonusFlySvga.setVisibility(INVISIBLE);
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bonusFlySvga.setX(x1);
                bonusFlySvga.setY(y1);
                bonusFlySvga.setVisibility(INVISIBLE);
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();

                // Only the end callback reveals the progress panel and plays the content SVGA; a
                // cancel does not.
                bonusProgressBg.setVisibility(VISIBLE);
                contentSvga.loadFromAsset(CONTENT_SVGA);
            }
        });

        animator.start();
    }

    /**
     * 隐藏指示器
     */
    public void hidePointer() {
        pointerArea.setVisibility(INVISIBLE);
        pointerSvga.stopAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a fly run still in progress when the view leaves the window, so its callbacks no
        // longer touch the views.
        if(null!=animator){
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * 刷新奖励积分
     */
    public void refreshBonusResult(int result){
        // Hides the timer, shows the score banner, and passes reset as endRun so the whole overlay
        // clears 3000 ms later.
        bonusTimeBinder.hideTimeView();
        bonusTipsBinder.refreshScoreTips(BonusTipsBinder.TypeBonusResult, result, this::reset);
    }

    /**
     * 刷新进度条
     */
    public void refreshContentProgress(float progress, int curLen, int endLen){
        bonusProgressBar.setProgress(progress);
        // With curLen 12 and endLen 30, shows "12/" in yellow followed by "30" in the default
        // colour.
        bonusProgressTv.setText(Html.fromHtml("<font color='#FFEA43'>"+curLen+"/</font>"+endLen));
    }

    /**
     * 刷新指示器
     */
    public void refreshPointer(double radians, boolean isProgressNeedShow, ChestDataModel chestDataModel){
        // The first call after the area is hidden shows it and starts the pointer animation; later
        // calls only reposition.
        if(pointerArea.getVisibility()!= VISIBLE){
            pointerArea.setVisibility(VISIBLE);
            pointerSvga.loadFromAsset(POINTER_SVGA);
        }

        // If the area has not been laid out yet, its width is 0 and measurement is retried on the
        // next call.
        if(centerX==0 ||centerY ==0){
            centerX = pointerArea.getWidth()/2;
            centerY = pointerArea.getHeight()/2;

            pointerDRW = pointerDescIv.getWidth()/2;
            pointerDRH = pointerDescIv.getHeight()/2;

            pointerSRW = pointerSvga.getWidth()/2;
            pointerSRH = pointerSvga.getHeight()/2;


            pointerCRW = pointerChestIv.getWidth() / 2;
            pointerCRH = pointerChestIv.getHeight() / 2;
        }
        // Places each image's centre on an ellipse around the area centre: at radians 0 the desc
        // image sits pointerDescXR to the right of centre at centerY. The chest image uses the
        // same radii, and only one of the two is visible.
        pointerDescIv.setX((float)(centerX+pointerDescXR*Math.cos(radians)-pointerDRW));
        pointerDescIv.setY((float)(centerY+pointerDescYR*Math.sin(radians)-pointerDRH));

        pointerChestIv.setX((float)(centerX+pointerDescXR*Math.cos(radians)-pointerCRW));
        pointerChestIv.setY((float)(centerY+pointerDescYR*Math.sin(radians)-pointerCRH));

        // chestDataModel is read only when isProgressNeedShow is true, so it may be null
        // otherwise.
        boolean mIsShowChestImg = isProgressNeedShow && chestDataModel.state != ChestDataModel.StateNone;
        pointerDescIv.setVisibility(mIsShowChestImg ? GONE : VISIBLE);
        pointerChestIv.setVisibility(mIsShowChestImg ? VISIBLE : GONE);

        pointerSvga.setX((float)(centerX+pointerXR*Math.cos(radians)-pointerSRW));
        pointerSvga.setY((float)(centerY+pointerYR*Math.sin(radians)-pointerSRH));
        // The SVGA is rotated 90 degrees less than the angle, so at radians 0 its rotation is -90.
        pointerSvga.setRotation((float) Math.toDegrees(radians) - 90);
    }

    /**
     * 刷新弹窗
     */
    public void refreshScoreTips(int type){
        // Uses score -1, so it suits types that show no number.
        this.refreshScoreTips(type, -1);
    }

    /**
     * Hides every part of the overlay; hideTips also drops any pending banner step, so the current
     * banner's endRun does not run.
     */
    public void reset(){
        hidePointer();
        bonusTimeBinder.hideTimeView();
        bonusTipsBinder.hideTips();
        bonusFlySvga.setVisibility(INVISIBLE);
        bonusFlySvga.stopAnimation();
        bonusProgressBg.setVisibility(INVISIBLE);
    }

    /**
     * Cancels a running fly animation first, and its cancel callback resets the fly SVGA. The
     * bonus-start banner then runs, and endRun fires 3000 ms later.
     */
    public void startBonus(Runnable endRun){
        if(null!=animator && animator.isRunning()){
            animator.cancel();
        }
        refreshScoreTips(BonusTipsBinder.TypeProgressEnd,  endRun);
        bonusProgressBg.setVisibility(INVISIBLE);
    }

    public void refreshScoreTips(int type, @Nullable Runnable endRun){
        bonusTipsBinder.refreshScoreTips( type, endRun);
    }

    public void refreshScoreTips(int type, int score){
        bonusTipsBinder.refreshScoreTips( type, score,null);
    }

    /**
     * Shows the start banner with the score; when it ends, the fly animation toward the progress
     * panel begins.
     */
    public void preTipsBonus(int score){
        bonusTipsBinder.refreshScoreTips(BonusTipsBinder.TypeProgressStart, score, this::startToShowProgress);
    }

    /**
     * 刷新时间
     */
    public void refreshBonusTime(int timeSec, boolean isWarning) {
        bonusTimeBinder.refreshBonusTime(timeSec, isWarning);
    }
}
