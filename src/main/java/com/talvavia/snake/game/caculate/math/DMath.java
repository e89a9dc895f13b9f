/*
 * Wraps java.lang.Math so that most results are truncated toward zero at four decimal places. Each
 * value is scaled by 10000, cast to int, and scaled back. For example, sin(1) ≈ 0.841470 becomes
 * 8414 and then about 0.8414. Scaled magnitudes beyond the int range clamp to Integer.MAX_VALUE or
 * MIN_VALUE, so inputs must stay below about 214748. The result of the back multiplication is a
 * binary double, not an exact decimal.
 */
package com.talvavia.snake.game.caculate.math;

public class DMath implements IMath
{
    private static final int PlusNum = 10000;
    private static final double SubNum = 0.0001D;

    public double acos(double a)
    {
        int num = (int)(10000.0D * Math.acos(a));
        return num * 0.0001D;
    }

    public double asin(double a)
    {
        int num = (int)(10000.0D * Math.asin(a));
        return num * 0.0001D;
    }

    public double cos(double a)
    {
        int num = (int)(10000.0D * Math.cos(a));
        return num * 0.0001D;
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
        int num = (int)(10000.0D * Math.sin(a));
        return num * 0.0001D;
    }

    public double sqrt(double a)
    {
        int num = (int)(10000.0D * Math.sqrt(a));
        return SubNum * num;
    }

    /**
     * Casting to int drops the fraction, so 1.9999 rad (114.59°) gives 114.
     */
    public int toDegrees(double a)
    {
        return (int)Math.toDegrees(a);
    }

    public double toDouble(double a)
    {
        return (int)(a * 10000.0D) * 0.0001D;
    }

    public float toFloat(double a)
    {
        int num = (int)(a * 10000.0D);
        return (float)(num * 0.0001D);
    }


    public float toFloat(float a)
    {
        int num = (int)(a * 10000.0F);
        return (float)(num * 0.0001D);
    }

    public double toRadians(double a)
    {
        int num = (int)(10000.0D * Math.toRadians(a));
        return num * 0.0001D;
    }
}
