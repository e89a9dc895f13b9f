/*
 * Shows text in a TextSwitcher whose child TextViews are styled from a TextAttr holder, with
 * optional vertical slide animations when the text changes. setTextAttr stores the style and
 * registers the view as its own factory, which makes the switcher call makeView for both of its
 * children right then. Later edits to the same TextAttr therefore do not reach existing children.
 */
package com.talvavia.snake.uiframework.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class TextScrollView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private TextAttr builder;

    public TextScrollView(Context context) {
        super(context);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View makeView() {
        // Covers a null attr by using a fresh TextAttr's defaults.
        if (builder == null)
            builder = new TextAttr();

        TextView textView = new TextView(getContext());
        textView.setTextColor(builder.textColor);
        // The size is taken as raw pixels, so a TextAttr size of 36 means 36 px at any screen
        // density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        textView.setGravity(builder.textGravity);
        textView.setTypeface(builder.textType);
        textView.setEllipsize(builder.textEllipsize);
        textView.setMaxLines(builder.maxLines);
        textView.setText(builder.defaultText);
        // MATCH_PARENT makes each child fill the switcher, and gravity then places the text inside
        // it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(lp);
        return textView;
    }

    public void setTextAttr(TextAttr builder) {
        this.builder = builder;
        this.setFactory(this);
    }

    /**
     * 设置竖直方向的进出动画：新文字从上方 distance 处落入，旧文字向下移出 distance
     */
    public void setVerticalAnim(long duration, int distance) {
        // With distance 40, incoming text starts 40 px above, overshoots its resting place
        // slightly and settles, while outgoing text accelerates 40 px downward. Both last duration
        // milliseconds, and a negative distance reverses both directions.
        Animation animIn = new TranslateAnimation(0, 0, -distance, 0);
        animIn.setDuration(duration);
        animIn.setInterpolator(new OvershootInterpolator());

        Animation animOut = new TranslateAnimation(0, 0, 0, distance);
        animOut.setDuration(duration);
        animOut.setInterpolator(new AccelerateInterpolator());
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    public static class TextAttr {
        private String defaultText;
        private TextUtils.TruncateAt textEllipsize = TextUtils.TruncateAt.END;
        private Typeface textType = Typeface.DEFAULT;
        /**
         * Only textGravity has an initializer here; textColor and textSize start at 0, and
         * defaultText starts null.
         */
        private int textColor, textSize, textGravity = Gravity.CENTER;
        private int maxLines = 1;

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextEllipsize(TextUtils.TruncateAt textEllipsize) {
            this.textEllipsize = textEllipsize;
        }

        public void setTextGravity(int textGravity) {
            this.textGravity = textGravity;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setTextType(Typeface textType) {
            this.textType = textType;
        }
    }
}
