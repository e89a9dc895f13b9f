/*
 * Maps a progress value t, meant to run from 0 to 1, onto eased progress using In, Out and InOut
 * curve families, and also provides linear, quadratic and cubic Bezier helpers. Get dispatches on
 * an Ease value to a private curve function and returns the result as a double. Most Out curves
 * equal 1 minus their In curve at 1 - t, and most InOut curves branch at t = 0.5. Input is not
 * clamped, and the Back curves leave the 0 to 1 range.
 */
package com.talvavia.snake.game.anim;

public class Easing {
    /**
     * Thirty-one curves: Linear plus ten each of In, Out and InOut.
     */
    public enum Ease {
        Linear,

        InBack,
        InBounce,
        InCirc,
        InCubic,
        InElastic,
        InExpo,
        InQuad,
        InQuart,
        InQuint,
        InSine,

        OutBack,
        OutBounce,
        OutCirc,
        OutCubic,
        OutElastic,
        OutExpo,
        OutQuad,
        OutQuart,
        OutQuint,
        OutSine,

        InOutBack,
        InOutBounce,
        InOutCirc,
        InOutCubic,
        InOutElastic,
        InOutExpo,
        InOutQuad,
        InOutQuart,
        InOutQuint,
        InOutSine,
    }

    /**
     * At t = 0.25 the first branch gives 0.5 * (1 - sqrt(0.75)) ≈ 0.067. The second branch gives
     * 0.5 at t = 0.5 and 1 at t = 1.
     */
    private static double inOutCirc(float t) {
        if (t < 0.5) {
            return 0.5 * (1 - Math.sqrt(1 - 4 * t * t));
        }

        return 0.5 * (Math.sqrt(-(2 * t - 3) * (2 * t - 1)) + 1);
    }

    private static double inOutElastic(float t) {
        if (t < 0.5) {
            return Math.sin(20.420352248333657 * 2 * t) * 0.5 * Math.pow(2, 10 * (2 * t - 1));
        }

        return Math.sin(-20.420352248333657 * (2 * t - 1 + 1)) * Math.pow(2, -10 * (2 * t - 1)) * 0.5 + 1;
    }

    /**
     * The endpoints are returned as they are because the power formula misses them slightly: about
     * 0.00049 at t = 0 and 0.99951 at t = 1.
     */
    private static double inOutExpo(float t) {
        if (approximately(0, t) || approximately(1, t)) {
            return t;
        }

        if (t < 0.5) {
            return 0.5 * Math.pow(2, (20 * t) - 10);
        }

        return -0.5 * Math.pow(2, (-20 * t) + 10) + 1;

    }

    /**
     * Absolute tolerance of 1e-6, used to snap the Expo curves to exact endpoints.
     */
    private static boolean approximately(float a, float b) {
        return Math.abs(b - a) < 0.000001f;
    }

    /**
     * Evaluates a three-point quadratic Bezier u²p0 + 2tu·p1 + t²p2 with u = 1 - t, so t = 0 gives
     * p0 and t = 1 gives p2.
     */
    public static float calculateCubicBezier(float t, float p0, float p1, float p2) {
        float u = 1 - t;
        return u * u * p0 + 2 * t * u * p1 + t * t * p2;
    }

    /**
     * Four-point Bezier in Bernstein form. At t = 0.5 the weights on p0 to p3 are 1/8, 3/8, 3/8
     * and 1/8.
     */
    public static float calculateCubicBezier(float t, float p0, float p1, float p2, float p3) {
        float u = 1 - t;
        return p0 * u * u * u + p1 * 3 * t * u * u + p2 * 3 * t * t * u + p3 * t * t * t;
    }

    /**
     * Goes from p0 at t = 0 to p1 at t = 1. For example, t = 0.25 with p0 = 0 and p1 = 8 gives 2.
     */
    public static float calculateLinearBezier(float t, float p0, float p1) {
        return (1 - t) * p0 + (t) * p1;
    }

    /**
     * Dips below zero before rising: t = 0.5 gives 0.125 - 0.5 = -0.375. It returns to about 1 at
     * t = 1 because sin(PI) is about 0.
     */
    private static double inBack(float t) {
        return t * t * t - t * Math.sin(Math.PI * t);
    }

    /**
     * outBounce mirrored in both time and value, so the bounces come near the start.
     */
    private static float inBounce(float t) {
        return 1 - outBounce(1 - t);
    }

    /**
     * The square root of a negative is NaN, so |t| > 1 yields NaN.
     */
    private static double inCirc(float t) {
        return 1 - Math.sqrt(1 - t * t);
    }

    private static float inCubic(float t) {
        return t * t * t;
    }

    private static double inElastic(float t) {
        return Math.sin(20.420352248333657 * t) * Math.pow(2, 10 * (t - 1));
    }

    /**
     * At t = 0 the power alone would give 2^-10 ≈ 0.00098, so t itself is returned there.
     */
    private static double inExpo(float t) {
        return approximately(0, t) ? t : Math.pow(2, 10 * (t - 1));
    }

    /**
     * Doubling t lets each half run its curve over 0 to 1, and the result is then scaled into the
     * lower or upper half of the output. For example, t = 0.75 gives outBack(0.5) * 0.5 + 0.5 =
     * 1.375 * 0.5 + 0.5 = 1.1875.
     */
    private static double inOutBack(float t) {
        t *= 2;
        if (t < 1) {
            return inBack(t) * 0.5;
        }
        return outBack(t - 1) * 0.5 + 0.5;
    }

    private static float inOutBounce(float t) {
        t *= 2;
        if (t < 1) {
            return inBounce(t) * 0.5f;
        }
        return outBounce(t - 1) * 0.5f + 0.5f;
    }

    private static float inOutCubic(float t) {
        if (t < 0.5) {
            return 4 * t * t * t;
        }
        // The second branch equals 1 - (2 - 2t)^3 / 2, so both branches give 0.5 at t = 0.5.
        return inCubic(2 * t - 2) * 0.5f + 1;
    }

    private static float inOutQuad(float t) {
        if (t < 0.5) {
            return 2 * t * t;
        }
        // Equals 1 - 2(1 - t)^2. For example, t = 0.75 gives 0.875.
        return -2 * t * t + 4 * t - 1;
    }

    private static float inOutQuart(float t) {
        if (t < 0.5) {
            return inQuart(t) * 8;
        }
        // Below 0.5 this is 8t^4 and above it is 1 - 8(t - 1)^4, and both give 0.5 at t = 0.5.
        return inQuart(t - 1) * -8 + 1;
    }

    private static float inOutQuint(float t) {
        if (t < 0.5) {
            return inQuint(t) * 16;
        }
        return inQuint(2 * t - 2) * 0.5f + 1;
    }

    private static double inOutSine(float t) {
        // A single cosine half-wave, so no branch is needed. t = 0.5 gives 0.5.
        return (1 - Math.cos(Math.PI * t)) * 0.5;
    }

    private static float inQuad(float t) {
        return t * t;
    }

    private static float inQuart(float t) {
        return t * t * t * t;
    }

    private static float inQuint(float t) {
        return t * t * t * t * t;
    }

    private static double inSine(float t) {
        return Math.sin(Math.PI / 2 * (t - 1)) + 1;
    }

    private static float linear(float t) {
        return t;
    }

    private static double outBack(float t) {
        return 1 - inBack(1 - t);
    }

    private static float outBounce(float t) {
        // Four parabolic pieces split at 4/11, 8/11 and 9/10. The first reaches 1 at t = 4/11, and
        // the last evaluates to 10.8 - 20.52 + 10.72 = 1 at t = 1. For example, t = 0.2 gives 121
        // * 0.04 / 16 = 0.3025.
        if (t < 4 / 11.0f) {
            return (121.f * t * t) / 16.0f;
        } else if (t < 8 / 11.0f) {
            return (363.f / 40.f * t * t) - (99.f / 10.f * t) + 17.f / 5.f;
        } else if (t < 9 / 10.0f) {
            return (4356.f / 361.f * t * t) - (35442.f / 1805.f * t) + 16061.f / 1805.f;
        }

        return (54.f / 5.f * t * t) - (513 / 25.f * t) + 268 / 25.f;
    }

    private static double outCirc(float t) {
        return Math.sqrt((2 - t) * t);
    }

    private static float outCubic(float t) {
        return inCubic(t - 1) + 1;
    }

    private static double outElastic(float t) {
        return Math.sin(-20.420352248333657 * (t + 1)) * Math.pow(2, -10 * t) + 1;
    }

    private static double outExpo(float t) {
        // Snaps t = 1 to exactly 1, where the formula alone would give 1 - 2^-10 ≈ 0.99902.
        return approximately(1, t) ? t : (1 - Math.pow(2, -10 * t));
    }

    private static float outQuad(float t) {
        return -t * (t - 2);
    }

    private static float outQuart(float t) {
        float u = t - 1;
        // u^3 * (1 - t) equals -u^4, so the result is 1 - (t - 1)^4.
        return u * u * u * (1 - t) + 1;
    }

    private static float outQuint(float t) {
        return inQuint(t - 1) + 1;
    }

    private static double outSine(float t) {
        return Math.sin(Math.PI / 2 * t);
    }

    /**
     * Float results from the helpers are widened to double. A null ease throws
     * NullPointerException at the switch.
     */
    public static double Get(Ease ease, float t) {
        double finger = 0;
        switch (ease) {
            case Linear:
                finger = linear(t);
                break;
            case InBack:
                finger = inBack(t);
                break;
            case InBounce:
                finger = inBounce(t);
                break;
            case InCirc:
                finger = inCirc(t);
                break;
            case InCubic:
                finger = inCubic(t);
                break;
            case InElastic:
                finger = inElastic(t);
                break;
            case InExpo:
                finger = inExpo(t);
                break;
            case InQuad:
                finger = inQuad(t);
                break;
            case InQuart:
                finger = inQuart(t);
                break;
            case InQuint:
                finger = inQuint(t);
                break;
            case InSine:
                finger = inSine(t);
                break;
            case OutBack:
                finger = outBack(t);
                break;
            case OutBounce:
                finger = outBounce(t);
                break;
            case OutCirc:
                finger = outCirc(t);
                break;
            case OutCubic:
                finger = outCubic(t);
                break;
            case OutElastic:
                finger = outElastic(t);
                break;
            case OutExpo:
                finger = outExpo(t);
                break;
            case OutQuad:
                finger = outQuad(t);
                break;
            case OutQuart:
                finger = outQuart(t);
                break;
            case OutQuint:
                finger = outQuint(t);
                break;
            case OutSine:
                finger = outSine(t);
                break;
            case InOutBack:
                finger = inOutBack(t);
                break;
            case InOutBounce:
                finger = inOutBounce(t);
                break;
            case InOutCirc:
                finger = inOutCirc(t);
                break;
            case InOutCubic:
                finger = inOutCubic(t);
                break;
            case InOutElastic:
                finger = inOutElastic(t);
                break;
            case InOutExpo:
                finger = inOutExpo(t);
                break;
            case InOutQuad:
                finger = inOutQuad(t);
                break;
            case InOutQuart:
                finger = inOutQuart(t);
                break;
            case InOutQuint:
                finger = inOutQuint(t);
                break;
            case InOutSine:
                finger = inOutSine(t);
                break;
            default:
                finger = linear(t);
                break;
        }
        return finger;
    }

}
