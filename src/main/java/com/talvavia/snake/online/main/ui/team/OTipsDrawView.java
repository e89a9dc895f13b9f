/*
 * Draws a slanted tip banner: a solid parallelogram behind the text, with a wider, blurred
 * gradient bar under it, for either a plain string or a styled SpannableString. drawText and
 * drawSpannable each do the same setup: they measure the text, size the inner and outer rects from
 * that width, rebuild the gradient shader and invalidate. Each then moves the view through its
 * RelativeLayout params and stores animStartX and animEndX for a horizontal slide. onDraw reads
 * the stored sizes and takes the plain or spannable path according to isDrawSpannable.
 */
package com.talvavia.snake.online.main.ui.team;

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
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class OTipsDrawView extends View {
    Paint rectPaint;
    Paint shadowPaint;
    /**
     * Size of the solid rect: the measured text width plus 20dp of padding, and a fixed height of
     * 28dp for spannable text or 26dp for plain text.
     */
    int innerRectW;
    int innerRectH;

    /**
     * Size of the gradient bar: 80dp wider and 4dp taller than the inner rect.
     */
    int outRectW;
    int outRectH;
    TextPaint txPaint;

    int bgColor;

    String content = "红队击杀BOSS, 全队加速速度增加";

    SpannableString spannableContent;

    StaticLayout staticLayout;

    /**
     * 文本宽度
     */
    int textWidth;

    Rect bound;
    boolean isDrawSpannable;

    /**
     * Offsets set in resetPosition: animStartX puts the view's left edge at the screen's right
     * edge, and animEndX moves the whole view past the screen's left edge.
     */
    public int animStartX, animEndX;

    public OTipsDrawView(Context context) {
        super(context);
        init();
    }

    public OTipsDrawView(Context context, AttributeSet attrs) {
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
        txPaint.setShadowLayer(1, 5, 2, Color.parseColor("#55000000"));

        // A software layer is used because hardware-accelerated canvases on many Android versions
        // do not render BlurMaskFilter, which the gradient bar uses.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void resetPosition() {
        // The cast requires the view to sit in a RelativeLayout and already have layout params, so
        // it must not be called before the view is attached to one.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int mWidth = outRectW + ScreenUtil.dip2px(20);
        params.width = outRectW + ScreenUtil.dip2px(20);
        params.height = outRectH + ScreenUtil.dip2px(10);
        int screenWidth = ScreenUtil.getScreenWidth();
        int leftM = screenWidth / 2 - mWidth / 2;
        // Example, with dip2px scaling by 3, screen 1080 and innerRectW 300: outRectW is 540,
        // mWidth 600 and leftM 240, so leftMargin is 240 + 150 - 30 = 360, animStartX is 720 and
        // animEndX is -960.
        params.leftMargin = leftM + (mWidth - innerRectW) / 2 - ScreenUtil.dip2px(10);
        params.topMargin = ScreenUtil.dip2px(90);
        setLayoutParams(params);

        animStartX = screenWidth - params.leftMargin;
        animEndX = -(params.leftMargin + mWidth);
    }

    public void drawSpannable(SpannableString content, int bgColor) {
        isDrawSpannable = true;

        this.spannableContent = content;

        this.bgColor = bgColor;
        rectPaint.setColor(bgColor);
        shadowPaint.setColor(bgColor);

        // The width is rounded up, because a StaticLayout narrower than the text by a fraction of
        // a pixel would wrap it onto a second line.
        textWidth = (int) Math.ceil(Layout.getDesiredWidth(spannableContent, txPaint));
        staticLayout = new StaticLayout(spannableContent, txPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        innerRectW = textWidth + ScreenUtil.dip2px(20);
        innerRectH = ScreenUtil.dip2px(28);

        outRectW = innerRectW + ScreenUtil.dip2px(80);
        outRectH = innerRectH + ScreenUtil.dip2px(4);


        // Keeps only the RGB part as six hex digits so that new alphas can be prefixed; for
        // 0xFFFF0000 the three stops become #03ff0000, #44ff0000 and #00ff0000.
        String hexColor = String.format("%06x", bgColor & 0xFFFFFF);
        // The gradient runs diagonally across the bar, nearly clear at the start, densest in the
        // middle and fully clear at the end.
        LinearGradient barGradient = new LinearGradient(0, 0, outRectW, outRectH - 20,
                new int[]{Color.parseColor("#03" + hexColor), Color.parseColor("#44" + hexColor), Color.parseColor("#00" + hexColor)},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);

        shadowPaint.setShader(barGradient);
        // An INNER blur with radius 20 softens the bar only inward from its edges.
        BlurMaskFilter blur = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
        shadowPaint.setMaskFilter(blur);

        // invalidate redraws with the new sizes, and resetPosition then resizes and moves the view
        // to fit them.
        invalidate();

        resetPosition();
    }

    public void drawText(String content, int color) {
        isDrawSpannable = false;

        this.content = content;
        this.bgColor = color;
        rectPaint.setColor(bgColor);
        shadowPaint.setColor(bgColor);

        // Truncated to an int, unlike the spannable path, which rounds up.
        textWidth = (int) txPaint.measureText(content);
        innerRectW = textWidth + ScreenUtil.dip2px(20);
        innerRectH = ScreenUtil.dip2px(26);

        outRectW = innerRectW + ScreenUtil.dip2px(80);
        outRectH = innerRectH + ScreenUtil.dip2px(4);


        String hexColor = String.format("%06x", bgColor & 0xFFFFFF);
        LinearGradient barGradient = new LinearGradient(0, 0, outRectW, outRectH - 20,
                new int[]{Color.parseColor("#03" + hexColor), Color.parseColor("#44" + hexColor), Color.parseColor("#00" + hexColor)},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);

        shadowPaint.setShader(barGradient);
        BlurMaskFilter blur = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
        shadowPaint.setMaskFilter(blur);

        invalidate();

        resetPosition();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The translate and skew in both draw paths stay inside this save/restore, so they do not
        // carry over into later drawing.
        canvas.save();
        if (isDrawSpannable) {
            onDrawSpannable(canvas);
        } else {
            onDrawContent(canvas);
        }
        canvas.restore();
    }

    protected void onDrawContent(Canvas canvas) {

        // The 20dp shift makes room for the bar, which starts 20dp left of the inner rect; the
        // skew shifts each point left by 0.3 times its y, so the rects draw as parallelograms
        // leaning right.
        canvas.translate(ScreenUtil.dip2px(20), 0);
        canvas.skew(-0.3f, 0);


        canvas.drawRect(0, 0, innerRectW, innerRectH, rectPaint);

        // The bar starts 10px below the top and extends past the inner rect on both sides.
        canvas.drawRect(-ScreenUtil.dip2px(20), 10, outRectW, outRectH, shadowPaint);


        // Only the first character's bounds are measured; their top is negative and their bottom
        // near zero, so half their sum gives half the glyph height above the baseline.
        txPaint.getTextBounds(content, 0, 1, bound);
        int baseLine = Math.abs((bound.bottom + bound.top) / 2);

        int tvX = (innerRectW - textWidth) / 2;
        // Example: bounds top -40 and bottom 2 give baseLine 19; with innerRectH 78, tvY is 39 +
        // 19 = 58, which centres the glyph vertically.
        int tvY = baseLine + (innerRectH) / 2;
        canvas.drawText(content, tvX, tvY, txPaint);

    }

    protected void onDrawSpannable(Canvas canvas) {

        canvas.translate(ScreenUtil.dip2px(20), 0);
        canvas.skew(-0.3f, 0);


        canvas.drawRect(0, 0, innerRectW, innerRectH, rectPaint);

        canvas.drawRect(-ScreenUtil.dip2px(20), 10, outRectW, outRectH, shadowPaint);

        // Float division keeps a half pixel of centering that integer division would drop.
        float textX = (innerRectW - textWidth) / 2f;

        canvas.save();
        // The layout is drawn from the top of the inner rect, inside a nested save so the shift
        // stays out of the outer state.
        canvas.translate(textX, 0);
        staticLayout.draw(canvas);
        canvas.restore();


    }
}
