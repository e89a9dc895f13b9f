package com.talvavia.snake.game.caculate.math;

/**
 * The set of math operations that SNMath forwards to. It lets the exact and the truncating
 * implementations be swapped behind a single static facade.
 */
public interface IMath
{
    double acos(double a);
    double asin(double a);
    double cos(double a);
    double max(double a, double b);
    double min(double a, double b);
    double sin(double a);
    double sqrt(double a);
    int toDegrees(double a);
    double toDouble(double a);
    float toFloat(double a);
    float toFloat(float a);
    double toRadians(double a);
}
