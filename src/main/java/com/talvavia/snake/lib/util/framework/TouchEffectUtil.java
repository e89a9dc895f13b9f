/*
 * Gives a view a pressed look: it dims to 70% opacity on touch-down and returns to full opacity on
 * up, cancel or outside.
 */
package com.talvavia.snake.lib.util.framework;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffectUtil {

    public static void addTouchEffect(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Codes are MotionEvent ACTION_DOWN 0, ACTION_UP 1, ACTION_CANCEL 3 and
                // ACTION_OUTSIDE 4.
                switch (event.getAction()) {
                    case 0:
                        view.setAlpha(0.7f);
                        break;
                    case 1:
                    case 3:
                    case 4:
                        view.setAlpha(1.0f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }
}
