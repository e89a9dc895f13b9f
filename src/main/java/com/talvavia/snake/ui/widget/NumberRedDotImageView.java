/*
 * Stacks three children in a ConstraintLayout: an image filling the layout, a red dot anchored to
 * the image's lower-left corner, and a white bold number laid over the dot. All sizes, margins,
 * drawables and the starting number come from styled attributes read once in the constructor.
 * setRedDotNumber then either shows the dot with its count or hides the dot and text together.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;

import com.talvavia.bizcomm.R;

public class NumberRedDotImageView extends ConstraintLayout {
    private final ImageView imageView;
    private final ImageView redDotImg;
    private final TextView redDotTv;
    public NumberRedDotImageView(Context context) {
        this(context, null);
    }

    public NumberRedDotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberRedDotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every dimension defaults to 0 when its attribute is absent. The starting number also
        // defaults to 0, which leaves the dot hidden once construction ends.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberRedDotImageView);
        Drawable imageBackground = typedArray.getDrawable(R.styleable.NumberRedDotImageView_n_imageBackground);
        int rdWidth = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotWidth, 0);
        int rdHeight = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotHeight, 0);
        int rdLeft = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotLeft_toLeftMargin, 0);
        int rdBottom = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotBottom_toBottomMargin, 0);
        Drawable rdBackground = typedArray.getDrawable(R.styleable.NumberRedDotImageView_n_redDotBackground);
        int rdNumber = typedArray.getInteger(R.styleable.NumberRedDotImageView_n_redDotNumber, 0);
        int rdNumLeft = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotNumber_leftMargin, 0);
        int rdNumRight = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotNumber_rightMargin, 0);
        int rdNumTop = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotNumber_topMargin, 0);
        int rdNumBottom = typedArray.getDimensionPixelSize(R.styleable.NumberRedDotImageView_n_redDotNumber_bottomMargin, 0);
        // recycle releases the TypedArray, so every value is copied into a local first.
        typedArray.recycle();

        // The children are created without attrs, so View attributes set on this widget
        // in XML apply only to this widget.
        imageView = new ImageView(context);
        // Fixed ids are required because the ConstraintSet below connects the children by id.
        imageView.setId(R.id.NumberRedDotImageView_image);
        if (imageBackground != null) {
            imageView.setImageDrawable(imageBackground);
        }
        Constraints.LayoutParams layoutParams1 = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams1);

        redDotImg = new ImageView(context);
        redDotImg.setId(R.id.NumberRedDotImageView_redDot_img);
        if (rdBackground != null) {
            redDotImg.setImageDrawable(rdBackground);
        }
        Constraints.LayoutParams layoutParams2 = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The attribute size replaces the wrap-content values. Once the dot is connected, the
        // margins offset it from the image's left and bottom edges.
        layoutParams2.width = rdWidth;
        layoutParams2.height = rdHeight;
        layoutParams2.leftMargin = rdLeft;
        layoutParams2.bottomMargin = rdBottom;
        addView(redDotImg, layoutParams2);

        redDotTv = new TextView(context);
        redDotTv.setId(R.id.NumberRedDotImageView_redDot_tv);
        redDotTv.setTextColor(Color.WHITE);
        // The dimension is already in pixels, so the pixel unit avoids scaling it a second time.
        redDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_10));
        redDotTv.setTypeface(Typeface.DEFAULT_BOLD);
        redDotTv.setGravity(Gravity.CENTER);
        // In ConstraintLayout, a width and height of 0 mean match-constraint. With all four sides
        // tied to the red dot, the text fills the dot minus these margins, and CENTER gravity
        // centers the digits within it.
        Constraints.LayoutParams layoutParams3 = new Constraints.LayoutParams(0, 0);
        layoutParams3.leftMargin = rdNumLeft;
        layoutParams3.rightMargin = rdNumRight;
        layoutParams3.topMargin = rdNumTop;
        layoutParams3.bottomMargin = rdNumBottom;
        addView(redDotTv, layoutParams3);

        int id1 = imageView.getId();
        int id2 = redDotImg.getId();
        int id3 = redDotTv.getId();

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning after all three addView calls captures every child. The connections take effect
        // only when applyTo runs.
        constraintSet.clone(this);
        constraintSet.connect(id2, ConstraintSet.LEFT, id1, ConstraintSet.LEFT);
        constraintSet.connect(id2, ConstraintSet.BOTTOM, id1, ConstraintSet.BOTTOM);
        constraintSet.connect(id3, ConstraintSet.LEFT, id2, ConstraintSet.LEFT);
        constraintSet.connect(id3, ConstraintSet.RIGHT, id2, ConstraintSet.RIGHT);
        constraintSet.connect(id3, ConstraintSet.TOP, id2, ConstraintSet.TOP);
        constraintSet.connect(id3, ConstraintSet.BOTTOM, id2, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);

        // Passing the attribute value through setRedDotNumber keeps the starting visibility
        // consistent with later updates.
        setRedDotNumber(rdNumber);
    }

    public void setRedDotNumber(int number) {
        // Example: 3 shows "3"; 0 or -2 hides both views and leaves the last text in place.
        if (number <= 0) {
            setRedDotVisibility(GONE);
        } else {
            setRedDotVisibility(VISIBLE);
            redDotTv.setText(String.valueOf(number));
        }
    }

    /**
     * 控制 小红点图片和数字 显隐
     */
    public void setRedDotVisibility(int visibility) {
        // The dot image and the number always share one visibility, so neither shows alone.
        redDotImg.setVisibility(visibility);
        redDotTv.setVisibility(visibility);
    }
}
