/*
 * A static facade that routes every math call to a single IMath instance, so callers get either
 * exact or four-decimal results depending on the one implementation chosen below.
 */
package com.talvavia.snake.game.caculate.math;

public class SNMath
{
    /**
     * Both constants are pi and 2·pi at float precision, stored as doubles, so they differ
     * slightly from Math.PI from about the eighth decimal place.
     */
    public static final double PI2 = 6.2831854820251465D;
    public static final double PI = 3.1415927410125732D;

    /**
     * Swapping this to a DMath instance changes the precision of every call made through this
     * class.
     */
    private static final IMath math = new OriMath();

    public static float  toFloat(double a){return math.toFloat(a);};
    public static float  toFloat(float a){return math.toFloat(a);};

    public static double acos(double a){return math.acos(a);};
    public static double asin(double a){return math.asin(a);};
    public static double cos(double a){return math.cos(a);};
    public static double max(double a, double b){return math.max(a,b);};
    public static double min(double a, double b){return math.min(a,b);};
    public static double sin(double a){return math.sin(a);};
    public static double sqrt(double a){return math.sqrt(a);};
    public static int toDegrees( double a ){return math.toDegrees(a);}
    public static double toDouble( double a ){return math.toDouble(a);}
    public static double toRadians( double a ){return math.toRadians(a);}
}
