/*
 * A millisecond countdown dial. startProgress starts a background thread that subtracts real
 * elapsed time from currentProgress about every 14 ms and requests a redraw. Each draw paints one
 * fading pink ring per second of the countdown, then a grey disc with two outline rings, then the
 * remaining seconds as bold white text. The disc and text shrink briefly around each whole second.
 * pause, resume, reset and detaching share currentProgress and isPause with that thread, and
 * generation makes an older thread stop once startProgress is called again.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class ProgressCircleView extends View {


    private final int soldColor = Color.parseColor("#414141");
    private final int soldStokeColor = Color.parseColor("#7c7c7c");
    private final int stokeColor = Color.argb(191, 255, 255, 255);

    private int maxProgress = 5 * 1000;
    private volatile int currentProgress = maxProgress;
    private float defaultRadius = ScreenUtil.dip2px(36.0F);
    private float maxRadius = ScreenUtil.dip2px(56.0F);
    private float radiusRange = ScreenUtil.dip2px(4.0F);
    private float defaultTextSize = ScreenUtil.dip2px(55.0F);
    private float textSizeRange = ScreenUtil.dip2px(10.0F);
    private float defaultStokeSize = ScreenUtil.dip2px(3.0F);
    private static final String TAG = "progress_circle";


    Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Overwritten on every draw with half the view width, so the outermost ring reaches the
        // left and right edges; the dip value from construction is never used for drawing.
        maxRadius = getWidth() / 2;



        // Milliseconds elapsed within the current countdown second, from 0 to 999. With
        // maxProgress 5000 and currentProgress 3870, that is 1130 % 1000 = 130.
        int intLeftProgress = ((maxProgress - currentProgress) % 1000);

        // Zoom peaks at each whole second and fades out within 150 ms on either side
        float zoomPercent = 0;
        // The condition holds when the value is at most 150 or at least 850. Values above 150 fold
        // to their distance from 1000. So 130 gives 1 - 130/150 ≈ 0.13, 900 folds to 100 and gives
        // ≈ 0.33, and 0 gives the full zoom of 1.
        if (!(intLeftProgress - 1000 < -150 && intLeftProgress > 150)) {
            if (intLeftProgress > 150) {
                intLeftProgress = 1000 - intLeftProgress;
            }
            zoomPercent = 1 - intLeftProgress * 1.0f / 150;
        }

        // 绘制波纹, 及现在进度中间的圈圈
        doDrawRippleCircleArray(canvas);

        // Drawn after the ripples so the disc and text sit on top of them.
        drawCountDownTime(canvas, zoomPercent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            // Any running thread sees a count of zero or less on its next unpaused tick. It then
            // posts its callback and exits. Clearing isPause keeps a paused thread from looping
            // forever.
            currentProgress = 0;
        }
        isPause = false;
    }

    /**
     * 显示当前剩余的秒数
     */
    private void drawCountDownTime(Canvas canvas, float zoomPercent) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(soldColor);
        paint.setStyle(Paint.Style.FILL);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // The radius shrinks by up to radiusRange when zoomPercent is 1.
        float realRadius = defaultRadius - zoomPercent * radiusRange;
        canvas.drawCircle(centerX, centerY, realRadius, paint);

        // 绘制实心外边
        paint.setColor(soldStokeColor);
        paint.setStrokeWidth(defaultStokeSize);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so an offset of half the stroke width puts this ring
        // just outside the fill, and 1.5 widths puts the translucent ring directly outside that.
        canvas.drawCircle(centerX, centerY, realRadius +  defaultStokeSize / 2, paint);

        // 绘制透明外边框
        paint.setColor(stokeColor);
        paint.setStrokeWidth(defaultStokeSize);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, realRadius + defaultStokeSize * 1.5f, paint);


        paint.reset();
        paint.setAntiAlias(true);
        float realTextSize = defaultTextSize - (zoomPercent * textSizeRange); // 自由调整放大参数
        paint.setTextSize(realTextSize);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER); // 居中
        // Whole seconds rounded up by truncation plus one: 3870 shows 4, 1 shows 1. An exact 3000
        // shows 4, and zero or a small negative count shows 1.
        String time = String.valueOf(currentProgress / 1000 + 1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative and fm.bottom is positive, so subtracting their midpoint from centerY
        // centres the glyphs vertically.
        int baseline = (int) (centerY - (fm.top / 2 + fm.bottom / 2));
        canvas.drawText(time, centerX, baseline, paint);
    }

    /**
     * 显示并动画
     */
    private void doDrawRippleCircleArray(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // One ring per second of the countdown, drawn from the largest index down so smaller rings
        // paint over larger ones. With maxProgress 5000 and current 3870, i=4 gives progress 1130
        // (percent 0.565) and i=3 gives 130 (0.065). i=2 gives -870 (percent -0.435), which is
        // still drawn, inside the start radius and at full alpha.
        for (int i = maxProgress / 1000 - 1; i >= 0; i--) {

            int progress = (i + 1) * 1000 - currentProgress;
            float percent = progress / 2000f;
            // A ring fades only once its second has begun. Rings not yet reached keep full alpha.
            boolean shrink = progress >= 1;

            // Only rings more than 2000 ms past their start are skipped.
            if (percent > 1) continue;
            drawRippleCircle(canvas, percent, shrink);
        }
    }


    /**
     * 绘画波纹
     */
    private void drawRippleCircle(Canvas canvas, float percent, boolean shrink) {
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;

        // Starts half a stroke beyond the outer edge of the translucent outline, measured from
        // defaultRadius rather than the zoomed radius.
        final float startRadius = defaultRadius + defaultStokeSize * 2.5f;
        final float diff = maxRadius - startRadius;
        final float alpha = shrink ? 1 - percent : 1f;

        // At most 30% of 255, about 76. When fading, it falls linearly with percent, so 0.5 gives
        // 38.
        int colorAlpha = (int) (255 * 0.3 * alpha);
        paint.setARGB(colorAlpha, 0xf5, 0xa9, 0xa9);

        float radius = startRadius + diff * percent;
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    private volatile boolean isPause = false;
    private int generation = 0;

    /**
     * Each call starts a new thread that runs until the count reaches zero or a later call replaces
     * it; the callback then runs once on the UI thread.
     */
    public void startProgress(int s, final Runnable runnable) {
        final int myGeneration;
        // The lock keeps the new count and the new generation consistent with the worker's
        // check-and-subtract.
        synchronized (this) {
            // s is in seconds; the count and the maximum are kept in milliseconds.
            currentProgress = maxProgress = s * 1000;
            myGeneration = ++generation;
        }
        isPause = false;
        new Thread(new Runnable() {
            // Taken when the runnable is built, so the first tick subtracts the time taken to
            // start the thread.
            long lastTime = System.currentTimeMillis();

            @Override
            public void run() {
                while (true) {

                    if (isPause) {
                        // While paused, lastTime tracks the clock, so the paused time is not
                        // subtracted after resume.
                        lastTime = System.currentTimeMillis();
                    } else {
                        long cur = System.currentTimeMillis();
                        long interval = cur - lastTime;
                        boolean finished;
                        synchronized (ProgressCircleView.this) {
                            if (myGeneration != generation) {
                                break;
                            }
                            // Subtracts the measured interval rather than a fixed 14 ms, so sleep
                            // jitter does not make the count drift. A 17 ms gap removes 17.
                            currentProgress -= interval;
                            finished = currentProgress <= 0;
                        }
                        lastTime = cur;
                        postInvalidate();
                        Log.i(TAG, "run");
                        if (finished) {
                            // The callback runs on the UI thread through the view's queue; a null
                            // callback is ignored.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }
                            });
                            break;
                        }
                    }
                    try {
                        // An interrupt is only printed; the loop carries on.
                        Thread.sleep(14);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        }).start();

    }


    public ProgressCircleView(Context context) {
        super(context);
    }

    public ProgressCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    public void reset() {
        synchronized (this) {
            // generation is left unchanged, so a running thread keeps counting from the full
            // value. Once a thread has finished, nothing ticks or redraws until startProgress is
            // called again.
            currentProgress = maxProgress;
        }
        isPause = false;
    }
}
