/*
 * Draws the spectator minimap and outlines the area the viewer is watching. onDraw paints the
 * inherited gather effect and marker bitmaps, then draws the spectator frame last so it sits on
 * top of them. refreshTeam copies the frame's center and size from each SmallMapInfo before
 * handing the info to the parent, so the next draw uses the latest frame. Frame values are
 * multiplied by WIDTH and HEIGHT to get pixel positions.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.TeamUtil;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.main.ui.OSmallMapView;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;

public class WSmallMapView extends OSmallMapView {

	private Paint  spectator_paint;

	/**
	 * A center x of -100 means there is no frame to draw: drawSpectatorFrame returns early on it,
	 * so nothing is outlined until refreshTeam supplies real values.
	 */
	private float spectator_cx=-100,spectator_cy=-100,spectator_width=0,spectator_height=0;

	/**
	 * Reused on every draw so onDraw allocates no new rectangle.
	 */
	private  RectF rectF = new RectF();

	public WSmallMapView(Context context) {
		super(context);
		init(context);
	}

	public WSmallMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void drawSpectatorFrame(Canvas canvas, float cx, float cy, float width, float height) {
		// Only cx is tested for the -100 value; cy, width and height are not checked.
		if(cx == -100) {
			return;
		}

		spectator_paint.setColor(OTheme.spectatorFrameColor);
		// The frame is centered on (cx, cy), then scaled to pixels; with cx 0.5, width 0.2 and
		// WIDTH 300, left is 0.4*300 = 120 and right is 0.6*300 = 180.
		rectF.set((cx - width/2) * WIDTH,
				(cy - height/2) * HEIGHT,
				(cx + width/2)  * WIDTH,
				(cy + height/2) * HEIGHT);
		canvas.drawRect(rectF, spectator_paint);
	}


	private void init(Context context){
		spectator_paint = new Paint();
		spectator_paint.setStyle(Paint.Style.STROKE);
		spectator_paint.setAntiAlias(true);
		// The outline stroke is 1dp, converted to pixels for this screen.
		spectator_paint.setStrokeWidth(ScreenUtil.dip2px(1.0f));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		drawGather(canvas, gather_anim_value);
		drawBitmap(canvas, max_snake_bitmap, max_snake_x, max_snake_y);
		drawBitmap(canvas, big_ai_bitmap, big_ai_x, big_ai_y);
		drawBitmap(canvas, TeamUtil.smallMapStar[0], star_x_01, star_y_01);
		drawBitmap(canvas, TeamUtil.smallMapStar[1], star_x_02, star_y_02);
		drawBitmap(canvas, TeamUtil.smallMapStar[2], star_x_03, star_y_03);
		drawBitmap(canvas, ORobcoinUtil.smallMapStar[0], robcoin_first_x, robcoin_first_y);
		drawBitmap(canvas, ORobcoinUtil.smallMapStar[1], robcoin_second_x, robcoin_second_y);
		drawBitmap(canvas, ORobcoinUtil.smallMapStar[2], robcoin_third_x, robcoin_third_y);
		drawSpectatorFrame(canvas, spectator_cx, spectator_cy, spectator_width, spectator_height);
	}
	@Override
	public void refreshTeam(SmallMapInfo smallMapInfo) {
		// The fields are set before the parent refresh runs, so a draw triggered during that
		// refresh already sees the new frame.
		spectator_cx = smallMapInfo.spectator_cx;
		spectator_cy = smallMapInfo.spectator_cy;
		spectator_width = smallMapInfo.spectator_width;
		spectator_height = smallMapInfo.spectator_height;
		super.refreshTeam(smallMapInfo);
	}

}
