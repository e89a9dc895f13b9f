/*
 * Static state for per-round frame timing statistics. It holds maps from frame id to draw and
 * receive times, the ten largest delays for each, and counters of frames over one second. process
 * turns one record map into a mean squared delay. processStart finds the smallest time minus frame
 * id times 55. The state is tied to the round id read from GameStatus.gameInfo.
 */
package com.talvavia.snake.helper.statictics;

import android.util.SparseArray;

import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GamePerformStaticsUtil {
    final static boolean StaticsSwitch = false;
    final static long OverDelay = 1000;//超过1s便记录

    static int gameRid;
    static long lastFrame;
    static long startFrameId;
    static long startFrameTime;
    static final int ValidStartTime=1000 * 5;//算法计算开始5s过后开始
    /**
     * Frame id to timestamp. process counts a frame only when it appears in both drawFrames and
     * recvFrames.
     */
    static SparseArray<Long> drawFrames = new SparseArray<>(7000);
    static SparseArray<Long> recvFrames = new SparseArray<>(7000);
    /**
     * Up to ten largest delays, kept in ascending order, so index 0 holds the smallest of them.
     */
    static List<Long> maxDrawDelay = new ArrayList<>(10);
    static List<Long> maxRecvDelay = new ArrayList<>(10);
    static AtomicInteger drawOverDelay = new AtomicInteger();
    static AtomicInteger recvOverDelay = new AtomicInteger();
    static final int VerifySize=10;

    private static void checkRid() {
        // When the round id changes, init is called, and then the new id is stored for the next
        // comparison.
        if (GameStatus.gameInfo.rid != gameRid) {
            init();
        }
        gameRid = GameStatus.gameInfo.rid;
    }

    public synchronized static void init() {
    }

    private static boolean isValidTime() {
        // The first call only stamps the start time and returns false. Later calls return true
        // once more than 5000 ms have passed since that stamp.
        if (startFrameTime == 0) {
            startFrameTime = System.currentTimeMillis();
        } else {
            long delay = System.currentTimeMillis() - ValidStartTime;
            if (delay > startFrameTime) {
                return true;
            }
        }
        return false;
    }

    public static void onDraw(int frameId) {
    }

    public static void onReceive(int frameId) {
    }

    public synchronized static void doStatics() {
    }

    private synchronized static long process(long time, AtomicInteger overDelay, SparseArray<Long> record, List<Long> dataList) {
        // A record of 1080 entries or fewer returns 0 and leaves dataList and overDelay untouched.
        if (record.size() <= 1080)
            return 0;

        int count = 0;
        long sum = 0;
        try {
            for (int i = 0; i < record.size(); i++) {
                int frame = record.keyAt(i);
                long recordTime = record.valueAt(i);
                if (frame <= startFrameId)
                    continue;
                if (drawFrames.get(frame) == null || recvFrames.get(frame) == null) {
                    continue;
                }
                // Frames at or below startFrameId are skipped, and so are negative delays. For
                // example, recordTime 1200, time 0 and frame 20 give 1200 - 1100 = 100.
                long delay = recordTime - time - (frame * 55);
                if (delay < 0)
                    continue;
                // keep the 10 largest delays in ascending order
                if (dataList.size() != 10 || delay > dataList.get(0)) {
                    if (dataList.size() > 0 && delay > dataList.get(dataList.size() - 1)) {
                        dataList.add(dataList.size(), delay);
                    } else {
                        int index = 0;
                        for (int j = 0; j < dataList.size(); j++) {
                            if (delay <= dataList.get(j)) {
                                index = j;
                                dataList.add(j, delay);
                                break;
                            }
                        }
                        if (dataList.size() == 0)
                            dataList.add(delay);
                        else if (index >= dataList.size()) {
                            dataList.add(index, delay);
                        }
                    }
                    if (dataList.size() > 10)
                        dataList.remove(0);
                }

                // Delays over 1000 ms are only counted, not averaged. A delay of 0 adds nothing to
                // the sum but still counts.
                if (delay > OverDelay) {
                    overDelay.incrementAndGet();
                } else {
                    if (delay > 0) {
                        sum += Math.pow(delay, 2);
                    }
                    count++;
                }
            }
            // This is integer division. Delays 3 and 4 give (9 + 16) / 2 = 12. With no counted
            // frames, the sum is also 0, the division throws, and the catch lets 0 be returned.
            sum = sum / count;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sum;
    }

    private synchronized static long processStart(SparseArray<Long> record) {
        // Returns Long.MAX_VALUE when no frame is above startFrameId.
        long minDelay = Long.MAX_VALUE;
        for (int i = 0; i < record.size(); i++) {
            int frame = record.keyAt(i);
            long recordTime = record.valueAt(i);
            if (frame <= startFrameId)
                continue;
            minDelay = Math.min(recordTime - (frame * 55), minDelay);
        }
        return minDelay;
    }
}
