/*
 * Runs a looping shine. A LightView child is added through a post, sized from this layout's
 * height, and slid from left of the view to its right edge by a repeating translate animation.
 * start and stop restart or clear that animation, and isAniming tells whether the light was last
 * started, or stopped or skipped.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.talvavia.snake.lib.util.framework.LogUtils;

public class LightMoveView extends RelativeLayout{
	private String TAG= "LightMoveView";
	private Context mContext;
	private LightView lightView;
	private TranslateAnimation animation;
	private long time = 300;
	private boolean isAniming = false;
	public LightMoveView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public LightMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public void init()
	{
		lightView = new LightView(mContext);
		// Adding the child and building the animation wait for the message queue, so the sizes
		// that updateAnimation reads are those at the time the runnable runs, not at construction.
		post(new Runnable() {
			
			@Override
			public void run() {
				addView(lightView);
				updateAnimation();
			}
		});
	}
	
	public void start()
	{
		LogUtils.i(TAG, "start: ");
		if(animation!=null && lightView != null)
		{
			animation.cancel();
			lightView.clearAnimation();
			lightView.startAnimation(animation);
			isAniming = true;
		}else{
			isAniming = false;
		}
		
	}
	
	public void stop()
	{
		LogUtils.i(TAG, "stop: ");
		if(animation!=null)animation.cancel();
		lightView.clearAnimation();
		isAniming = false;
	}
	
	public void updateAnimation()
	{
		int h = getHeight();
		int w = getWidth();
		// For example, height 40 and width 200 give a 20x40 band that moves from x -40 to 200 in
		// time ms, looping after a 2000 ms start offset.
		LayoutParams lp = new LayoutParams(h/2, h);
		lightView.setLayoutParams(lp);
		animation = new TranslateAnimation(-h, w, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(time);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setStartOffset(2000);
		start();
	}
	
	public boolean isAniming()
	{
		return isAniming;
	}
	
	/**
	 * The value is read only when updateAnimation builds the animation.
	 */
	public void setTime(long t)
	{
		this.time = t;
	}
}
