/*
 * Keeps the map bounds and a camera view rectangle in GL coordinates as static shared state.
 * updateBorder derives the four borders from map size times CoordUtil's camera extents, centred on
 * the origin, and fills mapRect and a safeRect inset by SafeDis. updateCameraViewport rebuilds a
 * padded box around the camera eye, which the isPointInsideCameraViewport methods test against.
 * The borders are only as current as the last updateBorder call.
 */
package com.talvavia.snake.module.game.snake;

import android.graphics.RectF;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.nio.FloatBuffer;

public class MapBorderContacts {
    private static final float SafeDis = 0.03f;
    /**
     * Static fields initialise in order and each getter reads its own field while still at
     * default, so all four borders start at 0 until updateBorder runs.
     */
    public static float leftBorder = leftBorder();

    public static float topBorder = topBorder();

    public static float rightBorder = rightBorder();

    public static float bottomBorder = bottomBorder();

    private static GLRect mapRect = new GLRect();

    private static GLRect safeRect = new GLRect();

    /**
     * The map is centred at the origin with top above bottom; MAP_WIDTH 4 and camera_left 1.5 give
     * left -6 and right 6.
     */
    public static void updateBorder() {
        leftBorder = -GameConfig.MAP_WIDTH * CoordUtil.camera_left;
        topBorder = GameConfig.MAP_HEIGHT * CoordUtil.camera_top;
        rightBorder = GameConfig.MAP_WIDTH * CoordUtil.camera_left;
        bottomBorder = -GameConfig.MAP_HEIGHT * CoordUtil.camera_top;
        mapRect.setRect(leftBorder, rightBorder, topBorder, bottomBorder);
        // Each side moves 0.03 inward, so top shrinks and bottom grows.
        safeRect.setRect(leftBorder + SafeDis, rightBorder - SafeDis, topBorder - SafeDis, bottomBorder + SafeDis);
    }

    private static final RectF cameraViewport = new RectF();

    public static void updateCameraViewport(GLEngine glEngine) {
        final FloatBuffer eyes = glEngine.getMatrixState().cameraFB;
        // Dividing by the zoom factor widens the box when zoomed out, and 1.1 pads it by 10%; a GL
        // rate of 1 at factor 0.5 gives a half width of 2.2.
        final float factor = GameConfig.factorCache.getCacheObject();
        //作为粗略筛选，观察区域比相机显示范围扩大10%
        final float left = glEngine.getViewPort().getGlRateW() / factor * 1.1f;
        final float top = glEngine.getViewPort().getGlRateH() / factor * 1.1f;
        // The first two floats of the camera buffer are taken as the eye x and y.
        final float eye_x = eyes.get(0), eye_y = eyes.get(1);
        // RectF expects top below bottom numerically, which eye_y - top and eye_y + top satisfy.
        cameraViewport.set(eye_x - left, eye_y - top, eye_x + left, eye_y + top);
    }

    public static boolean isPointInsideCameraViewport(float x, float y, float radius) {
        // Tests the circle's bounding square. RectF.intersects uses strict comparisons, so a
        // square only touching the box edge counts as outside.
        return cameraViewport.intersects(x - radius, y - radius, x + radius, y + radius);
    }

    public static boolean isPointInsideCameraViewport(GLPoint point, float radius) {
        final float x = (float) point.getX();
        final float y = (float) point.getY();
        return cameraViewport.intersects(x - radius, y - radius, x + radius, y + radius);
    }

    /**
     * Computed fresh each call, unlike the cached border fields, so it is valid before
     * updateBorder.
     */
    public static float widthHalfBorder() {
        return GameConfig.MAP_WIDTH * CoordUtil.camera_left;
    }

    public static float leftBorder() {
        return leftBorder;
    }

    public static float rightBorder() {
        return rightBorder;
    }

    /**
     * Also computed fresh each call, so it does not depend on updateBorder having run.
     */
    public static float heightHalfBorder() {
        return GameConfig.MAP_HEIGHT * CoordUtil.camera_top;
    }

    public static float topBorder() {
        return topBorder;
    }

    public static float bottomBorder() {
        return bottomBorder;
    }

    public static GLRect getMapRect() {
        return mapRect;
    }

    public static GLRect getSafeRect() {
        return safeRect;
    }

}
