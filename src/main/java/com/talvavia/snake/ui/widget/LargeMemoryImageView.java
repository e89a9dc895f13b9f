/*
 * An ImageView that loads its background and source from XML attributes as RGB565 drawables. It
 * tries the large attribute first and falls back to the normal one if that attempt throws.
 * Throwables from drawing and from the bitmap and resource setters are logged instead of passed
 * on, and images set as a bitmap or drawable are reported to LargeImgMonitor.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.bitmap.LargeImgMonitor;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.image.transform.BpTransformUtil;

public class LargeMemoryImageView extends AppCompatImageView {

    public LargeMemoryImageView(Context context){
        this(context, null);
    }

    public LargeMemoryImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Background and source are each tried twice; a second failure is passed to CrashLog and the
     * view keeps going.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LargeMemoryImageView);
        Drawable background = null, src = null;

        try {
            // Catching Throwable means errors such as OutOfMemoryError during decoding also
            // trigger the fallback.
            background = BpTransformUtil.getRGB565Drawable(ta.getDrawable(R.styleable.LargeMemoryImageView_large_background), getResources());
            ImageLoaderUtil.loadBackground(background, this);
        } catch (Throwable throwable) {
            try {
                background = BpTransformUtil.getRGB565Drawable(ta.getDrawable(R.styleable.LargeMemoryImageView_normal_background), getResources());
                ImageLoaderUtil.loadBackground(background, this);
            } catch (Throwable t) {
                CrashLog.logException(t);
            }
        }
        try {
            src = BpTransformUtil.getRGB565Drawable(ta.getDrawable(R.styleable.LargeMemoryImageView_large_src), getResources());
            loadImage(src);
        } catch (Throwable throwable) {
            try {
                src = BpTransformUtil.getRGB565Drawable(ta.getDrawable(R.styleable.LargeMemoryImageView_normal_src), getResources());
                loadImage(src);
            } catch (Throwable t) {
                CrashLog.logException(t);
            }
        }
        // Recycled only after both fallbacks, since they read from the same array.
        ta.recycle();
    }

    public void loadImage(String uri) {
        ImageLoaderUtil.loadByGlide(uri, this);
    }

    public void loadImage(String uri, int width, int height) {
        ImageLoaderUtil.loadNormalImage(uri, this, width, height);
    }

    public void loadImage(@DrawableRes int resId) {
        ImageLoaderUtil.loadNormalImage(resId, this);
    }

    /**
     * Goes through the overridden setImageDrawable, so the drawable is reported to the monitor.
     */
    public void loadImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A failed draw is logged with its message only, and that frame is left undrawn.
        try {
            super.onDraw(canvas);
        } catch (Throwable throwable) {
            LogUtils.e("LargeMemoryImageView", "ondraw e = " + throwable.getMessage());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        try {
            super.setImageBitmap(bitmap);
            // Inside the try, so the monitor runs only after the bitmap was set without a throw.
            LargeImgMonitor.monitor(this);
        } catch (Throwable throwable) {
            LogUtils.e("LargeMemoryImageView", "setImageBitmap e = " + throwable.getMessage());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Unlike the bitmap and resource setters, this one lets throwables reach the caller.
        super.setImageDrawable(drawable);
        LargeImgMonitor.monitor(this);
    }

    @Override
    public void setImageResource(int resId) {
        // Failures are logged; this setter does not call the monitor.
        try {
            super.setImageResource(resId);
        } catch (Throwable throwable) {
            LogUtils.e("LargeMemoryImageView", "setImageResource e = " + throwable.getMessage());
        }
    }
}
