/*
 * Draws an image that fills the layout, with an optional red dot image pinned to its lower-left
 * corner; both are built in code inside a ConstraintLayout. The drawables, dot size, margins and
 * starting visibility come from styled attributes in the constructor. The getters and setters then
 * let callers swap drawables, toggle the dot, and resize or move it at runtime.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;

import com.talvavia.bizcomm.R;

public class RedDotImageView extends ConstraintLayout {

    private final ImageView imageView;
    private final ImageView redDotImg;

    public RedDotImageView(@NonNull Context context) {
        this(context, null);
    }

    public RedDotImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedDotImageView);
        Drawable imageBackground = typedArray.getDrawable(R.styleable.RedDotImageView_imageBackground);
        int rdWidth = typedArray.getDimensionPixelSize(R.styleable.RedDotImageView_redDotWidth, 0);
        int rdHeight = typedArray.getDimensionPixelSize(R.styleable.RedDotImageView_redDotHeight, 0);
        int rdLeft = typedArray.getDimensionPixelSize(R.styleable.RedDotImageView_redDotLeft_toLeftMargin, 0);
        int rdBottom = typedArray.getDimensionPixelSize(R.styleable.RedDotImageView_redDotBottom_toBottomMargin, 0);
        Drawable rdBackground = typedArray.getDrawable(R.styleable.RedDotImageView_redDotBackground);
        // The raw integer goes straight to setVisibility, so the attribute must hold one of the
        // View visibility values. Without the attribute, the dot is visible.
        int rdVisibility = typedArray.getInt(R.styleable.RedDotImageView_redDotVisibility, VISIBLE);
        typedArray.recycle();

        // The children are created without attrs, so View attributes set in XML apply only to
        // this widget.
        imageView = new ImageView(context);
        // The ids let the ConstraintSet below refer to both children.
        imageView.setId(R.id.RedDotImageView_image);
        if (imageBackground != null) {
            imageView.setImageDrawable(imageBackground);
        }
        Constraints.LayoutParams layoutParams1 = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams1);

        redDotImg = new ImageView(context);
        redDotImg.setId(R.id.RedDotImageView_redDot);
        if (rdBackground != null) {
            redDotImg.setImageDrawable(rdBackground);
        }
        redDotImg.setVisibility(rdVisibility);
        Constraints.LayoutParams layoutParams2 = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sizes default to 0 when their attributes are missing, and they replace the wrap-content
        // values.
        layoutParams2.width = rdWidth;
        layoutParams2.height = rdHeight;
        layoutParams2.leftMargin = rdLeft;
        layoutParams2.bottomMargin = rdBottom;
        addView(redDotImg, layoutParams2);

        int id1 = imageView.getId();
        int id2 = redDotImg.getId();

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning after both addView calls captures both children. The connections tie the dot's
        // left and bottom edges to the image's, so leftMargin and bottomMargin act as offsets from
        // that corner.
        constraintSet.clone(this);
        constraintSet.connect(id2, ConstraintSet.LEFT, id1, ConstraintSet.LEFT);
        constraintSet.connect(id2, ConstraintSet.BOTTOM, id1, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }

    /**
     * Returns the child itself, so changes made through it bypass the setters below.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getRedDotImg() {
        return redDotImg;
    }

    public void setImageBackground(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setRedDotBackground(Drawable drawable) {
        redDotImg.setImageDrawable(drawable);
    }

    public void setRedDotVisibility(int visibility) {
        redDotImg.setVisibility(visibility);
    }

    public void setRedDotParams(int w, int h, int left, int bottom) {
        // The cast holds because the constructor gave the dot Constraints params, which extend
        // ConstraintLayout params. Mutating the same object keeps the left and bottom connections,
        // and setLayoutParams requests a new layout. Example: (20, 20, 30, 4) gives a 20 by 20 px
        // dot, 30 px in from the left and 4 px up from the bottom.
        LayoutParams lp = (LayoutParams) redDotImg.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp.leftMargin = left;
        lp.bottomMargin = bottom;
        redDotImg.setLayoutParams(lp);
    }
}
