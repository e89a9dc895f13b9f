/*
 * Static helpers for vector angles and for mapping between GL game coordinates and screen pixels,
 * using the screen size from ScreenUtil and half extents held in static fields.
 */
package com.talvavia.snake.agame.game;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class ACoordUtil {

    public static double rate;
    public static double screen_half_width;
    public static double screen_half_height;

    //计算两向量夹角的弧度，返回值范围[0,PI]，
    // 由于精度和反余弦的特性，v1,v2每个点最好保留一位小数
    public static double getVectorRadians(double v1x,double v1y,
                                          double v2x,double v2y){
        return Math.acos((v1x*v2x + v1y*v2y)
                /(Math.sqrt(v1x*v1x+v1y*v1y)*Math.sqrt(v2x*v2x+v2y*v2y)));
    }
    private static int SH() {
        return ScreenUtil.getScreenHeight();
    }
    private static int SW() {
        return ScreenUtil.getScreenWidth();
    }
    /**
     * Angle from the +x axis in [0, 2π): (0,-1) gives acos(0)=π/2, and the negative y flips it to
     * 3π/2.
     */
    public static double getRadian(double x, double y){

        double radian2 = getVectorRadians(x,y,1,0);

        //坐标系y轴相反
        if(y < 0)
            radian2 = 2*Math.PI-radian2;

        return radian2;

    }

    /**
     * The snake's centre maps to the screen centre, and offsets are scaled by AGameConfig.factor
     * and by pixels per GL unit. SW()/2 is integer division, so a width of 1081 gives 540.
     */
    public static double glX2ScreenX(double mySnakeCenterX, double x) {
        return (x-mySnakeCenterX)*AGameConfig.factor * SW()/(2 * screen_half_width) + SW()/2;
    }

    public static double glY2ScreenY(double mySnakeCenterY, double y) {
        return (y - mySnakeCenterY)*AGameConfig.factor * SH()/(2 * screen_half_height) + SH()/2;
    }

    /**
     * Converts pixels to GL units using the height alone and without factor: v equal to the screen
     * height gives 2*screen_half_height.
     */
    public static double screenSize2GLSize(double v) {
        return v / SH()*2*screen_half_height;
    }
}
