/*
 * Round signal button drawn from a bitmap, with a dimming pie mask that shrinks clockwise during a
 * five-second cooldown. init must be called with a drawable id first, because onDraw draws nothing
 * while the bitmap is null. coolDown marks the button disabled and runs a ValueAnimator from 0 to
 * 360 degrees that feeds angle and redraws. The flag is cleared when the animation ends, and
 * callers read isDisable to ignore taps in the meantime.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class OCircleBtView extends View {
    private int VIEW_WIDTH = ScreenUtil.dip2px(28.5f);
    private int BITMAP_WIDTH = ScreenUtil.dip2px(26);
    /**
     * The subtraction and halving are done in int arithmetic before the conversion to float, so an
     * odd difference loses its half pixel.
     */
    private float START_X = (VIEW_WIDTH - BITMAP_WIDTH) / 2;
    private Bitmap bitmap;
    private Paint paint;
    private RectF rectF;
    private boolean disable = false;

    private int time = 5000;
    /**
     * Any angle of 0 or less means no cooldown mask. It starts at -1 and is set to -100 when the
     * animation ends.
     */
    private float angle = -1.0F;
    private ValueAnimator anim;

    public OCircleBtView(Context context) {
        super(context);
    }

    public void coolDown() {
        // A second call during a cooldown is ignored, so a running cooldown is never restarted
        // early.
        if (disable) return;
        disable = true;
        // The animator and its listeners are built once and reused for every cooldown.
        if (anim == null) {
            anim = ValueAnimator.ofFloat(0.0F, 360.0F);
            anim.setDuration(time);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float)animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    //负值使onDraw不再绘制冷却遮罩
                    angle = -100;
                    disable = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        // Start is posted to the view's message queue. The cancel ahead of it stops any run still
        // in progress, so the sweep always restarts from 0 degrees.
        post(new Runnable() {
            @Override
            public void run() {
                anim.cancel();
                anim.start();
            }
        });
    }

    public boolean isDisable() {
        return disable;
    }

    public void init(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        paint = new Paint();
        paint.setARGB(60, 0, 0, 0);
        rectF = new RectF(START_X, START_X, START_X + BITMAP_WIDTH, START_X + BITMAP_WIDTH);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, rectF, null);
        // Canvas angles start at 3 o'clock, so subtracting 90 measures from 12 o'clock. At angle
        // 90 the wedge starts at 0 and sweeps 270 degrees, covering the three quarters still
        // cooling; at 360 the sweep is 0.
        if (angle > 0) {
            canvas.drawArc(rectF, angle - 90, 360 - angle, true, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measurement is overridden with a fixed square size, whatever the layout
        // params ask for.
        setMeasuredDimension(VIEW_WIDTH, VIEW_WIDTH);
    }

    public OCircleBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
