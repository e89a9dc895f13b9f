/*
 * A custom seek bar that stores its value in an inner ProgressBar and draws an ImageView thumb on
 * top of it. The thumb is placed by setting its left margin in proportion to the progress. Every
 * touch is taken by this view, turned into a progress value from the x position and sent through
 * setProgress. setProgress clamps the value, updates the bar and the thumb, and notifies the
 * listener only when the value changes. onLayout places the thumb again once the widths are known.
 */
package com.talvavia.snake.lib.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class SeekbarView extends FrameLayout {

    private ProgressBar widgetSeekbarBgView;
    private ImageView widgetSeekbarThumbView;
    /**
     * Kept for the resource lookups in change2ChipTransactionStyle.
     */
    private Context context;

    /**
     * Used only as the lower clamp in setProgress; the touch mapping itself always starts at 0.
     */
    private int minProgress = 0;
    private int maxProgress = 100;

    private OnProgressListener onProgressListener;

    public SeekbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        FrameLayout.inflate(context, R.layout.widget_seekbar_layout, this);
        initView();
    }

    /**
     * Maps x onto a track that is the view width minus the thumb width, clamped to that range. For
     * example, width 300 and thumb 20 give a track of 280, so x = 140 with maxProgress 100 gives
     * 50, and any x past 280 gives 100.
     */
    private int getProgressFromTouchEvent(MotionEvent event) {

        float x = event.getX();
        int bgWidth = getWidth();
        int thumbWidth = widgetSeekbarThumbView.getWidth();
        int testWidth = bgWidth - thumbWidth;
        int realWidth = testWidth;
        if (x > testWidth) {
            x = testWidth;
        }
        if (x < 0) {
            x = 0;
        }
        // A zero track, such as before the first layout, keeps the current value instead of
        // dividing by zero.
        if (realWidth == 0) {
            return getProgress();
        }
        int progress = (int) (maxProgress * x / realWidth);

        return progress;
    }

    private void initView() {

        widgetSeekbarBgView = findViewById(R.id.widget_seekbar_bg_view);
        widgetSeekbarThumbView = findViewById(R.id.widget_seekbar_thumb_view);
    }

    /**
     * Uses the same track width as the touch mapping, so the thumb lines up with the finger. For
     * example, progress 50 of 100 on a 280 px track gives a left margin of 140.
     */
    private void setThumbProgress(int progress) {
        int bgWidth = getWidth();
        int thumbWidth = widgetSeekbarThumbView.getWidth();
        int testWidth = bgWidth - thumbWidth;

        // 进度所占的宽度
        int progressWidth = progress * testWidth / maxProgress;
        int leftMargin = ((FrameLayout.LayoutParams) widgetSeekbarThumbView.getLayoutParams()).leftMargin;
        ((FrameLayout.LayoutParams) widgetSeekbarThumbView.getLayoutParams()).leftMargin = progressWidth;
        // This runs from onLayout, so a layout is requested only when the margin actually moves;
        // otherwise each layout pass would schedule another.
        if (leftMargin != progressWidth) {
            widgetSeekbarThumbView.requestLayout();
        }
    }

    public void change2ChipTransactionStyle() {
        widgetSeekbarBgView.setProgressDrawable(context.getResources().getDrawable(R.drawable.widget_seekbar_bg_blue));
        widgetSeekbarThumbView.setImageDrawable(context.getResources().getDrawable(R.drawable.chip_transation_seeb_bar_thumb_view_icon));
        FrameLayout.LayoutParams layoutParams = (LayoutParams) widgetSeekbarThumbView.getLayoutParams();
        layoutParams.width = ScreenUtil.dip2px(23.0F);
        layoutParams.height = ScreenUtil.dip2px(14.0F);
        // setLayoutParams triggers a relayout, and onLayout then places the thumb again using its
        // new width.
        widgetSeekbarThumbView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Widths are zero until layout, so a progress set earlier is only drawn correctly here.
        setThumbProgress(getProgress());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means child views never get touches, and the whole frame acts as the
        // drag surface.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
             case MotionEvent.ACTION_DOWN: {
                 setProgress(getProgressFromTouchEvent(event));
                 break;
             }
            case MotionEvent.ACTION_MOVE: {
                 setProgress(getProgressFromTouchEvent(event));
                 break;
             }
            case MotionEvent.ACTION_UP: {
                 setProgress(getProgressFromTouchEvent(event));
                 if (onProgressListener != null) {
                     onProgressListener.onTouchFinish();
                 }
                 break;
            }
        }
        // Consuming the event keeps the following MOVE and UP events coming to this view after
        // DOWN.
        return true;
    }

    public void setMaxProgress(int progress) {
        this.maxProgress = progress;
        this.widgetSeekbarBgView.setMax(progress);
    }

    /**
     * The change check compares against the bar's value from before the call, so a value that
     * clamps to the same number does not notify the listener.
     */
    public void setProgress(int progress) {
        int oldValue = widgetSeekbarBgView.getProgress();
        if (progress < minProgress) {
            progress = minProgress;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        widgetSeekbarBgView.setProgress(progress);
        setThumbProgress(progress);
        if (oldValue != progress) {
            if (onProgressListener != null) {
                onProgressListener.onProgressChanged(this, progress);
            }
        }
    }

    public int getProgress() {
        return widgetSeekbarBgView.getProgress();
    }

    public interface OnProgressListener {

        void onProgressChanged(SeekbarView seekbar, int progress);

        void onTouchFinish();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public ProgressBar getWidgetSeekbarBgView() {
        return widgetSeekbarBgView;
    }

    public ImageView getWidgetSeekbarThumbView() {
        return widgetSeekbarThumbView;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }
}
