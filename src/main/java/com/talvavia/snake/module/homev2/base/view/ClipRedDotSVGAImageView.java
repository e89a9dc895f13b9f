/*
 * Builds three stacked children from the ClipRedDotSVGAImageView attributes: a full-size
 * background image, a centered SVGA animation view, and an optional red-dot image anchored at the
 * bottom left. All attributes are read once in the constructor. Child clipping is turned off so
 * children can draw beyond the frame's bounds. The setters check for null, so calls that target
 * the red dot do nothing when it was never created.
 */
package com.talvavia.snake.module.homev2.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

public class ClipRedDotSVGAImageView extends FrameLayout {
    private final ImageView animBgImg;
    private final SVGABaseView svgaBaseView;

    /**
     * Stays null unless the showRedDot attribute is true, so getRedDotImg can return null.
     */
    private ImageView redDotImg;

    public ClipRedDotSVGAImageView(@NonNull Context context) {
        this(context, null);
    }

    public ClipRedDotSVGAImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipRedDotSVGAImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With clipping off, a child pushed outward by its margins is still drawn outside the
        // frame.
        setClipChildren(false);
        setClipToPadding(false);

        // styleable
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.ClipRedDotSVGAImageView);
        // animBgImg
        Drawable animBgImgSrcId = tp.getDrawable(0);
        // svgaBaseView
        String assetsPath = tp.getString(3);
        // Values are read by their index in the styleable array, so these indices must match that
        // array's attribute order. The default is 0 when an attribute is missing.
        int svgaWidth = tp.getDimensionPixelSize(2, 0);
        int svgaHeight = tp.getDimensionPixelSize(1, 0);

        // redDot
        boolean showRedDot = tp.getBoolean(6, false);
        int redDotWidth = tp.getDimensionPixelSize(9, 0);
        int redDotHeight = tp.getDimensionPixelSize(7, 0);

        int redDotMarginStart = tp.getDimensionPixelSize(8, 0);
        int redDotMarginBottom = tp.getDimensionPixelSize(5, 0);
        // The array is recycled only after every value has been read; it must not be used
        // afterwards.
        Drawable redDotImgSrcId = tp.getDrawable(4);
        // styleable
        tp.recycle();

        // add animBgImg
        animBgImg = new ImageView(context, attrs, defStyleAttr);
        // A missing drawable attribute leaves the background image empty.
        if (null != animBgImgSrcId) {
            animBgImg.setImageDrawable(animBgImgSrcId);
        }
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(animBgImg, lp1);

        // add svgaBaseView
        svgaBaseView = new SVGABaseView(context, attrs);
        // The WRAP_CONTENT values are then replaced by the attribute sizes, so an unset width or
        // height (0) gives the SVGA view zero size on that axis.
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        lp2.width = svgaWidth;
        lp2.height = svgaHeight;
        addView(svgaBaseView, lp2);
        svgaBaseView.setRebind(true);
        // An empty or missing asset path skips loading, which leaves the SVGA view blank until
        // loadFromAsset or loadFromUrl is called.
        loadFromAsset(assetsPath);

        // add redDotImg
        if (showRedDot) {
            // It is built with the frame's own attrs and defStyleAttr, so the child ImageView also
            // parses those attributes.
            redDotImg = new ImageView(context, attrs, defStyleAttr);
            if (null != redDotImgSrcId) {
                redDotImg.setImageDrawable(redDotImgSrcId);
            }
            LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only vertical gravity is set, so the dot sits at the left edge. For example, a start
            // margin of 10px and a bottom margin of 5px shift it 10px right and 5px up.
            lp3.gravity = Gravity.BOTTOM;
            lp3.width = redDotWidth;
            lp3.height = redDotHeight;
            lp3.leftMargin = redDotMarginStart;
            lp3.bottomMargin = redDotMarginBottom;
            addView(redDotImg, lp3);
        }
    }

    public void loadFromAsset(String assetsPath) {
        if (null != svgaBaseView && !TextUtils.isEmpty(assetsPath)) {
            svgaBaseView.loadFromAsset(assetsPath);
        }
    }

    public void loadFromUrl(String url) {
        // An empty or null URL is ignored, and any animation already loaded stays in place.
        if (null != svgaBaseView && !TextUtils.isEmpty(url)) {
            svgaBaseView.loadFromUrl(url);
        }
    }

    public void setImageBackground(Drawable source) {
        if (null != animBgImg) {
            animBgImg.setImageDrawable(source);
        }
    }

    public void setRedDotBackground(Drawable source) {
        if (null != redDotImg) {
            redDotImg.setImageDrawable(source);
        }
    }

    /**
     * Does nothing when the red dot was not enabled by its attribute.
     */
    public void setRedDotVisibility(int visibility) {
        if (null != redDotImg) {
            redDotImg.setVisibility(visibility);
        }
    }

    public ImageView getAnimBgImg() {
        return animBgImg;
    }

    public ImageView getRedDotImg() {
        return redDotImg;
    }
}
