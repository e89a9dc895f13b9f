/*
 * Converts screen lengths to GL units and computes vector angles in radians. screenSize2GLSize
 * scales by screen height, so the full height maps to 2 times camera_top. getAngle builds on
 * getVectorRadians to return a full-circle angle measured from the positive x axis.
 * getFollowDirectWithSnake applies getAngle to the vector from a key point to the middle point of
 * a guide snake's body.
 */
package com.talvavia.snake.module.game.util;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

import java.util.ArrayList;

/** 
 * @Description: A simple class about coordinate util
 */
public class CoordUtil {
    public static float camera_top = 1;
    public static float camera_left = 2;

    public static float screenSize2GLSize(float screenLength) {
        // Example: with a screen height of 1920 and camera_top 1, 960 pixels gives 960 / 1920 * 2
        // * 1 = 1.0.
        return screenLength / getScreenHeight() * 2 * camera_top;
    }

    private static int getScreenHeight() {
        return ScreenUtil.getScreenHeight();
    }


    public static float getAngle(float x1, float y1) {
        float rad = getVectorRadians(x1, y1, 1, 0);
        // acos only returns 0 to π, so vectors below the x axis are mirrored to 2π − rad; for
        // example (0, −1) gives π/2, which becomes 3π/2.
        if (y1 < 0) {
            rad = (float) (2 * Math.PI - rad);
        }
        return rad;
    }

    /*
       * 计算两个向量的夹角
       */
    public static float getVectorRadians(float x1, float y1, float x2, float y2) {
        float a = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float b = (float) Math.sqrt(x2 * x2 + y2 * y2);

        float c = x1 * x2 + y1 * y2;

        // A zero-length vector makes this 0/0, which is NaN, and acos then returns NaN.
        float cos = c / (a * b);
        float rad = (float) Math.acos(cos); // rad
        return rad;
    }

    public static float getFollowDirectWithSnake(float keyPointX, float keyPointY, GuideSnakeInfo guideSnakeInfo) {
        float angle = 0;
        try {
            ArrayList<GuidePointInfo> pointArray = guideSnakeInfo.bodyInfo.pointArray;
            // Integer halving picks the middle point; 5 points gives index 2. Any exception, such
            // as one from an empty list, is logged, and the method returns 0.
            int middleIndex = pointArray.size() / 2;
            GuidePointInfo pointInfo = pointArray.get(middleIndex);
            angle = getAngle(pointInfo.x - keyPointX, pointInfo.y - keyPointY);
        } catch (Exception e) {
            CrashLog.logException(e);
        }
        return angle; //注意：以后的角度都是弧度，而不是角度
    }

}
