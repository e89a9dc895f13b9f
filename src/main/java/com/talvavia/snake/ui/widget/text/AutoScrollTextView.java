/*
 * Cycles a list of texts through a TextSwitcher, showing each for a set delay while the old text
 * slides out and the new one slides in. A TextAttrBuilder must be passed to setTextAttrBuilder
 * first: it styles the child TextViews through makeView and shapes the slides through setAnim, and
 * startAnim ignores calls while it is null. startAnim(list) resets the position and starts
 * refresh, which shows one item and reschedules itself on the UI thread. A generation counter
 * stops callbacks left over from an earlier list.
 */
package com.talvavia.snake.ui.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 自动滚动的跑马灯
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    // 动画方向
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * direction multiplies the slide offsets in setAnim: -1 enters from the right or bottom and
     * leaves to the left or top, 1 does the reverse.
     */
    public static final int DIRECTION_LEFT_OR_UP = -1;
    public static final int DIRECTION_RIGHT_OR_DOWN = 1;

    /**
     * stopAnim clears this list object itself, so a list passed to startAnim is emptied for its
     * owner too.
     */
    private List<? extends CharSequence> data;

    private TextAttrBuilder builder;
    /**
     * Index of the next item refresh shows; equals data.size() once a non-looping run is done.
     */
    private int currPosition;
    /**
     * Bumped by startAnim(list); each scheduled callback remembers the value it saw and quits if
     * it changed.
     */
    private int generation;

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currPosition = 0;
        data = new ArrayList<>();
    }

    /**
     * Shows the current item at once, then after builder.delay ms advances the index and calls
     * itself again. Without loop the index reaches size after the last item and the next call
     * returns at the guard; with one item the callback advances the index but shows nothing more.
     */
    private void refresh() {
        if (data == null || currPosition >= data.size()) {
            return;
        }

        setText(data.get(currPosition));
        final int gen = generation;
        RxSchedulers.runUI(this, () -> {
            // A newer startAnim(list) ran meanwhile, so this callback belongs to the old list and
            // stops.
            if (gen != generation) {
                return;
            }
            currPosition++;
            // With loop and 3 items the positions go 0, 1, 2 and then wrap from 3 back to 0.
            if (builder.loop && currPosition == data.size()) {
                currPosition = 0;
            }
            if (data.size() <= 1) {
                return;
            }
            refresh();
        }, builder.delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Offsets are fractions of the view's own size. Example, HORIZONTAL with DIRECTION_LEFT_OR_UP
     * (-1): the new text starts at fromXDelta 1.0, one width to the right, and the old text ends
     * at toXDelta -1.0, one width to the left.
     */
    private void setAnim() {
        final boolean isHorizontal = (builder.orientation == HORIZONTAL);

        float fromXDelta = 0.0f;
        float fromYDelta = 0.0f;
        if (isHorizontal) {
            fromXDelta = -1.0f * builder.direction;
        } else {
            fromYDelta = -1.0f * builder.direction;
        }
        TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnim.setDuration(builder.animDuration);

        float toXDelta = 0.0f;
        float toYDelta = 0.0f;
        if (isHorizontal) {
            toXDelta = 1.0f * builder.direction;
        } else {
            toYDelta = 1.0f * builder.direction;
        }
        TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toYDelta);
        outAnim.setDuration(builder.animDuration);

        setInAnimation(inAnim);
        setOutAnimation(outAnim);
    }

    /**
     * TextSwitcher calls this from setFactory for each of its two children, so the builder must be
     * set before setFactory; when it is null the newBuilder defaults are used and stored.
     */
    @Override
    public View makeView() {
        if (builder == null) {
            builder = newBuilder();
        }

        TextView textView = new TextView(getContext());
        textView.setTextColor(builder.textColor);
        // textSize is read as raw pixels, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        textView.setGravity(builder.textGravity);
        textView.setTypeface(builder.textType);
        textView.setEllipsize(builder.textEllipsize);
        textView.setMaxLines(builder.maxLines);
        textView.setText(builder.defaultText);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return textView;
    }

    /**
     * Cancels running slides and removes both animations; they return only when setTextAttrBuilder
     * runs again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getInAnimation() != null) {
            getInAnimation().cancel();
        }
        if (getOutAnimation() != null) {
            getOutAnimation().cancel();
        }
        setInAnimation(null);
        setOutAnimation(null);
    }

    /**
     * The builder is stored before setFactory so makeView styles the children with it, and setAnim
     * reads it too. setAnimateFirstView(false) keeps the first text from sliding in.
     */
    public void setTextAttrBuilder(TextAttrBuilder builder) {
        this.builder = builder;
        setFactory(this);
        setAnimateFirstView(false);
        setAnim();
    }

    /**
     * Shows one text with the slide, leaving the list alone; a list still cycling will replace it
     * on its next step.
     */
    public void startAnim(CharSequence text) {
        if (builder == null) {
            return;
        }
        setText(text);
    }

    public void startAnim(List<? extends CharSequence> list) {
        if (builder == null) {
            return;
        }
        // Invalidates callbacks still pending from an earlier list before showing the new one from
        // index 0.
        generation++;
        data = list;
        currPosition = 0;
        refresh();
    }

    /**
     * Leaves generation unchanged; a pending callback then finds the list empty and stops without
     * showing anything.
     */
    public void stopAnim() {
        data.clear();
        currPosition = 0;
    }

    public static TextAttrBuilder newBuilder() {
        return new TextAttrBuilder();
    }

    public TextAttrBuilder getTextAttrBuilder() {
        return builder;
    }

    /**
     * Style and timing options read by makeView, setAnim and refresh, created only through
     * newBuilder. delay and animDuration are milliseconds; delay, animDuration, textColor and
     * textSize default to 0.
     */
    public static class TextAttrBuilder {
        private long delay;
        private int textColor;
        private int textSize;
        private int textGravity = Gravity.CENTER;
        private int maxLines = 1;
        private TextUtils.TruncateAt textEllipsize = TextUtils.TruncateAt.END;
        private Typeface textType = Typeface.DEFAULT;
        private int orientation = HORIZONTAL;
        private int direction = DIRECTION_LEFT_OR_UP;
        private boolean loop;
        private long animDuration;
        private String defaultText;

        private TextAttrBuilder() {

        }

        public TextAttrBuilder setAnimDuration(long animDuration) {
            this.animDuration = animDuration;
            return this;
        }

        public TextAttrBuilder setDefaultText(String defaultText) {
            this.defaultText = defaultText;
            return this;
        }

        public TextAttrBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public TextAttrBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public TextAttrBuilder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public TextAttrBuilder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public TextAttrBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public TextAttrBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TextAttrBuilder setTextEllipsize(TextUtils.TruncateAt textEllipsize) {
            this.textEllipsize = textEllipsize;
            return this;
        }

        public TextAttrBuilder setTextGravity(int textGravity) {
            this.textGravity = textGravity;
            return this;
        }

        public TextAttrBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextAttrBuilder setTextType(Typeface textType) {
            this.textType = textType;
            return this;
        }
    }
}
