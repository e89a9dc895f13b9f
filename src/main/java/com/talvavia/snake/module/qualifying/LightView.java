/*
 * Draws a half-transparent white slanted band that LightMoveView slides across its area as a
 * shine.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LightView extends View{
	private Context mContext;
	private Paint mPaint;
	private Path path = new Path();
	private float xPrecent = 0.5f;//斜率
	private int w,h;
	
	public LightView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public LightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public void init()
	{
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#7fffffff"));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		w = getWidth();
		h = getHeight();
		// With xPrecent 0.5 the path is a parallelogram. For a 20x40 view its corners are (10,0),
		// (20,0), (10,40) and (0,40), so the top edge sits half a width to the right of the bottom
		// edge.
		path.moveTo(w * xPrecent, 0);
		path.lineTo(w, 0);
		path.lineTo(w * (1 - xPrecent), h);
		path.lineTo(0, h);
		path.close();
		canvas.drawPath(path, mPaint);
	}
}
