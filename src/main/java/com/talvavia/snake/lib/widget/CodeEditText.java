/*
 * Shows a fixed number of code boxes and draws each typed character centered in its own box,
 * hiding the EditText's own text. The constructor reads the box count, size, gap and drawable from
 * styled attributes and caps input at the box count. onMeasure widens the view so every box fits.
 * onDraw paints the built-in text transparent, then draws the boxes and the characters. drawStroke
 * and drawText share the rect field, so each sets it before use. onTextChanged reports every
 * change to the listener and flags completion when the count is reached, hiding the soft keyboard
 * first.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.talvavia.snake.R;

public class CodeEditText extends AppCompatEditText {


    /**
     * Drawn once per box; the constructor throws if the attributes supply none.
     */
    private Drawable strokeDrawable;
    private int strokeWidth;
    private int strokeHeight;
    private int strokePadding;
    private int maxLength;
    private int textColor;
    private Rect rect = new Rect();

    private OnTextInputChangeListener inputChangeListener;

    public CodeEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.CodeEditText);
        // Attributes are read by styleable position; the defaults are 4 boxes, a 10 px box width
        // and height, and a 20 px gap.
        maxLength = typedArray.getInteger(2, 4);
        strokeWidth = (int) typedArray.getDimension(4, 10);
        strokeHeight = (int) typedArray.getDimension(1, 10);
        strokePadding = (int) typedArray.getDimension(3, 20);
        strokeDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
        if (strokeDrawable == null) {
            throw new IllegalArgumentException("stroke drawable not allowed to be null!");
        }

        // Limits typing to the number of boxes so the text never outruns them.
        setMaxLength(maxLength);
        // With long click off and onTextContextMenuItem returning false, context-menu actions such
        // as paste are not carried out; the cursor is hidden because the boxes mark the positions.
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
    }

    /**
     * Draws maxLength boxes left to right, each moved strokeWidth + strokePadding further along by
     * a saved translate; with width 10 and gap 20 the boxes start at x 0, 30, 60 and 90.
     * restoreToCount then unwinds every nested save, so drawText starts from the original origin.
     */
    private void drawStroke(Canvas canvas) {
        // rect is reset here because drawText leaves glyph bounds in it.
        rect.left = 0;
        rect.top = 0;
        rect.right = strokeWidth;
        rect.bottom = strokeHeight;
        int count = canvas.getSaveCount();
        canvas.save();
        for (int i = 0; i < maxLength; i++) {
            strokeDrawable.setBounds(rect);
            strokeDrawable.setState(new int[] {android.R.attr.state_enabled});
            strokeDrawable.draw(canvas);

            float translateX = rect.right + strokePadding;
            canvas.save();
            canvas.translate(translateX, 0);
        }
        canvas.restoreToCount(count);
        canvas.translate(0, 0);
    }

    /**
     * Centers each character in its box: x = (strokeWidth + strokePadding) * i + strokeWidth / 2 -
     * glyph center, so with width 10 and gap 20 the third character (i = 2) is centered on 65. The
     * baseline is half the glyph height plus half the box height, in integer math.
     */
    private void drawText(Canvas canvas) {

        int count = canvas.getSaveCount();
        canvas.translate(0,0);
        int length = getEditableText().length();

        for (int i = 0; i < length; i++) {
            String text = String.valueOf(getEditableText().charAt(i));
            TextPaint paint = getPaint();
            // textColor was captured in onDraw before the widget's own text was made transparent.
            paint.setColor(textColor);
            paint.getTextBounds(text, 0, 1, rect);//获取text的占的位置
            float width = (strokeWidth + strokePadding) * i + strokeWidth / 2 - rect.centerX();
            canvas.drawText(text, width, rect.height() / 2 + strokeHeight / 2
                    , paint);
        }
        canvas.restoreToCount(count);

    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The real color is saved, the built-in text is drawn transparent so only the per-box
        // characters show, and the color is restored so the next frame reads the real color again.
        textColor = getCurrentTextColor();
        setTextColor(Color.TRANSPARENT);

        super.onDraw(canvas);

        setTextColor(textColor);

        drawStroke(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The minimum width fits every box plus the gaps between them: 4 boxes of 10 with gaps of
        // 20 need 40 + 60 = 100 px. The height grows to at least one box height, and the measured
        // modes are kept.
        int needMinWidth = strokeWidth * maxLength + strokePadding * (maxLength - 1);

        measuredWidth = measuredWidth < needMinWidth ? needMinWidth : measuredWidth;
        measuredHeight = measuredHeight < strokeHeight ? strokeHeight : measuredHeight;

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(measuredWidth, widthMode)
                , MeasureSpec.makeMeasureSpec(measuredHeight, heightMode));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every change goes to the listener. Reaching maxLength hides the keyboard before the
        // listener gets stop = true. Nothing happens without a listener.
        int length = getEditableText().length();

        if (inputChangeListener != null) {
            if (length == maxLength) {
                hideSoftInput();
                inputChangeListener.onInputChanged(getEditableText().toString(), length, true);
            } else {
                inputChangeListener.onInputChanged(getEditableText().toString(), length, false);
            }
        }

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return false;
    }

    /**
     * A negative length removes every input filter; zero or more installs a single length filter,
     * replacing any filters set before.
     */
    public void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        } else {
            setFilters(new InputFilter[0]);
        }
    }

    public void setInputChangeListener(OnTextInputChangeListener inputChangeListener) {
        this.inputChangeListener = inputChangeListener;
    }

    public interface OnTextInputChangeListener {
        void onInputChanged(CharSequence text, int length, boolean stop);
    }
}
