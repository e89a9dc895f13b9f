/*
 * Drives the boss-fight overlay of a game screen: direction markers for the boss and a prop, a
 * banner tip with an optional number badge, a combo counter and an eat/die tip. The constructor
 * inflates the layout, hides the markers and reads pixel sizes. setSKViewModelProvider then
 * subscribes each widget to its stream on BossViewModel. All later changes come from those
 * observers, which share the lazily built banner animator and the combo hide timer;
 * onDetachedFromWindow releases both.
 */
package com.talvavia.snake.module.game.ui.boss;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.ui.widget.NumberFontView;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.utils.ViewUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BossViewPanel extends FrameLayout {

    ImageView ivBossTips;
    ImageView tvBossNumTips;
    BossDirView vBossDir;

    ImageView ivComboX;
    NumberFontView ivComboNum;
    LinearLayout gpCombo;
    BossDirView vPropDir;
    ImageView ivBossEatDieTips;

    /**
     * Screen-edge codes from getRectBorder, passed to BossDirView.setData to say which side a
     * marker sits on.
     */
    protected final static int Left = 1;
    protected final static int Right = 2;
    protected final static int Top = 3;
    protected final static int Bottom = 4;
    /**
     * Digit width and height for the combo number font; setFont takes height first.
     */
    int mNumW, mNumH;
    /**
     * Slide distance for the banner tip: it enters from +mTranslateW and leaves to -mTranslateW.
     */
    private int mTranslateW;
    private Disposable mComboDisposable;
    private @Nullable
    AnimatorSet mPanelAnimatorSet;

    public BossViewPanel(@NonNull Context context) {
        this(context, null);
    }

    public BossViewPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        FrameLayout.inflate(context, R.layout.layout_game_boss_panel, this);

        ivBossTips = ViewUtils.find(this, R.id.iv_boss_tips);
        tvBossNumTips = ViewUtils.find(this, R.id.tv_boss_num_tips);
        vBossDir = ViewUtils.find(this, R.id.v_boss_dir);
        ivComboX = ViewUtils.find(this, R.id.iv_combo_x);
        ivComboNum = ViewUtils.find(this, R.id.iv_combo_num);
        gpCombo = ViewUtils.find(this, R.id.gp_combo);

        vPropDir = ViewUtils.find(this, R.id.v_prop_dir);

        ivBossEatDieTips = ViewUtils.find(this, R.id.iv_boss_eat_die_tips);

        vBossDir.hideView();
        vPropDir.hideView();

        mNumW = ResHelper.getDimensionPixelSize(R.dimen.qb_px_9);
        mNumH = ResHelper.getDimensionPixelSize(R.dimen.qb_px_10);

        mTranslateW = ResHelper.getDimensionPixelSize(R.dimen.qb_px_200);

        vPropDir.loadImage(R.drawable.ic_boss_prop, R.drawable.ic_boss_prop_arrow);

        ivBossEatDieTips.setVisibility(GONE);
    }


    /**
     * Splits the full circle into four edge sectors using the diagonal angle t = atan(borderH /
     * borderW), which lies between 0 and 90 degrees. Example: borderW 200, borderH 100 gives t ≈
     * 26.6, so 10 is Right, 90 is Top, 200 is Left (up to 206.6) and 250 is Bottom. The angle is
     * taken in degrees from 0 to 360, rising counterclockwise from the right edge.
     */
    private int getRectBorder(int angle) {
        int borderW = BossDirView.getRectW(getWidth());
        int borderH = BossDirView.getRectH(getHeight());
        double tempAngle = Math.toDegrees(Math.atan(borderH * 1.0F / borderW));

        if (tempAngle < 0) {
            tempAngle += 360;
        }
        if (tempAngle > 360) {
            tempAngle -= 360;
        }

        if (angle < tempAngle || angle > 360 - tempAngle) {
            return Right;
        } else if (angle >= tempAngle && angle <= 180 - tempAngle) {
            return Top;
        } else if (angle > 180 - tempAngle && angle <= 180 + tempAngle) {
            return Left;
        } else {
            return Bottom;
        }
    }

    /**
     * Returns every widget to its hidden state and cancels the banner animation; called when a
     * Tips event has code 0.
     */
    private void resetView() {
        ivBossTips.setVisibility(GONE);
        tvBossNumTips.setVisibility(GONE);
        vBossDir.hideView();
        vPropDir.hideView();
        gpCombo.setVisibility(GONE);

        ivBossTips.setAlpha(1);
        ivBossTips.setTranslationX(0);

        ivBossEatDieTips.setVisibility(GONE);

        if (mPanelAnimatorSet != null) {
            mPanelAnimatorSet.cancel();
        }
    }

    /**
     * Builds the animator set once and reuses it. Both animators start together, but the exit one
     * waits 5000 ms: the banner slides in from the right and fades in over 300 ms, stays for about
     * 5 s, then slides left and fades out over 300 ms. A running set is cancelled first so a new
     * tip restarts the timeline. The animators always target ivBossTips, whatever view is passed
     * in.
     */
    private void startAnim(View v) {
        if (mPanelAnimatorSet != null && mPanelAnimatorSet.isRunning()) {
            mPanelAnimatorSet.cancel();
        }

        if (mPanelAnimatorSet == null) {
            mPanelAnimatorSet = new AnimatorSet();

            PropertyValuesHolder ptX = PropertyValuesHolder.ofFloat("translationX", mTranslateW, 0);
            PropertyValuesHolder ptA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
            ObjectAnimator animVal = ObjectAnimator.ofPropertyValuesHolder(ivBossTips, ptX, ptA);
            animVal.setDuration(300);

            ptX = PropertyValuesHolder.ofFloat("translationX", 0, -mTranslateW);
            ptA = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            ObjectAnimator animVal2 = ObjectAnimator.ofPropertyValuesHolder(ivBossTips, ptX, ptA);
            animVal2.setDuration(300);
            animVal2.setStartDelay(5000);

            mPanelAnimatorSet.playTogether(animVal, animVal2);
        }

        mPanelAnimatorSet.start();
        v.setVisibility(VISIBLE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disposing the pending combo timer stops it from touching the view after detach.
        if (mComboDisposable != null) {
            mComboDisposable.dispose();
        }
        mComboDisposable = null;

        if (mPanelAnimatorSet != null) {
            mPanelAnimatorSet.cancel();
            mPanelAnimatorSet.removeAllListeners();
        }
        // Clearing the field makes startAnim build a fresh set if the view is attached again.
        mPanelAnimatorSet = null;
    }


    /**
     * Each observer handles one stream. The two direction streams use a negative angle to mean
     * that the marker is hidden.
     */
    public void setSKViewModelProvider(SKViewModelProvider provider) {

        BossViewModel viewModel = provider.get(BossViewModel.class);

        viewModel.getPropDirRes().observer(res -> {
            vPropDir.loadImage(res.first, res.second);
        });

        viewModel.getBossDirRes().observer(res -> {
            vBossDir.loadImage(res, R.drawable.boss_dir);
        });

        viewModel.getBossDir().observer(angle -> {
            if (angle < 0) {
                vBossDir.hideView();
            } else {
                vBossDir.setData(angle, this, getRectBorder(angle));
            }
        });

        viewModel.getBossPropDir().observer(angle -> {
            if (angle < 0) {
                vPropDir.hideView();
            } else {
                vPropDir.setData(angle, this, getRectBorder(angle));
            }
        });

        viewModel.getBossTips().observer(res -> {
            LogUtils.d("BossViewModel", " BossTips ", res);
            ivBossTips.setVisibility(VISIBLE);
            // Undoes any fade or offset left by an earlier startAnim, so a static tip is fully
            // visible.
            ivBossTips.setAlpha(1);
            ivBossTips.setTranslationX(0);
            ivBossTips.setImageResource(res.second);

            // Only values from 1 to 10 index sNumRes; 0, negative or larger values hide the badge.
            boolean bNum = res.first > 0 && res.first <= 10;
            tvBossNumTips.setVisibility(bNum ? VISIBLE : GONE);
            if (bNum) {
                tvBossNumTips.setImageResource(BossResDef.sNumRes[res.first]);
            }
        });

        viewModel.getTips().observer(res -> {
            LogUtils.d("BossViewModel", " Tips ", res);
            tvBossNumTips.setVisibility(GONE);

            // Codes 2 to 4 show an animated tip and 0 clears the panel. Any other code only hides
            // the number badge.
            switch (res.first) {
                case 2:
                case 3:
                case 4:
                    ivBossTips.setImageResource(res.second);
                    startAnim(ivBossTips);
                    break;

                case 0:
                    resetView();
                    break;
            }
        });


        viewModel.getComboTips().observer(res -> {
            if (res > 0) {
                gpCombo.setVisibility(VISIBLE);
                // Font and multiplier icon change with the count: 1 to 10 is level 0, 11 to 20 is
                // level 1, and above 20 is level 2. For example, 15 selects sComboLevel2 and
                // sComboLevel[1].
                int level = 0;
                ivComboNum.setFont(mNumH, mNumW, BossResDef.sComboLevel1);

                if (res > 10) {
                    ivComboNum.setFont(mNumH, mNumW, BossResDef.sComboLevel2);
                    level = 1;
                }
                if (res > 20) {
                    ivComboNum.setFont(mNumH, mNumW, BossResDef.sComboLevel3);
                    level = 2;
                }

                ivComboX.setImageResource(BossResDef.sComboLevel[level]);
                ivComboNum.setNum(res);
                // Replacing the timer on each update means the combo group hides 5 s after the
                // latest count, not the first.
                if (mComboDisposable != null) {
                    mComboDisposable.dispose();
                }
                mComboDisposable = RxSchedulers.runUI(() -> gpCombo.setVisibility(GONE), 5000, TimeUnit.MILLISECONDS);
            } else {
                gpCombo.setVisibility(GONE);
            }
        });

        viewModel.getBossEatTips().observer(s -> {
            ivBossEatDieTips.setVisibility(VISIBLE);
            // The hide timer is registered with the view model, so it is disposed together with
            // the model's other subscriptions.
            viewModel.addDispose(RxSchedulers.runUI(() -> ivBossEatDieTips.setVisibility(GONE), 5000, TimeUnit.MILLISECONDS));
        });
    }

}
