/*
 * Draws a ring countdown from the uptime clock: start records the start time and sets running,
 * each onDraw derives the time left, draws the arc and the rounded-up seconds and redraws after 50
 * ms, and the last frame clears running and calls the end runnable. Detaching clears running,
 * which stops the redraws without that call.
 */
package com.talvavia.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Ring countdown of an ad being played: the arc empties over maxProgress seconds, the remaining
 * seconds are drawn in the middle, and the end runnable runs once when time is up.
 */
public class CountDownView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress;
    private long startTime;
    private boolean running;
    private Runnable endRun;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /**
     * Duration in seconds.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void start(Runnable endRun) {
        this.endRun = endRun;
        this.startTime = SystemClock.uptimeMillis();
        this.running = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long total = maxProgress * 1000L;
        // Before start or after the end, elapsed is 0, so the ring is drawn full with the whole
        // duration as its number.
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        long left = Math.max(0, total - elapsed);
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // Example: maxProgress 5 and 1200 ms elapsed give total 5000 and left 3800, so sweep is
        // 360 × 3800 / 5000 = 273.6 degrees clockwise from the top, and the text is (3800 + 999) /
        // 1000 = 4, a rounded-up second count.
        float sweep = total == 0 ? 0 : 360f * left / total;
        canvas.drawArc(oval, -90, sweep, false, ringPaint);
        String text = String.valueOf((left + 999) / 1000);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
        if (!running) {
            return;
        }
        if (left > 0) {
            postInvalidateDelayed(50);
        } else {
            // running is cleared before the runnable is called, so the end is handled once even if
            // the runnable causes another draw.
            running = false;
            if (endRun != null) {
                endRun.run();
            }
        }
    }
}
