/*
 * Draws a skill button in one of two modes chosen by type: a cooldown mode that shades the
 * still-cooling share of a circle, and a fury mode that fills a clipped circle with an animated
 * wave as the fury value rises toward furyEnableValue. Callers set the type and both
 * enable/disable drawables first, since onDraw draws nothing while either drawable is null or the
 * game is not running. State setters such as setCDCoolDown and addFuryCurrentValue change
 * timestamps or values, toggle enabled and post a redraw. onDraw reads the clock and keeps posting
 * invalidates while an animation is in progress. Each switch to enabled runs the runnable given to
 * registerEnable.
 */
package com.talvavia.snake.agame.game.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * 技能按钮
 *
 * 1，CD类型：进入CD后置灰，并逆时针渲染CD进度，CD完毕后恢复可用
 * 2，怒气类型：按怒气比例渲染波纹进度，怒气满后可用
 */

public class ASkillBtView extends AppCompatImageView {
    /**
     * Defaults to 0, which is TYPE_CD; most setters return without effect when it does not match
     * their mode.
     */
    private int type;
    private int skill;
    /**
     * Start of the current cooldown in epoch millis. onDraw treats Long.MAX_VALUE as not started
     * and 0 as finished, because the elapsed fraction then clamps to 0 and 1 respectively.
     */
    private long coolTimestamp;
    private int cd;    //単位：毫秒

    /**
     * Count drawn as "xN" under the icon; Integer.MAX_VALUE or a negative value hides it, and the
     * default 0 shows "x0".
     */
    private int validCount;

    public static final int TYPE_CD = 0;
    public static final int TYPE_FURY = 1;

    private Paint paint;
    private Path path;
    private RectF rectF;
    private LevelListDrawable waveDrawable;
    private Drawable furyDisableDrawable;
    private Drawable furyEnableDrawable;
    private Drawable furyReadyStaticDrawable;
    private Drawable furyReadyDynamicDrawable;
    private Drawable furyReadyDynamicOutDrawable;
    /**
     * Fury needed to become enabled; the spinning ready art is drawn once furyCurrentValue reaches
     * it.
     */
    public float furyEnableValue;
    private float furyCurrentValue;
    /**
     * Start and target bound the running fury animation; the target accumulates every amount
     * passed to addFuryCurrentValue.
     */
    private float startCurrentFuryValue;
    private float targetCurrentFuryValue;
    private ValueAnimator furyAnimator;
    private Runnable runnable;
    private int[] waveResIds = new int[]{
            R.drawable.agame_skill_bt_wave_01,
            R.drawable.agame_skill_bt_wave_02,
            R.drawable.agame_skill_bt_wave_03,
            R.drawable.agame_skill_bt_wave_04,
            R.drawable.agame_skill_bt_wave_05,
            R.drawable.agame_skill_bt_wave_06,
            R.drawable.agame_skill_bt_wave_07,
            R.drawable.agame_skill_bt_wave_08,
            R.drawable.agame_skill_bt_wave_09,
            R.drawable.agame_skill_bt_wave_10,
            R.drawable.agame_skill_bt_wave_11,
    };
    /**
     * Main-thread handler that re-enables the button after a cooldown; setCDBeInOperation clears
     * all its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ASkillBtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);

        path = new Path();
        rectF = new RectF();

        // Eleven wave frames keyed by level 0..10, which onDraw cycles through by time.
        waveDrawable = new LevelListDrawable();
        for (int i = 0; i < waveResIds.length; i++) {
            waveDrawable.addLevel(i, i, getResources().getDrawable(waveResIds[i]));
        }

        furyReadyStaticDrawable = getResources().getDrawable(R.drawable.agame_skill_bt_fury_ready_static);
        furyReadyDynamicDrawable = getResources().getDrawable(R.drawable.agame_skill_bt_fury_ready_dynamic);
        furyReadyDynamicOutDrawable = getResources().getDrawable(R.drawable.agame_skill_bt_fury_ready_dynamic_out);
    }

    /**
     * 增加怒气值（带动画）
     *
     * @param value 增加的怒气值
     */
    public void addFuryCurrentValue(float value) {
        if (type != TYPE_FURY) {
            return;
        }

        // Restarting from the value now shown keeps the bar from jumping back: adding 10 while the
        // display reads 20 on its way to 30 animates from 20 to 40 over 500 ms.
        startCurrentFuryValue = furyCurrentValue;
        targetCurrentFuryValue += value;
        if (furyAnimator == null) {
            furyAnimator = ValueAnimator.ofFloat(0, 1);
            furyAnimator.setDuration(500);
            furyAnimator.setInterpolator(new DecelerateInterpolator());
            furyAnimator.addUpdateListener(animation -> {
                float value1 = (float) animation.getAnimatedValue();
                // The int cast drops fractions, so a target of 12.5 shows as 12 at the end.
                // Enabled is re-set on every frame, so a registered runnable runs on each frame at
                // or above the threshold.
                furyCurrentValue = (int) (startCurrentFuryValue + (targetCurrentFuryValue - startCurrentFuryValue) * value1);
                setEnabled(furyCurrentValue >= furyEnableValue);
            });
        }
        // Cancel then start restarts the 0..1 fraction so the new start/target pair applies from
        // zero.
        furyAnimator.cancel();
        furyAnimator.start();
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing, not even the image from super.onDraw, is drawn while the game is not running.
        if (!AGameState.isGameRunning) {
            return;
        }
        float width = getWidth();
        float height = getHeight();

        if (furyEnableDrawable == null) {
            return;
        }

        if (furyDisableDrawable == null) {
            return;
        }

        // 怒气类型
        if (type == TYPE_FURY) {

            // Three looks: at or above the threshold the ready art spins, at exactly 0 only the
            // disabled art is drawn, and in between a wave fills part of the circle.
            if (furyCurrentValue >= furyEnableValue) {
                // 满怒气：静态底图 + 两层旋转动画
                furyReadyStaticDrawable.setBounds(0, 0, (int) width, (int) height);
                furyReadyStaticDrawable.draw(canvas);

                furyEnableDrawable.setBounds(0, 0, (int) width, (int) height);
                furyEnableDrawable.draw(canvas);

                canvas.save();
                canvas.translate(width * 0.5f, height * 0.5f);
                // The inner ring turns once every 500 ms; the outer ring below turns once every
                // 5000 ms.
                canvas.rotate(System.currentTimeMillis() % 500 / 500f * 360);
                furyReadyDynamicDrawable.setBounds((int) (-width / 2f), (int) (-height / 2f)
                        , (int) (width / 2f), (int) (height / 2f));
                furyReadyDynamicDrawable.draw(canvas);
                canvas.restore();

                canvas.save();
                canvas.translate(width * 0.5f, height * 0.5f);
                canvas.rotate(System.currentTimeMillis() % 5000 / 5000f * 360);
                furyReadyDynamicOutDrawable.setBounds((int) (-width / 2f), (int) (-height / 2f)
                        , (int) (width / 2f), (int) (height / 2f));
                furyReadyDynamicOutDrawable.draw(canvas);
                canvas.restore();
            } else if (furyCurrentValue == 0) {
                furyDisableDrawable.setBounds(0, 0, (int) width, (int) height);
                furyDisableDrawable.draw(canvas);
            } else {
                // Fill fraction of the threshold, e.g. a value of 30 against 75 gives 0.4.
                float realValue = furyCurrentValue / furyEnableValue;

                // 在圆形区域内绘制波纹进度
                canvas.save();
                path.rewind();
                // The radius is 0.3125 × height, so the clip spans 0.1875 to 0.8125 of the height,
                // the same band the wave bounds use.
                path.addCircle(width / 2, height / 2, height / 2 * 0.625f, Path.Direction.CW);
                // If clipPath is unsupported on this canvas, the view moves to a software layer
                // and retries once; a second failure is ignored and the wave is drawn unclipped.
                try {
                    canvas.clipPath(path);
                } catch (UnsupportedOperationException e) {
                    this.setLayerType(LAYER_TYPE_SOFTWARE, null);
                    try {
                        canvas.clipPath(path);
                    } catch (UnsupportedOperationException e1) {

                    }
                }
                // The wave is one circle diameter tall (0.625 × height) with its top at the fill
                // line. For realValue 0.4 the top is at 0.1875 + 0.6 × 0.625 = 0.5625 of the
                // height and the bottom at 1.1875; the part below the circle is clipped away.
                waveDrawable.setBounds((int) (width * 0.1875),
                        (int) (height * (0.1875 + (1 - realValue) * 0.625)),
                        (int) (width * 0.8125),
                        (int) (height * (0.1875 + (2 - realValue) * 0.625)));
                // Frame index 0..10 advances every 50 ms, one pass through the 11 frames per 550
                // ms.
                Integer level = (int) (System.currentTimeMillis() % 550 / 50);
                waveDrawable.setLevel(level);
                waveDrawable.draw(canvas);
                canvas.restore();

                // 遮罩层
                furyDisableDrawable.setBounds(0, 0, (int) width, (int) height);
                furyDisableDrawable.draw(canvas);

                canvas.save();
                // Enabled art shows only below the same fill line, so it rises with the wave over
                // the disabled art.
                canvas.clipRect(0, (float) (height * (0.1875 + (1 - realValue) * 0.625))
                        , width, height);
                furyEnableDrawable.setBounds(0, 0, (int) width, (int) height);
                furyEnableDrawable.draw(canvas);
                canvas.restore();
            }
            // Redraws every frame in fury mode so the wave and the spin keep moving.
            this.postInvalidate();
        }

        super.onDraw(canvas);

        // 绘制有效数
        if (validCount != Integer.MAX_VALUE && validCount >= 0) {
            paint.setARGB(255, 255, 255, 255);
            paint.setTextSize(ScreenUtil.dip2px(10));
            paint.setTextAlign(Paint.Align.CENTER);
            // Baseline at four fifths of the height, nudged down by half the font's bottom metric.
            canvas.drawText("x" + validCount, width / 2, (int) (height * 4 / 5 + (paint.getFontMetrics().bottom / 2)), paint);
        }

        // CD类型
        if (type == TYPE_CD) {
            if (cd > 0) {
                // Elapsed fraction of the cooldown: cd 2000 with 500 ms elapsed gives 0.25. It is
                // negative while coolTimestamp is Long.MAX_VALUE, and above 1 once done or when
                // the timestamp is 0.
                double percent = (System.currentTimeMillis() - coolTimestamp) * 1d / cd;
                // Self-repeating redraws stop once the fraction reaches 1, and only setCDCoolDown
                // turns them on.
                if (enableCoolDownAnimate && percent < 1) {
                    this.postInvalidate();
                }
                // 防越界
                percent = AMathUtil.forceInRange(percent, 0, 1);

                // CD中显示禁用图，CD完毕显示可用图
                if (percent < 1) {
                    furyDisableDrawable.setBounds(0, 0, (int) width, (int) height);
                    furyDisableDrawable.draw(canvas);
                } else {
                    furyEnableDrawable.setBounds(0, 0, (int) width, (int) height);
                    furyEnableDrawable.draw(canvas);
                }

                // 渲染CD动画
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.FILL);
                paint.setARGB(60, 0, 0, 0);
                rectF.set(0, 0, width, height);
                // The shaded wedge starts at 12 o'clock plus the elapsed angle and sweeps the
                // rest: at 0.25 it starts at 3 o'clock and covers 270 degrees back to 12 o'clock.
                float startAngle = (float) (360 * percent);
                // 逆时针
                canvas.drawArc(rectF, -90 + startAngle, 360 - startAngle, true, paint);

            } else {
                // With cd 0 the button always shows the enabled art.
                furyEnableDrawable.setBounds(0, 0, (int) width, (int) height);
                furyEnableDrawable.draw(canvas);
            }
        }
    }

    private boolean enableCoolDownAnimate = false;

    /**
     * Holds the button disabled under a full shade for as long as needed. Clearing pending
     * callbacks stops an earlier cooldown from re-enabling it, and the Long.MAX_VALUE timestamp
     * keeps the fraction at 0.
     */
    public void setCDBeInOperation() {
        if (type != TYPE_CD) {
            return;
        }

        handler.removeCallbacksAndMessages(null);
        coolTimestamp = Long.MAX_VALUE;
        setEnabled(false);
        enableCoolDownAnimate = false;
        this.postInvalidate();
    }

    /**
     * Starts a cooldown now. The handler re-enables the button after cd ms, while onDraw animates
     * the shade separately from the timestamp.
     */
    public void setCDCoolDown() {
        if (type != TYPE_CD) {
            return;
        }
        coolTimestamp = System.currentTimeMillis();
        setEnabled(false);
        enableCoolDownAnimate = true;
        this.postInvalidate();

        // 延迟指定时间后，显示可用状态
        handler.postDelayed(() -> setEnabled(true), cd);
    }

    /**
     * 渲染CD成可用时的状态
     */
    public void setCDCoolDownCompletely() {
        if (type != TYPE_CD) {
            return;
        }

        // Timestamp 0 makes the fraction clamp to 1, so the enabled art is drawn with no shade.
        coolTimestamp = 0;
        setEnabled(true);
        enableCoolDownAnimate = false;
        this.postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Runs the registered callback on every call with true, not only on a change from
        // disabled.
        if (enabled && runnable != null) {
            runnable.run();
        }
    }

    /**
     * Sets the value without animation. Start and target are reset too, so a later
     * addFuryCurrentValue adds to this value, and a running animation is cancelled so it cannot
     * overwrite it.
     */
    public void setFuryCurrentValue(float value) {
        if (type != TYPE_FURY) {
            return;
        }

        furyCurrentValue = value;
        startCurrentFuryValue = value;
        targetCurrentFuryValue = value;
        setEnabled(furyCurrentValue >= furyEnableValue);
        if (furyAnimator != null) {
            furyAnimator.cancel();
        }
        this.postInvalidate();
    }

    public void setFuryEnableValue(float value) {
        if (type != TYPE_FURY) {
            return;
        }

        // Changing the threshold re-checks enabled against the current value at once.
        furyEnableValue = value;
        setEnabled(furyCurrentValue >= furyEnableValue);
        this.postInvalidate();
    }

    /**
     * 置空怒气
     */
    public void setFuryEmpty() {
        setFuryCurrentValue(0);
    }

    /**
     * 怒气置满
     */
    public void setFuryFull() {
        setFuryCurrentValue(furyEnableValue);
    }

    /**
     * 有效数处理
     */
    public void decValidCount() {
        // Integer.MAX_VALUE means the count is not tracked, so it is never decremented.
        if (validCount == Integer.MAX_VALUE) {
            return;
        }

        validCount--;
    }

    /**
     * 资源设置
     */
    public void setEnableDrawableResource(int resId) {
        this.furyEnableDrawable = getResources().getDrawable(resId);
    }

    public void setDisableDrawableResource(int resId) {
        this.furyDisableDrawable = getResources().getDrawable(resId);
    }

    public int getSkill() {
        return skill;
    }

    public void setSkill(int skill) {
        this.skill = skill;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    public void setCd(int cd) {
        // Negative durations become 0, which onDraw treats as no cooldown.
        this.cd = Math.max(cd, 0);
    }

    public void registerEnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
