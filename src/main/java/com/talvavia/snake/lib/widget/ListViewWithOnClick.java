/*
 * ListView that turns a short tap anywhere on it into a call to the listener passed to
 * setOnClickListener. onTouchEvent records where and when a press starts. On release, it fires the
 * listener if the finger moved under 150 px on each axis within 500 ms. Every touch event is
 * consumed without reaching ListView's own handling.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewWithOnClick extends ListView{
	 public ListViewWithOnClick(Context context, AttributeSet attrs) {
         super(context, attrs);
     }
	 
	 float downX = 0f;
	 float downY = 0f;
	 long downTime = 0l;
	 @Override
     public boolean onTouchEvent(MotionEvent ev) {
		 switch (ev.getAction()) {
		 case MotionEvent.ACTION_DOWN:
			 
			 	downX = ev.getX();
			 	downY = ev.getY();
			 	downTime = System.currentTimeMillis();
				break;
				
		case MotionEvent.ACTION_UP:
			
			// Example: down at (100, 100) and up at (200, 180) after 300 ms gives offsets of 100
			// and 80, both under 150, so the click fires.
			if(Math.abs(ev.getX() - downX) < 150f &&
					Math.abs(ev.getY() - downY) < 150f &&
					Math.abs(System.currentTimeMillis() - downTime) < 500){
				
				if(onClickListener != null){
					onClickListener.onClick(this);
				}
				
			}
			
			break;

		default:
			break;
		}
         return true;
     }
	 
	 /**
	  * Kept here instead of being passed to the base class, so only this tap check invokes it.
	  */
	 View.OnClickListener onClickListener;
	 @Override
	 public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
