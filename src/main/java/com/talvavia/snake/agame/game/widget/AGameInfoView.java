/*
 * Shows an in-game overlay with the score, combo count, combo timer bar, bonus and warning
 * progress bars and a minute timer, all as child views of an inflated layout. Score and combo
 * numbers are rows of image views, one per digit, where a LevelListDrawable level picks the digit
 * image. The rows are reused from the right and grow on the left when a number has more digits.
 * updateScore animates the shown score toward each new value. updateCombo is meant to be called
 * repeatedly: it keeps the previous kill count in lastUpdateCombo to detect a change or the end of
 * a combo, and reset() clears that state along with the score.
 */
package com.talvavia.snake.agame.game.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

/**
 * The only constructor is the XML one, so init runs once when the view is inflated and every field
 * below is bound there.
 */
public class AGameInfoView extends FrameLayout {

    public ViewGroup killLay;

    public ViewGroup scoreLay;
    protected LinearLayout scoreNumLay;

    public ViewGroup comboLay;
    protected LinearLayout comboNumLay;
    protected ImageView comboProgressImg;
    protected ImageView comboProgressIndicator;
    protected ViewGroup comboProgressLay;
    /**
     * Created on the first updateCombo call and reused afterwards; it is restarted each time the
     * combo count changes.
     */
    protected ValueAnimator comboScaleAnimator;

    protected ViewGroup warningTimeLay;
    protected ProgressBar warningTimeProgress;

    protected ViewGroup bonusTimeLay;
    protected ProgressBar bonusTimeProgress;


    protected TextView killNumTx;

    protected ViewGroup liveTimeLay;
    protected TextView liveTimeMainTx;

    protected TextView coinNumTx;
    public ViewGroup coinLay;

    public ViewGroup comboScoreLay;
    protected LinearLayout comboScoreNumLay;


    /**
     * Bound to the main looper and used in the shown code only to post and cancel
     * comboScoreRunnable.
     */
    protected Handler handler;

    public AGameInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * When ScreenHelper reports a cutout, the left padding is set to the cutout height in pixels,
     * so all inflated children are shifted inward by that much; with no provider the padding is
     * left untouched.
     */
    private void fillDisplayCutoutScreen() {
        // 对刘海屏和水滴刘海屏的适配
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            int cutoutHeigth = screenProvider.getDisplayCutoutHeightPx();
            setPadding(cutoutHeigth, 0, 0, 0);
        }
    }

    private void init() {
        // 兼容刘海屏和水滴刘海屏
        fillDisplayCutoutScreen();
        // Inflating with this view as the root attaches the layout's children directly here, so
        // the findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.agame_info_view, this);

        killLay = (ViewGroup) findViewById(R.id.agame_info_kill_lay);
        killNumTx = (TextView) findViewById(R.id.agame_info_kill_num);

        scoreLay = (ViewGroup) findViewById(R.id.agame_info_score_lay);
        scoreNumLay = (LinearLayout) findViewById(R.id.agame_info_score_num_lay);

        comboLay = (ViewGroup) findViewById(R.id.agame_info_combo_lay);
        comboNumLay = (LinearLayout) findViewById(R.id.agame_info_combo_num_lay);
        comboProgressImg = (ImageView) findViewById(R.id.agame_info_combo_process_bar);
        comboProgressIndicator = (ImageView) findViewById(R.id.agame_info_combo_process_indicator);
        comboProgressLay = (ViewGroup) findViewById(R.id.agame_info_combo_process_lay);

        coinLay = (ViewGroup) findViewById(R.id.agame_info_coin_lay);
        coinNumTx = (TextView) findViewById(R.id.agame_info_coin_num);

        liveTimeLay = (ViewGroup) findViewById(R.id.agame_info_time_alive_lay);
        liveTimeMainTx = (TextView) findViewById(R.id.agame_info_time_alive_main);

        comboScoreLay = (ViewGroup) findViewById(R.id.agame_info_combo_lay_score);
        comboScoreNumLay = (LinearLayout) findViewById(R.id.agame_info_combo_num_score_lay);

        warningTimeLay = (ViewGroup) findViewById(R.id.agame_info_warning_time_lay);
        warningTimeProgress = (ProgressBar) findViewById(R.id.agame_info_warning_time_progress);

        bonusTimeLay = (ViewGroup) findViewById(R.id.agame_info_bonus_time_lay);
        bonusTimeProgress = (ProgressBar) findViewById(R.id.agame_info_bonus_time_progress);

        // Level i holds digit image i, so setLevel(d) for d in 0..9 selects digit d; this drawable
        // is only a template, and each digit view gets its own copy through
        // getConstantState().newDrawable(), so its level can be set independently.
        scoreNumDrawable = new LevelListDrawable();
        for (int i = 0; i < scoreNumResIds.length; i++) {
            scoreNumDrawable.addLevel(i, i, getContext().getResources()
                    .getDrawable(scoreNumResIds[i]));
        }

        comboNumDrawable = new LevelListDrawable();
        for (int i = 0; i < comboNumResIds.length; i++) {
            comboNumDrawable.addLevel(i, i, getContext().getResources()
                    .getDrawable(comboNumResIds[i]));
        }

        handler = new Handler(Looper.getMainLooper());

        // A ClipDrawable with LEFT gravity shows nothing at level 0 and the full width at level
        // 10000, trimming from the right; updateCombo sets this level to draw the remaining combo
        // time.
        comboProgressImg.setImageDrawable(new ClipDrawable(getContext().getResources()
                .getDrawable(R.drawable.shape_corners5_gradient_270_ff9806_fed04f),
                Gravity.LEFT, ClipDrawable.HORIZONTAL));

        // Both combo views start hidden; only updateCombo makes them visible.
        comboLay.setVisibility(GONE);

        comboScoreLay.setVisibility(GONE);
    }

    /**
     * Idempotent: a second call finds the layout already GONE and returns.
     */
    public void hideBonusProgress() {
        if (bonusTimeLay.getVisibility() == GONE) {
            return;
        }

        bonusTimeLay.setVisibility(GONE);
    }

    public void hideWarningProgress() {
        if (warningTimeLay.getVisibility() == GONE) {
            return;
        }

        warningTimeLay.setVisibility(GONE);
    }

    protected ValueAnimator scoreAnimator;
    protected LevelListDrawable scoreNumDrawable;
    protected final int[] scoreNumResIds = new int[]{R.drawable.agame_info_score_num_0,
            R.drawable.agame_info_score_num_1, R.drawable.agame_info_score_num_2,
            R.drawable.agame_info_score_num_3, R.drawable.agame_info_score_num_4,
            R.drawable.agame_info_score_num_5, R.drawable.agame_info_score_num_6,
            R.drawable.agame_info_score_num_7, R.drawable.agame_info_score_num_8,
            R.drawable.agame_info_score_num_9};


    protected LevelListDrawable comboNumDrawable;
    protected final int[] comboNumResIds = new int[]{R.drawable.agame_info_combo_num_0,
            R.drawable.agame_info_combo_num_1, R.drawable.agame_info_combo_num_2,
            R.drawable.agame_info_combo_num_3, R.drawable.agame_info_combo_num_4,
            R.drawable.agame_info_combo_num_5, R.drawable.agame_info_combo_num_6,
            R.drawable.agame_info_combo_num_7, R.drawable.agame_info_combo_num_8,
            R.drawable.agame_info_combo_num_9};

    /**
     * Kill count passed to the previous updateCombo call; an extra score is computed from it when
     * a combo ends.
     */
    protected int lastUpdateCombo = 0;

    /**
     * score is cleared before updateScore(0), so the animation runs from 0 to 0 and shows a single
     * 0 instead of counting down from the old value.
     */
    public void reset() {
        score = 0;
        lastUpdateCombo = 0;
        updateScore(0);
        updateKillNumTx(0);
    }

    protected int score;
    private int startScore;
    private int endScore;

    /**
     * startScore comes from score, which is the value currently on screen, so a call made
     * mid-animation continues from there; e.g. going 0→1000, a new call at a displayed 750 toward
     * 2000 animates 750→2000.
     */
    public void updateScore(int newScore) {
        startScore = score;
        endScore = newScore;

        if (scoreAnimator == null) {
            scoreAnimator = ValueAnimator.ofFloat(0, 1).setDuration(800);
            scoreAnimator.setInterpolator(new DecelerateInterpolator());

            scoreAnimator.addUpdateListener(animation -> {
                float percent = (float) animation.getAnimatedValue();
                // The cast truncates, so the display reaches endScore exactly only at percent 1.
                score = (int) (startScore + (endScore - startScore) * percent);

                setScoreNum(score);
            });
        }

        // Cancel then start restarts the single shared animator from the beginning; its listener
        // reads startScore and endScore, so it picks up the new endpoints.
        scoreAnimator.cancel();
        scoreAnimator.start();
    }

    public void updateKillNumTx(int killNum) {

    }

    public void updateCoin(int coin) {

    }

    /**
     * The clamp caps the value at 5999 s, which is 99:59, so the minute field never needs more
     * than two digits. Example: 125000 ms gives minute 2, second 5 and the text "02:05".
     */
    public void updateAliveTime(int aliveTimeMs) {
        aliveTimeMs = aliveTimeMs > 5999999 ? 5999999 : aliveTimeMs;
        int second = aliveTimeMs / 1000;

        int minute = second / 60;
        second = second % 60;


        // The timer appears for every call that falls in the first second of a minute, and each
        // such call posts its own hide 5000 ms later on this view's queue.
        if (second == 0) {
            liveTimeLay.setVisibility(VISIBLE);
            postDelayed(() -> liveTimeLay.setVisibility(GONE), 5000);
        }

        // Outside that window the text is refreshed only while the layout is still visible.
        if (liveTimeLay.getVisibility() == GONE) {
            return;
        }

        liveTimeMainTx.setText((minute < 10 ? "0" : "") + minute
                + ":" + (second >= 10 ? "" : "0") + second);
    }

    /**
     * 根据数值设置显示的数字图片
     * num   要显示的数字
     */
    protected void setScoreNum(int num) {
        //处理大数字
        if (num > 0) {
            //number 缓存中的number值
            int index = scoreNumLay.getChildCount() - 1;
            // Existing digit views are filled from the rightmost (ones) leftward with num % 10;
            // once num is used up, the leftover views on the left are hidden rather than removed,
            // so they can be reused. Example: 4 views and num 57 → index 3 shows 7, index 2 shows
            // 5, indexes 1 and 0 are hidden. Negative values match neither branch and leave the
            // display unchanged.
            while (index >= 0) {
                ImageView iv = (ImageView) scoreNumLay.getChildAt(index);
                if (num > 0) {
                    iv.getDrawable().setLevel(num % 10);
                    iv.setVisibility(VISIBLE);
                } else {
                    iv.setVisibility(GONE);
                }
                num = num / 10;
                index--;
            }
            // Digits left over after every view is used get new views inserted at index 0, so
            // higher digits end up on the left; with no views, 305 adds 5, then 0 in front of it,
            // then 3 → "305".
            while (num > 0) {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(scoreNumDrawable.getConstantState().newDrawable());
                iv.getDrawable().setLevel(num % 10);
                num = num / 10;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(10), ScreenUtil.dip2px(16));
                params.gravity = Gravity.CENTER_VERTICAL;
                scoreNumLay.addView(iv, 0, params);
            }
        } else if (num == 0) {
            // Zero hides every digit, then shows the leftmost view at level 0, creating it if the
            // row is empty, so a single 0 is displayed.
            int childNum = scoreNumLay.getChildCount();
            int childIndex = 0;
            while (childIndex < childNum) {
                View child = scoreNumLay.getChildAt(childIndex);
                child.setVisibility(GONE);
                childIndex++;
            }
            if (childNum > 0) {
                ImageView iv = (ImageView) scoreNumLay.getChildAt(0);
                iv.getDrawable().setLevel(0);
                iv.setVisibility(VISIBLE);
            } else {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(scoreNumDrawable.getConstantState().newDrawable());
                iv.getDrawable().setLevel(0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(10), ScreenUtil.dip2px(16));
                params.gravity = Gravity.CENTER_VERTICAL;
                scoreNumLay.addView(iv, 0, params);
            }
        }

    }

    /**
     * Uses the same right-to-left reuse as setScoreNum, but with no zero branch: 0 hides every
     * view and adds none. Here it is only called with counts of 2 or more, and the digits are
     * larger (18×28 dp).
     */
    protected void setComboNum(int num) {
        //处理大数字
        //number 缓存中的number值
        int index = comboNumLay.getChildCount() - 1;
        while (index >= 0) {
            ImageView iv = (ImageView) comboNumLay.getChildAt(index);
            if (num > 0) {
                iv.getDrawable().setLevel(num % 10);
                iv.setVisibility(VISIBLE);
            } else {
                iv.setVisibility(GONE);
            }
            num = num / 10;
            index--;
        }
        while (num > 0) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(comboNumDrawable.getConstantState().newDrawable());
            iv.getDrawable().setLevel(num % 10);
            num = num / 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ScreenUtil.dip2px(18), ScreenUtil.dip2px(28));
            params.gravity = Gravity.CENTER_VERTICAL;
            comboNumLay.addView(iv, 0, params);
        }

    }

    /**
     * Uses the same digit scheme with the combo digit images at score size (10×16 dp); it is only
     * called when the extra score is positive.
     */
    protected void setComboScore(int num) {
        //处理大数字
        //number 缓存中的number值
        int index = comboScoreNumLay.getChildCount() - 1;
        while (index >= 0) {
            ImageView iv = (ImageView) comboScoreNumLay.getChildAt(index);
            if (num > 0) {
                iv.getDrawable().setLevel(num % 10);
                iv.setVisibility(VISIBLE);
            } else {
                iv.setVisibility(GONE);
            }
            num = num / 10;
            index--;
        }
        while (num > 0) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(comboNumDrawable.getConstantState().newDrawable());
            iv.getDrawable().setLevel(num % 10);
            num = num / 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(16));
            params.gravity = Gravity.CENTER_VERTICAL;
            comboScoreNumLay.addView(iv, 0, params);
        }
    }

    /**
     * trans is a fraction scaled and truncated to an int, e.g. 0.456 → 45; the first call shows
     * the layout, and hideBonusProgress hides it again.
     */
    public void updateBonusProgress(float trans) {

        if (bonusTimeLay.getVisibility() == GONE) {
            bonusTimeLay.setVisibility(VISIBLE);
        }
        bonusTimeProgress.setProgress((int) (trans * 100));
    }

    /**
     * Works the same way as updateBonusProgress, but for the warning bar, which
     * hideWarningProgress hides.
     */
    public void updateWarningProgress(float trans) {

        if (warningTimeLay.getVisibility() == GONE) {
            warningTimeLay.setVisibility(VISIBLE);
        }
        warningTimeProgress.setProgress((int) (trans * 100));
    }

    public void updateCombo(int killCount, double inComboTime) {

        if (comboScaleAnimator == null) {
            // The scale follows sin(percent·π)·0.15 + 1, so it goes 1 → 1.15 at the midpoint → 1.
            // With the pivot at the bottom-left, the number swells up and to the right and then
            // settles.
            comboScaleAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
            comboScaleAnimator.setInterpolator(new AccelerateInterpolator());

            comboScaleAnimator.addUpdateListener(animation -> {
                comboNumLay.setPivotX(0);
                comboNumLay.setPivotY(comboNumLay.getHeight());

                float percent = (float) animation.getAnimatedValue();
                float scale = (float) (Math.sin(percent * Math.PI) * 0.15f + 1);
                comboNumLay.setScaleX(scale);
                comboNumLay.setScaleY(scale);
            });
        }

        // The combo shows from 2 kills. Digits and the pulse update only when the count differs
        // from the last call, so repeated calls with the same count only move the bar.
        if (killCount >= 2) {
            comboLay.setVisibility(VISIBLE);
            if (lastUpdateCombo != killCount) {
                setComboNum(killCount);

                comboScaleAnimator.cancel();
                comboScaleAnimator.start();
            }

            float progressLayWidth = comboProgressLay.getWidth();
            float progressLayHeight = comboProgressLay.getHeight();

            Drawable progressImgDrawable = comboProgressImg.getDrawable();
            // A stub as wide as the layout's height always stays visible. With width W=200, height
            // H=20 and inComboTime 0.5: clipRange is 180, and the level is (0.5·0.9 + 0.1)·10000 =
            // 5500, so 110 px show. At 0 the bar is full; at 1 only the 20 px stub remains. Before
            // layout, width and height are 0, the division gives NaN, and the cast gives level 0,
            // so the bar is empty.
            float clipRange = progressLayWidth - progressLayHeight;
            int clipLevel = (int) (((1.0 - inComboTime) * clipRange / progressLayWidth
                    + (1f - clipRange / progressLayWidth)) * 10000.0);
            progressImgDrawable.setLevel(clipLevel);

            float indicatorSize = ScreenUtil.dip2px(14);
            // centerX tracks the bar's right edge: 200 − 180·0.5 = 110 in the example above. It
            // runs from W at 0 down to H at 1.
            float centerX = (float) (progressLayWidth - ((progressLayWidth - progressLayHeight)
                    * inComboTime));

            // The 14 dp indicator shows only while it fits between the stub plus half its size and
            // the right end minus half the height and half its size. Otherwise it turns INVISIBLE,
            // which also covers the unlaid-out case where centerX is 0.
            if (centerX >= progressLayHeight + (indicatorSize / 2) &&
                    centerX <= (progressLayWidth - progressLayHeight / 2f - (indicatorSize / 2))) {
                comboProgressIndicator.setVisibility(VISIBLE);
                // The left padding puts the indicator's left edge at centerX minus half its size.
                comboProgressIndicator.setPadding((int) (centerX - (indicatorSize / 2)), 0,
                        (int) (progressLayWidth - (centerX + (indicatorSize / 2))), 0);
            } else {
                comboProgressIndicator.setVisibility(INVISIBLE);
            }
        } else {
            comboLay.setVisibility(GONE);
        }

        int extraScore = 0;
        // An extra score is computed only on the call where the count drops to 0 from a nonzero
        // previous count, using that previous count.
        if (killCount == 0 && lastUpdateCombo != killCount) {
            extraScore = AGameConfig.kill_snake_score_extra(lastUpdateCombo);
        }
        if (extraScore > 0) {
            comboScoreLay.setVisibility(VISIBLE);
            setComboScore(extraScore);

            // The popup is hidden by comboScoreRunnable after 2000 ms.
            handler.postDelayed(comboScoreRunnable, 2000);
        } else {
            // Any call that yields no extra score hides the popup at once and removes a pending
            // hide. The popup therefore lasts until that happens or the runnable fires, whichever
            // comes first.
            comboScoreLay.setVisibility(GONE);
            handler.removeCallbacks(comboScoreRunnable);
        }

        // The count is stored for the next call's change and end-of-combo checks.
        lastUpdateCombo = killCount;
    }

    /**
     * Runs on the main-looper handler to hide the combo score popup.
     */
    protected Runnable comboScoreRunnable = new Runnable() {
        @Override
        public void run() {
            comboScoreLay.setVisibility(GONE);
        }
    };
}
