package com.talvavia.snake.ui.widget.anim.svga;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

public class SvgaAnimView extends SVGAImageView {

    private SvgaAnimModule mSvgaAnimModule;

    public SvgaAnimView(@NonNull Context context) {
        super(context);
    }

    public SvgaAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SvgaAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSvgaAnimModule(SvgaAnimModule module) {
        mSvgaAnimModule = module;
    }

    @Override
    protected void parserSource(@NonNull String svgaSourceFile) {
        if (TextUtils.isEmpty(svgaSourceFile)) {
            return;
        }
        if (mSvgaAnimModule == null) {
            return;
        }
        if (svgaSourceFile.startsWith("http://") || svgaSourceFile.startsWith("https://")) {
            mSvgaAnimModule.loadFromUrl(svgaSourceFile);
        } else {
            mSvgaAnimModule.loadFromAssets(svgaSourceFile);
        }
    }

    /**
     * Skips re-setting a drawable with the same video and dynamic items
     * */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Compares by reference: a new SVGADrawable that wraps the same video entity and the same
        // dynamic entity as the current one is ignored, so the current content is not cleared and
        // reset.
        if (drawable != null && getDrawable() != null) {
            if (drawable instanceof SVGADrawable && getDrawable() instanceof SVGADrawable) {
                boolean videoItemEquals = ((SVGADrawable) drawable).getVideoItem() == ((SVGADrawable) this.getDrawable()).getVideoItem();
                boolean dynamicItemEquals = ((SVGADrawable) drawable).getDynamicItem() == ((SVGADrawable) this.getDrawable()).getDynamicItem();
                if (videoItemEquals && dynamicItemEquals) {
                    return;
                }
            }
        }
        // Any other non-null drawable first clears the current content; null is passed straight to
        // the superclass.
        if (drawable != null) {
            clear();
        }
        super.setImageDrawable(drawable);
    }
}
