/*
 * Passes each call straight to java.lang.Math with no rounding, giving the full-precision
 * counterpart to DMath.
 */
package com.talvavia.snake.game.caculate.math;

public class OriMath implements IMath
{
    public double acos(double a)
    {
        return Math.acos(a);
    }

    public double asin(double a)
    {
        return Math.asin(a);
    }

    public double cos(double a)
    {
        return Math.cos(a);
    }

    public double max(double a, double b)
    {
        return Math.max(a, b);
    }

    public double min(double a, double b)
    {
        return Math.min(a, b);
    }

    public double sin(double a)
    {
        return Math.sin(a);
    }

    public double sqrt(double a)
    {
        return Math.sqrt(a);
    }

    /**
     * Whole degrees are still cut toward zero here, just as in DMath, so the two implementations
     * agree on this call.
     */
    public int toDegrees(double a)
    {
        return (int)Math.toDegrees(a);
    }

    /**
     * Identity: with exact math there is nothing to round.
     */
    public double toDouble(double a)
    {
        return a;
    }

    public float toFloat(double a)
    {
        return (float)a;
    }

    public float toFloat(float a)
    {
        return a;
    }

    public double toRadians(double a)
    {
        return Math.toRadians(a);
    }
}
