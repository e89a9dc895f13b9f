/*
 * Shared helpers for response processors. The pid-based onFail and onSuccess look the callback up
 * in PidHandler and post it to the main thread through one handler. The callback-based onSuccess
 * calls the callback synchronously and then logs. Subclasses also post to mHandler directly.
 */
package com.talvavia.snake.net.tcp.process;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.TcpLogger;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;

public class ProcessorBase {
    /**
     * Bound to the main looper, so every posted task runs on the UI thread in posting order.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 投递错误回调至主线程
     *
     * @param pid  请求ID
     * @param body 错误信息
     */
    public static void onFail(int pid, final TCPError body) {
        // The lookup happens on the calling thread; when no callback is found, nothing is posted.
        final PidHandler.Callback callback = PidHandler.getCallback(pid);
        if (callback == null) return;

        runOnUIThread(() -> callback.onFail(body));
    }

    /**
     * 投递成功回调至主线程
     *
     * @param pid  请求ID
     * @param body 成功返回
     */
    public static <Result> void onSuccess(int pid, final Result body) {
        final PidHandler.Callback callback = PidHandler.getCallback(pid);
        if (callback == null) return;

        runOnUIThread(() -> callback.onSuccess(body));
    }

    public static void onSuccess(PidHandler.Callback callback, GamePackets.rs_commonMsg rs_commonMsg,
                                 GeneratedMessageV3 rsp) {
        // The callback runs before the log call, on the caller's thread.
        callback.onSuccess(rsp);
        TcpLogger.logRsp(rs_commonMsg, rsp);
    }

    /**
     * 是否存在合法的callback
     */
    public static boolean existValidCallback(int pid) {
        // Processors call this first to skip building a result nobody will receive.
        return PidHandler.existValidCallback(pid);
    }

    /**
     * 投递到主线程执行
     *
     * @param task 任务
     */
    public static void runOnUIThread(Runnable task) {
        mHandler.post(task);
    }
}
