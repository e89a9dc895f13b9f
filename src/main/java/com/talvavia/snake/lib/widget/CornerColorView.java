/*
 * Fills, with one solid color, the four corner regions that lie outside quarter circles of radius
 * cornerRadius, and leaves the rest of the view untouched. Each constructor creates the shared
 * RectF, Paint and Path before init reads the radius and color from styled attributes and sets up
 * a filled, anti-aliased paint. onDraw reuses the same path for every corner, rewinding it between
 * corners. The setters store the new value and invalidate, and setColor also updates the paint.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.talvavia.snake.lib.util.R;

/**
 * 圆角色块View（只支持纯色）
 */

public class CornerColorView extends View {

    /**
     * Radius in pixels, 0 by default; each corner's arc is bounded by a square twice this size.
     */
    private float cornerRadius;

    /**
     * Defaults to transparent, so without the attribute the corners draw nothing visible.
     */
    private int color;

    private RectF rectF;

    private Paint paint;

    private Path path;

    public CornerColorView(Context context) {
        super(context);
        rectF = new RectF();
        paint = new Paint();
        path = new Path();
        init(context, null, 0, 0);
    }

    public CornerColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectF = new RectF();
        paint = new Paint();
        path = new Path();
        init(context, attrs, 0, 0);
    }

    public CornerColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rectF = new RectF();
        paint = new Paint();
        path = new Path();
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CornerColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        rectF = new RectF();
        paint = new Paint();
        path = new Path();
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 初始化属性
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerColorView, defStyleAttr, defStyleRes);

        cornerRadius = array.getDimension(R.styleable.CornerColorView_corner_radius, 0);
        color = array.getColor(R.styleable.CornerColorView_corner_color, Color.TRANSPARENT);

        array.recycle();

        // 初始化画笔属性

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc's bounding square side is twice the radius; with radius 8 the top-left square is
        // (0,0)-(16,16).
        float width = cornerRadius * 2;//半径的2倍

        //绘制左上角
        path.rewind();//清除路径上的点
        //RectF(float left, float top, float right, float bottom)
        // left相当于X最小值；right相当于X最大值；
        // top相当于Y最小值；bottom相当于Y最大值；
        rectF.set(0, 0, width, width);//设置弧形的方形区域
        // Top-left: the path goes from the corner along the top edge to (r, 0), arcs from 270 back
        // to 180 degrees to (0, r), and returns to the corner, so only the area outside the arc is
        // filled.
        path.moveTo(0, 0);
        path.lineTo(cornerRadius, 0);
        // addArc仅用于绘制Path路径（注意是路径哦）
        // arcTo 用于绘制两个切线或Path路径之间
        path.arcTo(rectF, 270f, -90f);
        path.lineTo(0, 0);
        canvas.drawPath(path, paint);

        //绘制右上角
        path.rewind();//清除路径上的点
        //RectF(float left, float top, float right, float bottom)
        // left相当于X最小值；right相当于X最大值；
        // top相当于Y最小值；bottom相当于Y最大值；
        rectF.set(getWidth() - width, 0, getWidth(), width);//设置弧形的方形区域
        // Top-right: after running down the right edge, arcTo joins the arc start at (W, r) with a
        // straight segment, then sweeps back to (W - r, 0). The collinear run down and back
        // encloses no area, so again only the outside of the arc is filled.
        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), width);
        // addArc仅用于绘制Path路径（注意是路径哦）
        // arcTo 用于绘制两个切线或Path路径之间
        path.arcTo(rectF, 0, -90f);
        path.lineTo(getWidth(), 0);
        canvas.drawPath(path, paint);

        //绘制左下角
        path.rewind();//清除路径上的点
        //RectF(float left, float top, float right, float bottom)
        // left相当于X最小值；right相当于X最大值；
        // top相当于Y最小值；bottom相当于Y最大值；
        rectF.set(0, getHeight() - width, width, getHeight());//设置弧形的方形区域
        // Bottom-left: from the corner to (r, H), then an arc from 90 to 180 degrees ending at (0,
        // H - r), then back to the corner.
        path.moveTo(0, getHeight());
        path.lineTo(cornerRadius, getHeight());
        // addArc仅用于绘制Path路径（注意是路径哦）
        // arcTo 用于绘制两个切线或Path路径之间
        path.arcTo(rectF, 90, 90f);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, paint);

        //绘制右下角
        path.rewind();//清除路径上的点
        //RectF(float left, float top, float right, float bottom)
        // left相当于X最小值；right相当于X最大值；
        // top相当于Y最小值；bottom相当于Y最大值；
        rectF.set(getWidth() - width, getHeight() - width, getWidth(), getHeight());//设置弧形的方形区域
        // Bottom-right: up the right edge, a line to the arc start at (W, H - r), then the arc
        // sweeps from 0 to 90 degrees to (W - r, H) and closes at the corner.
        path.moveTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - width);
        // addArc仅用于绘制Path路径（注意是路径哦）
        // arcTo 用于绘制两个切线或Path路径之间
        path.arcTo(rectF, 0, 90f);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, paint);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * The new radius takes effect on the next draw, which invalidate requests.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }
}
