package com.talvavia.snake.net;

/**
 * Keeps the offset between the server clock and the device clock. Fed by the HTTP stacks
 * (BaseHandler from the body's "time", SKHttpInterceptor from the Date header); read everywhere
 * the app needs "now" as the server sees it.
 */
public class ServerTimeHelper {

    private static volatile long sTimeDelta = 0;

    /**
     * @param serverTime server time in ms (0 or less: unknown, ignored)
     * @param startTime  device time in ms when the request was sent
     * @param endTime    device time in ms when the reply arrived
     */
    public static void processServerTime(long serverTime, long startTime, long endTime) {
        if (serverTime <= 0) {
            return;
        }
        // the server stamped its time somewhere during the round trip: take the middle
        long deviceTime = startTime + (endTime - startTime) / 2;
        sTimeDelta = serverTime - deviceTime;
    }

    /** Server time in milliseconds. */
    public static long getCorrectTime() {
        return System.currentTimeMillis() + sTimeDelta;
    }

    /** Server time in seconds. */
    public static long getCorrectTimeSeconds() {
        return getCorrectTime() / 1000L;
    }
}
