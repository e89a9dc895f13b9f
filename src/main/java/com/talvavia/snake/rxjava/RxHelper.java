/*
 * Two RxJava helpers: a process-wide error handler that logs instead of crashing, and a
 * transformer that runs a stream's subscription on the io scheduler and delivers its results on
 * the Android main thread.
 */
package com.talvavia.snake.rxjava;

import com.talvavia.snake.lib.crashlog.CrashLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RxHelper {

    private RxHelper() {
    }

    /**
     * Errors that RxJava can no longer deliver (the stream was already disposed) are logged
     * instead of ending the process.
     */
    public static void setRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler(throwable -> {
            Throwable t = throwable;
            // RxJava wraps errors it cannot deliver in UndeliverableException; the inner cause is
            // logged so the report shows the real failure, and the wrapper itself is logged when
            // it has no cause.
            if (t instanceof UndeliverableException && t.getCause() != null) {
                t = t.getCause();
            }
            CrashLog.logException(t);
        });
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        // Used with compose(RxHelper.ioToMain()): subscribeOn picks where the upstream work runs,
        // observeOn moves every later emission and terminal callback onto the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
