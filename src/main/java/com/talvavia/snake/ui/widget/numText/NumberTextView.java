/*
 * Custom View that draws an integer as a row of digit bitmaps scaled to the view's height, with
 * dividerWidth pixels between digits. setNumber drops stale bitmaps, then loadData tries a
 * cache-only LoadTask synchronously. On a miss it repeats the load with decoding in an Rx chain
 * composed with RxHelper.ioToMain, after disposing any earlier chain. A result is accepted only if
 * it still matches the current number; onMeasure then sizes the width from the bitmaps and onDraw
 * lays them out left to right. numbersRes must be set before setNumber, or no digit resolves.
 */
package com.talvavia.snake.ui.widget.numText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.rxjava.RxHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class NumberTextView extends View {

    private int number;
    private int numberHeight;
    private int dividerWidth = 0;
    /**
     * Number whose bitmaps are in numBmps. setNumber resets it to -1 before loading, so it equals
     * number only after the consumer accepts a complete result.
     */
    private int loadedNumber;

    private ArrayList<Bitmap> numBmps = new ArrayList<>();

    private Disposable disposable;

    private int[] numbersRes;

    public NumberTextView(Context context) {
        this(context, null);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberTextView);
        dividerWidth = ta.getDimensionPixelSize(R.styleable.NumberTextView_divider_width, 0);
        ta.recycle();
    }

    private void loadData() {
        Consumer<LoadTask> consumer = new Consumer<LoadTask>() {
            @Override
            public void accept(LoadTask loadTask) throws Exception {
                // Drops results for a number that a later setNumber call has replaced.
                if (loadTask.numbers == number) {
                    // A size mismatch means some digit failed to decode and the fresh task's bmps
                    // stayed empty; for 105 that is 0 against 3 characters, so loading is retried
                    // after one second.
                    if (String.valueOf(number).length() == loadTask.bmps.size()) {
                        loadedNumber = loadTask.numbers;
                        numBmps.clear();
                        numBmps.addAll(loadTask.bmps);
                        try {
                            requestLayout();
                            invalidate();
                        } catch (Exception e) {
                            CrashLog.logException(e);
                        }
                    } else {
                        //异常的情况，新的数字没有加载完成，延迟重试一下
                        postDelayed(() -> loadData(), 1000);
                    }
                }
            }
        };

        LoadTask syncLoadTask = new LoadTask(number, numbersRes);
        // Cache-only pass: when every digit is already cached, the result is applied at once with
        // no asynchronous work.
        if (syncLoadTask.load(true)) {
            try {
                consumer.accept(syncLoadTask);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // Kept so the next setNumber can dispose this chain before starting another.
            disposable = Observable.just(syncLoadTask)
                    .map(loadTask -> {
                        loadTask.load(false);
                        return loadTask;
                    })
                    .compose(RxHelper.ioToMain())
                    .subscribe(consumer);
        }
    }

    /**
     * Scales the width by target height over bitmap height, keeping the aspect ratio; a 40x80
     * digit at height 120 gets scale 1.5 and width 60.
     */
    private int getNumberWidth(Bitmap bitmap, int measuredHeight) {
        float scaleY = 0.5f;
        try {
            scaleY = measuredHeight * 1.0f / bitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) (bitmap.getWidth() * scaleY);
    }

    /**
     * Adds a divider before every digit after the first non-zero width. Three digits 60 wide with
     * divider 4 give 60+4+60+4+60 = 188, and zero-height bitmaps add nothing.
     */
    private int onMeasureWidth(int height) {
        int resultWidth = 0;
        for (Bitmap bitmap : numBmps) {
            if (resultWidth > 0) {
                resultWidth += dividerWidth;
            }
            if (bitmap.getHeight() != 0) {
                resultWidth += getNumberWidth(bitmap, height);
            }
        }
        return resultWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = 0;
        int tempWidth = 0;
        // Repeats the width walk of onMeasureWidth, so each digit's rectangle ends at the running
        // total and starts tempWidth before it.
        for (Bitmap bitmap : numBmps) {
            try {
                if (measuredWidth > 0) {
                    measuredWidth += dividerWidth;
                }
                if (bitmap.getHeight() != 0) {
                    int scaledWidth = getNumberWidth(bitmap, numberHeight);
                    measuredWidth += scaledWidth;
                    tempWidth = scaledWidth;
                } else {
                    tempWidth = 0;
                }
                Rect sfromRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                //目标位置大小，对应要绘制的区域
                Rect dst1 = new Rect(measuredWidth - tempWidth, 0, measuredWidth, numberHeight);
                canvas.drawBitmap(bitmap, sfromRect, dst1, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from the spec size in any mode. Width comes from the loaded bitmaps, so an
        // empty numBmps measures zero wide.
        numberHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(onMeasureWidth(numberHeight), numberHeight);
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        // The measured width depends on the divider, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setNumber(int number) {
        this.number = number;
        if (disposable != null) {
            disposable.dispose();
        }
        // A changed number clears the old digits at once, so they are not drawn while the new ones
        // load.
        if (loadedNumber != number) {
            numBmps.clear();
            requestLayout();
            invalidate();
        }
        loadedNumber = -1;
        loadData();
    }

    public void setNumbersRes(int[] numbersRes) {
        this.numbersRes = numbersRes;
    }
}
