package com.talvavia.snake.helper.statictics;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the game protocol messages sent during an online game and how many failed to send; at
 * the end of the game a game with failures reports both counts to APM.
 */
public final class ProtoCrashLogHelper {

    private static final AtomicInteger sSendCount = new AtomicInteger();
    private static final AtomicInteger sSendErrorCount = new AtomicInteger();

    private ProtoCrashLogHelper() {
    }

    public static void addSendMsgCount() {
        sSendCount.incrementAndGet();
    }

    public static void addSendMsgErrorCount() {
        sSendErrorCount.incrementAndGet();
    }

    /**
     * Reports "errors/sent" when any send failed, then starts counting afresh.
     */
    public static void sendSendErrorMsgCount() {
        int total = sSendCount.getAndSet(0);
        int errors = sSendErrorCount.getAndSet(0);
        if (errors > 0) {
            CrashHelper.addExtraData("ProtoSendError", errors + "/" + total);
        }
    }
}
