/*
 * Drives a zoom change tied to speeding up. Each refreshScaleFactor call advances a three-state
 * machine (normal, enlarging, shrinking) that grows or shrinks adjust_factor. setFactor then
 * publishes origin_factor minus adjust_factor to OGameConfig.factor. All state is static and
 * shared, including a screen rectangle used to test whether a point lies inside the render area.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.online.main.OGameStaticInfo;
import com.talvavia.snake.online.main.controller.OGameConfig;

public class ScaleInfo {

    //正常状态
    public static int STATUS_NORMAL = 1;
    //渐大状态
    public static int STATUS_ENLARGING = 2;
    //渐小状态
    public static int STATUS_SHRINKING = 3;

    public static float origin_factor;
    public static float adjust_factor = 0;
    private static float max_enlarge = 0.048f;


    private static int status = STATUS_NORMAL;
    public static int frame = 0;

    /**
     * With max_enlarge at 0.048, each enlarging frame adds 0.0008, so the full offset is reached
     * after 60 frames; shrinking removes 0.048/180 per frame and takes 180 frames to return to
     * zero.
     */
    private static float enlarge_step = max_enlarge / 60;
    private static float shrink_step = max_enlarge / 180;

    private static GLRect screenRect = new GLRect();


    public static void refreshScaleFactor() {
        boolean isSpeedingUp = OGameStaticInfo.speedUp;

        if (status == STATUS_NORMAL) {
            if (isSpeedingUp) {
                frame++;
                // Speed-up must be held for 60 consecutive calls before enlarging starts;
                // releasing it earlier resets the count.
                if (frame >= 60) {
                    status = STATUS_ENLARGING;
                    frame = 0;
                }
            } else {
                frame = 0;
                // Returns early, so setFactor is not called while idle in the normal state.
                return;
            }
        } else if (status == STATUS_ENLARGING) {
            if (!isSpeedingUp) {
                status = STATUS_SHRINKING;
                frame = 0;
            } else {
                adjust_factor = adjust_factor + enlarge_step;
            }
        } else if (status == STATUS_SHRINKING) {
            // Shrinking is not interrupted by speeding up again; it runs until adjust_factor
            // reaches zero.
            adjust_factor = adjust_factor - shrink_step;
            if (adjust_factor <= 0) {
                status = STATUS_NORMAL;
                frame = 0;
            }
        }

        //超过最大倍率，暂时不变
        if (adjust_factor > max_enlarge) {
            adjust_factor = max_enlarge;
        }

        if (adjust_factor < 0) {
            adjust_factor = 0;
        }
        setFactor();
    }

    public static void reset() {
        origin_factor = OGameConfig.ol_map_scale_default;
        adjust_factor = 0;
    }

    public static boolean inRenderScreen(double x, double y) {
        return x > screenRect.left && x < screenRect.right && y < screenRect.top && y > screenRect.bottom;
    }

    public static void refreshRenderScreen(double cx, double cy, double renderWidth, double renderHeight) {
        // renderWidth and renderHeight act as half-extents, so the rectangle spans from cx minus
        // renderWidth to cx plus renderWidth, and likewise in y.
        screenRect.setRect(cx - renderWidth, cx + renderWidth, cy + renderHeight, cy - renderHeight);
    }

    public static void setFactor() {
        OGameConfig.factor = origin_factor - adjust_factor;
    }
}
