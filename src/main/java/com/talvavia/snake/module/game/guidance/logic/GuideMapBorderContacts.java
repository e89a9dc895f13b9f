/*
 * Keeps the guide map's bounds as static fields and a shared GLRect. The bounds are centered on
 * the origin and scaled by the camera extents in CoordUtil.
 */
package com.talvavia.snake.module.game.guidance.logic;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.util.CoordUtil;

public class GuideMapBorderContacts {

    /**
     * These initializers read the fields themselves, which still hold 0 at that point, so all four
     * borders stay 0 until updateBorder runs.
     */
    public static float leftBorder = leftBorder();
    public static float topBorder = topBorder();
    public static float rightBorder = rightBorder();
    public static float bottomBorder = bottomBorder();
    private static GLRect mapRect = new GLRect();

    /**
     * For example, MAP_WIDTH 4 and camera_left c give a left border of -4c and a right border of
     * 4c. Top and bottom mirror each other the same way using camera_top.
     */
    public static void updateBorder() {

        leftBorder = -GuideGameConfig.MAP_WIDTH * CoordUtil.camera_left;
        topBorder = GuideGameConfig.MAP_HEIGHT * CoordUtil.camera_top;
        rightBorder = GuideGameConfig.MAP_WIDTH * CoordUtil.camera_left;
        bottomBorder = -GuideGameConfig.MAP_HEIGHT * CoordUtil.camera_top;
        mapRect.setRect(leftBorder, rightBorder, topBorder, bottomBorder);

    }

    public static float bottomBorder() {
        return bottomBorder;
    }

    public static GLRect getMapRect() {
        return mapRect;
    }

    public static float heightHalfBorder() {
        return GuideGameConfig.MAP_HEIGHT * CoordUtil.camera_top;
    }

    public static float leftBorder() {
        return leftBorder;
    }

    public static float rightBorder() {
        return rightBorder;
    }

    public static float topBorder() {
        return topBorder;
    }

    public static float widthHalfBorder() {
        return GuideGameConfig.MAP_WIDTH * CoordUtil.camera_left;
    }

}
