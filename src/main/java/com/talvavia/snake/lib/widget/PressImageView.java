/*
 * ImageView that dims to 65% alpha while pressed and returns to full alpha on any action other
 * than a move.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PressImageView extends ImageView {

	public PressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PressImageView(Context context) {
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		
		if (pEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			setAlpha(0.65f);
		}else if(pEvent.getActionMasked() != MotionEvent.ACTION_MOVE){
			setAlpha(1f);
		}
		
		// If the image does not handle the event, the event goes straight to the parent's
		// onTouchEvent, which requires the parent to be a ViewGroup.
		if (super.onTouchEvent(pEvent)) {
            return true;
        }
        boolean handled = ((ViewGroup) getParent() ).onTouchEvent(pEvent);
        // When nothing handles the press, no further events of the gesture arrive, so alpha is
        // reset here; otherwise it would stay dimmed.
        if (!handled) {
            setAlpha(1f);
        }
        return handled;
	}
}
