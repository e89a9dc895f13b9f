/*
 * Static geometry helpers for angles in radians: distances, wrapping angles into [0, 2π),
 * classifying a point by quadrant relative to a facing direction, clamping, and linear remapping.
 * getPointQuadrant builds on getVectorRadians, and the left and top checks read its result, so all
 * three share the same 1 to 4 quadrant numbering.
 */
package com.talvavia.snake.game.caculate;

import com.talvavia.snake.game.glbase.GLPoint;

public class MathUtils {

    public static double PI=3.141592653589793;
    public static double PI_3_4=2.356194490192345;
    public static double PI_7_4=5.497787143782138;
    public static double PI_1_4=0.7853981633974483;

    public static double PI_5_4=3.9269908169872414;
    public static double PI_Half =PI/2;
    public static double PI_6_4 =PI_Half*3;

    public static double PI_2 =PI*2;

    public static double distance(GLPoint point,GLPoint point2){
        return Math.sqrt(Math.pow(point.getX()-point2.getX(),2)+Math.pow(point.getY()-point2.getY(),2));
    }

    public static double distance(double startX,double startY,double endX,double endY){
        return Math.sqrt(Math.pow(startX-endX,2)+Math.pow(startY-endY,2));
    }

    public static int getPointQuadrant(double targetRadians,double centerX,double centerY,double x,double y){
        int r=0;
        double radians=getVectorRadians(centerX,centerY,x,y);
        // Rotates the angle so the target direction lands at π/2; the single wrap below keeps it
        // in range only when targetRadians is within about a turn of [0, 2π).
        radians-=(targetRadians-PI_Half);
        if(radians<0){
            radians +=PI_2;
        }
        if(radians>PI_2){
            radians-=PI_2;
        }
        // Each quarter turn is one quadrant: [0, π/2) is 1, [π/2, π) is 2, and so on; a point
        // exactly along targetRadians gives 2, and with targetRadians π/2 a point to the right of
        // the centre gives 1.
        r=(int)(radians*2/PI)+1;
        if(r>4){       //有可能正好是2pi，那根本不是第4象限，所以特殊处理
            r=4;
        }
        return r;
    }
    public static boolean isAtPointLeftByQuadrant(double targetRadians,double centerX,double centerY,double x,double y){
        return isAtPointLeftByQuadrant(getPointQuadrant(targetRadians,centerX,centerY,x,y));
    }
    /**
     * Quadrants 2 and 3 are the half-plane counter-clockwise of the target direction, i.e. its
     * left side.
     */
    public static boolean isAtPointLeftByQuadrant(int quadrant){
        return  quadrant==2||quadrant==3;
    }
    /**
     * Quadrants 1 and 2 are the half-plane ahead of the target direction.
     */
    public static boolean isAtPointTopByQuadrant(int quadrant){
        return  quadrant==1||quadrant==2;
    }
    public static double getVectorRadians(double centerX,double centerY,double x,double y){
        // atan2 returns [-π, π]; adding a full turn to negatives gives [0, 2π).
        double radians=Math.atan2(y-centerY,x-centerX);
        if(radians<0){
            radians=PI_2+radians;
        }
        return radians;
    }

    /**
     * Returns double even for int inputs; with no extra arguments it returns num.
     */
    public static double max(int num,int ... others){
        double max=num;
        if(others.length==0){
            return max;
        }else{
            for (int i=0;i<others.length;i++){
                max=Math.max(max,others[i]);
            }
            return max;
        }
    }
    public static double min(int num,int ... others){
        double min=num;
        if(others.length==0){
            return min;
        }else{
            for (int i=0;i<others.length;i++){
                min=Math.min(min,others[i]);
            }
            return min;
        }
    }
    public static double max(double num,double ... others){
        double max=num;
        if(others.length==0){
            return max;
        }else{
            for (int i=0;i<others.length;i++){
                max=Math.max(max,others[i]);
            }
            return max;
        }
    }
    public static double min(double num,double ... others){
        double min=num;
        if(others.length==0){
            return min;
        }else{
            for (int i=0;i<others.length;i++){
                min=Math.min(min,others[i]);
            }
            return min;
        }
    }

    public static boolean clipPoint(GLPoint point,double margin){
        return false;
    }

    public static boolean clipPoint(GLPoint point,GLPoint secondPoint,double margin){
        return clipPoint(point,margin)&&clipPoint(secondPoint,margin);
    }

    /**
     * 强制数值在某个范围
     */
    public static double forceInRange(double value,double minValue,double maxValue){
        if(value<minValue){
            value=minValue;
        }
        // Min is applied before max, so if minValue exceeds maxValue the result is maxValue: value
        // 5 with range 10..3 yields 3.
        if(value>maxValue){
            value=maxValue;
        }
        return value;
    }

    public static float forceInRange(float value,float minValue,float maxValue){
        if(value<minValue){
            value=minValue;
        }
        if(value>maxValue){
            value=maxValue;
        }
        return value;
    }
    public static int forceInRange(int value,int minValue,int maxValue){
        if(value<minValue){
            value=minValue;
        }
        if(value>maxValue){
            value=maxValue;
        }
        return value;
    }

    /**
     * 强制角度在0~2pi之间
     */
    public static double radiansForceIn2PI(double radians){
        if(radians<0){ //负数
            // Adds whole turns: -1 gets one turn, about 5.28; exactly -2π gets two, reaching 2π,
            // which the next check folds to 0.
            radians+=(((int) (-radians/PI/2))+1)*PI*2;
        }
        if(radians>=PI_2){
            // Removes whole turns by truncation: 7 loses one turn, leaving about 0.717.
            radians-=(((int) (radians/PI/2)))*PI*2;
        }
        return radians;
    }

    /**
     *以2为底求log
     */
    public static double log2(double num){
        // Zero gives negative infinity and negatives NaN, as Math.log does.
        return Math.log(num)/Math.log(2);
    }

    public static double map(double srcNum,double srcMin,double srcMax,double distMin,double distMax){
        // No clamping: map(5, 0, 10, 100, 200) is 150; equal srcMin and srcMax divide by zero.
        return (srcNum-srcMin)/(srcMax-srcMin)*(distMax-distMin)+distMin;
    }

}
