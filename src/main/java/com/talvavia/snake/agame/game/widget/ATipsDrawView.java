/*
 * Draws a tip banner: a slanted solid box holding plain or styled text over a wider blurred
 * gradient strip in the same color, and sizes and places itself from the text. drawText or
 * drawSpannable stores the text and color, measures the text, derives the box sizes and the
 * gradient, then calls resetPosition, which rewrites the layout params. onDraw picks its branch by
 * the flag that the last of those calls set. The view must sit in a RelativeLayout, since
 * resetPosition casts its layout params to that type.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class ATipsDrawView extends View {
    /**
     * Horizontal offset that moves the view's left edge from its left margin to the screen's right
     * edge.
     */
    public int animStartX;
    /**
     * Offset that places the view's right edge at the screen's left edge.
     */
    public int animEndX;

    /**
     * The inner box is the text width plus 20 dp; the outer strip adds 80 dp of width and 4 dp of
     * height.
     */
    int innerRectW;
    int innerRectH;
    int outRectW;
    int outRectH;
    int textWidth;
    int bgColor;
    Rect bound;
    String content = "";

    Paint rectPaint;
    Paint shadowPaint;
    TextPaint txPaint;
    boolean isDrawSpannable;
    SpannableString spannableContent;
    StaticLayout staticLayout;

    public ATipsDrawView(Context context) {
        super(context);
        init();
    }

    public ATipsDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rectPaint = new Paint();
        shadowPaint = new Paint();
        bound = new Rect();
        txPaint = new TextPaint();
        txPaint.setColor(Color.parseColor("#ffffff"));
        txPaint.setFakeBoldText(true);
        txPaint.setTextSize(ScreenUtil.dip2px(16));
        txPaint.setAntiAlias(true);
        //文字阴影效果
        txPaint.setShadowLayer(1, 5, 2, Color.parseColor("#55000000"));
        // Software layer, because hardware-accelerated drawing on older Android releases does not
        // apply the BlurMaskFilter set on shadowPaint.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void resetPosition() {

        RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // The view is 20 dp wider and 10 dp taller than the outer strip, leaving room for the
        // skewed shapes.
        prams.width = outRectW + ScreenUtil.dip2px(20);
        prams.height = outRectH + ScreenUtil.dip2px(10);

        int screenWidth = ScreenUtil.getScreenWidth();

        // Since the width is innerRectW + 100 dp, this reduces to half the screen minus half the
        // inner box minus 10 dp: a 1080 px screen, a 300 px box and 3 px per dp give 540 - 150 -
        // 30 = 360.
        int leftMargin = screenWidth / 2 - prams.width / 2 + (prams.width - innerRectW) / 2 - ScreenUtil.dip2px(10);
        prams.leftMargin = leftMargin;
        prams.topMargin = ScreenUtil.dip2px(90);
        this.setLayoutParams(prams);

        animStartX = screenWidth - prams.leftMargin;
        animEndX = -(prams.leftMargin + prams.width);
    }

    public void drawSpannable(SpannableString spannable, int color) {
        isDrawSpannable = true;
        spannableContent = spannable;
        bgColor = color;
        rectPaint.setColor(color);
        shadowPaint.setColor(color);

        // Rounded up so the StaticLayout gets the full width and does not wrap the text onto a
        // second line.
        textWidth = (int) Math.ceil(Layout.getDesiredWidth(spannable, txPaint));
        staticLayout = new StaticLayout(spannable, txPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        innerRectW = textWidth + ScreenUtil.dip2px(20);
        innerRectH = ScreenUtil.dip2px(28);
        outRectW = innerRectW + ScreenUtil.dip2px(80);
        outRectH = innerRectH + ScreenUtil.dip2px(4);

        // The alpha byte is dropped. The gradient reuses the RGB with alphas 03, 44
        // and 00, so it fades in toward the middle and out again.
        String hexColor = String.format("%06x", color & 0xFFFFFF);
        Shader mShader = new LinearGradient(0, 0,
                outRectW, outRectH - 20,
                new int[]{
                        Color.parseColor("#03" + hexColor),
                        Color.parseColor("#44" + hexColor),
                        Color.parseColor("#00" + hexColor)
                },
                new float[]{0.0f, 0.5f, 1.0f},
                Shader.TileMode.CLAMP);
        shadowPaint.setShader(mShader);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
        shadowPaint.setMaskFilter(blurMaskFilter);

        invalidate();
        resetPosition();
    }

    public void drawText(String str, int color) {
        isDrawSpannable = false;
        content = str;
        bgColor = color;
        rectPaint.setColor(color);
        shadowPaint.setColor(color);

        textWidth = (int) txPaint.measureText(str);
        innerRectW = textWidth + ScreenUtil.dip2px(20);
        // The plain-text box is 26 dp tall, 2 dp lower than the spannable one.
        innerRectH = ScreenUtil.dip2px(26);
        outRectW = innerRectW + ScreenUtil.dip2px(80);
        outRectH = innerRectH + ScreenUtil.dip2px(4);

        String hexColor = String.format("%06x", color & 0xFFFFFF);
        Shader mShader = new LinearGradient(0, 0,
                outRectW, outRectH - 20,
                new int[]{
                        Color.parseColor("#03" + hexColor),
                        Color.parseColor("#44" + hexColor),
                        Color.parseColor("#00" + hexColor)
                },
                new float[]{0.0f, 0.5f, 1.0f},
                Shader.TileMode.CLAMP);
        shadowPaint.setShader(mShader);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
        shadowPaint.setMaskFilter(blurMaskFilter);

        invalidate();
        resetPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (isDrawSpannable) {
            onDrawSpannable(canvas);
        } else {
            onDrawContent(canvas);
        }
        canvas.restore();
    }

    protected void onDrawContent(Canvas canvas) {
        // Empty text is skipped; getTextBounds below reads the first character and needs at least
        // one.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The 20 dp shift brings the shadow strip, which starts at -20 dp, to the view's left
        // edge. The skew then slants both boxes so their tops lean right of their bottoms.
        canvas.translate(ScreenUtil.dip2px(20), 0);
        canvas.skew(-0.3F, 0.0F);

        canvas.drawRect(0, 0, innerRectW, innerRectH, rectPaint);
        canvas.drawRect(-ScreenUtil.dip2px(20), 10, outRectW, outRectH, shadowPaint);

        // 文字在内框中居中
        txPaint.getTextBounds(content, 0, 1, bound);
        // Half of the first glyph's top plus bottom; adding it to the box midline gives a baseline
        // that centers that glyph vertically.
        int yPos = Math.abs((bound.bottom + bound.top) / 2);
        int xPos = (innerRectW - textWidth) / 2;
        canvas.drawText(content, xPos,
                yPos + innerRectH / 2,
                txPaint);
    }

    protected void onDrawSpannable(Canvas canvas) {
        // Same shift and slant as onDrawContent. staticLayout is set whenever this branch runs,
        // since only drawSpannable sets the flag.
        canvas.translate(ScreenUtil.dip2px(20), 0);
        canvas.skew(-0.3F, 0.0F);

        canvas.drawRect(0, 0, innerRectW, innerRectH, rectPaint);
        canvas.drawRect(-ScreenUtil.dip2px(20), 10, outRectW, outRectH, shadowPaint);

        // 文字在内框中水平居中
        float xPos = (innerRectW - textWidth) / 2.f;
        canvas.save();
        canvas.translate(xPos, 0);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
