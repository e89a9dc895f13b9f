/*
 * Shows a number as a horizontal row of ImageViews, one per character. Each view draws the
 * resource at its digit's index in a ten-entry table. Child views are pooled in childList and
 * reused across setNum calls. The size and spacing given to setFont are applied as the digits are
 * laid out.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class NumberFontView extends LinearLayout {
    private int width, height;
    private int[] resIds;
    private int offsetX = 0;
    private ArrayList<ImageView> childList = new ArrayList<>();

    public NumberFontView(Context context) {
        this(context, null);
    }

    public NumberFontView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setFont(int height, int width, int[] res) {
        setFont(height, width, 0, res);
    }

    /**
     * @param offsetX 每个数字之间的间距
     */
    public void setFont(int height, int width, int offsetX, int[] res) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        // A table without exactly ten entries is ignored and the previous table is kept, since
        // digits 0 to 9 index it directly.
        if (res != null && res.length == 10) {
            resIds = res;
        }
    }

    /**
     * This affects only the next setNum call; digits already shown keep their margins.
     */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setNum(int num) {
        setNum(String.valueOf(num));
    }

    public void setNum(String numStr) {
        try {
            // Children are removed first because the pooled ImageViews are added again below, and
            // a view can have only one parent.
            removeAllViews();
            int len = numStr.length();

            addNumChild(len);

            for (int i = 0; i < len; i++) {
                ImageView numView = childList.get(i);
                // Example: "205" shows resIds[2], resIds[0] and resIds[5]. A character outside 0
                // to 9, such as '-', or a missing table throws here; the catch prints the error
                // and only the digits added before it stay shown.
                int num = Character.getNumericValue(numStr.charAt(i));

                numView.setImageResource(resIds[num]);
                // If either size is 0, the views keep whatever layout params they already have.
                // The first digit never gets the offsetX gap.
                if (width != 0 && height != 0) {
                    LayoutParams layoutParams = new LayoutParams(width, height);
                    if (i != 0) {
                        layoutParams.leftMargin = offsetX;
                    }
                    numView.setLayoutParams(layoutParams);
                }
                addView(numView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addNumChild(int len) {
        // The pool only grows; extra views left over from a longer earlier number stay unused.
        int size = childList.size();
        if (size >= len) {
            return;
        }
        for (int i = 0; i < len - size; i++) {
            ImageView numView = new ImageView(getContext());
            childList.add(numView);
        }
    }
}
