/*
 * Routes touches by position, one pointer at a time, to either the speed-up button or the tutorial
 * game surface, instead of using normal child dispatch. The first dispatch scans the children to
 * cache both targets. Each event then sends the masked action and the pointer's coordinates to the
 * speed button if the point falls inside it, or to the game surface otherwise.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;

public class GuidanceOperateContainer extends RelativeLayout {
    private GuidanceGlSurfaceView gameView;
    private SpeedUpView speedUpBt;

    public GuidanceOperateContainer(@NonNull Context context) {
        super(context);
    }

    public GuidanceOperateContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Intercepting is moot here, because dispatchTouchEvent below never calls super and so
     * children never receive events through the framework.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The scan repeats on each event until a SpeedUpView child is found; gameView is
            // cached in the same pass.
            if (speedUpBt == null) {
                for (int i = 0, len = getChildCount(); i < len; i++) {
                    View v = getChildAt(i);
                    if (v instanceof SpeedUpView) {
                        speedUpBt = (SpeedUpView) v;
                    } else if (v instanceof GuidanceGlSurfaceView) {
                        gameView = (GuidanceGlSurfaceView) v;
                    }
                }
            }
            int pointCount = ev.getPointerCount();
            int pointId;
            int index;
            for (int i = 0; i < pointCount; i++) {
                pointId = ev.getPointerId(i);
                // The same masked action of the whole event is sent for each pointer, paired with
                // that pointer's own coordinates.
                int action = ev.getActionMasked();
                // The pointer id is mapped to its current index in the event.
                index = ev.findPointerIndex(pointId);
                int xTmp = (int) ev.getX(index);
                int yTmp = (int) ev.getY(index);

                // A point inside the speed button while it is not VISIBLE is dropped rather than
                // passed to the game surface.
                if (inRangeOfView(speedUpBt, xTmp, yTmp)) {
                    if (speedUpBt.getVisibility() == View.VISIBLE) {
                        speedUpBt.doTouchEvent(action, xTmp, yTmp);
                    }
                } else {
                    gameView.doTouchEvent(action, xTmp, yTmp);
                }
            }
        } catch (Exception ignore) {
        }
        // Any exception in routing is swallowed, and the event is still reported as consumed, so
        // it never falls through to parents.
        return true;
    }


    /**
     * Edge-inclusive test of a point against the view's on-screen rectangle; for example, a 50×40
     * view at screen (100, 200) accepts x 100–150 and y 200–240. A null view is never in range.
     */
    private boolean inRangeOfView(View view, int x, int y) {
        if (view == null) return false;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int areaX = location[0];
        int areaY = location[1];

        return x >= areaX && x <= areaX + view.getWidth()
                && y >= areaY && y <= areaY + view.getHeight();
    }

    /**
     * Same edge-inclusive test, using the event's raw screen coordinates.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        if (view == null) return false;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();

        return rawX >= x && rawX <= x + view.getWidth()
                && rawY >= y && rawY <= y + view.getHeight();
    }
}
