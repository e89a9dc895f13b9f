/*
 * Wraps an RxJava Observer so that HttpResult items are screened before delivery. An interrupter
 * may swallow an item. An unsuccessful result disposes the upstream and becomes an onError built
 * by NetException. Any other item passes through unchanged. The done flag is the shared terminal
 * state: once a failed result, onError or onComplete sets it, later onNext and onComplete calls
 * are dropped and a later error goes to the RxJavaPlugins global handler. hookOnNext disposes the
 * upstream Disposable that onSubscribe captured, so onSubscribe must run first.
 */
package com.talvavia.net.hook;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.interreptors.IHttpResultInterrupter;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class ObservableSubscribeHooker<T> implements Observer<T> {
    private Observer<T> actual;
    private IHttpResultInterrupter resultInterrupter;
    private Disposable upstream;
    private boolean done;

    public ObservableSubscribeHooker(Observer<T> actual, IHttpResultInterrupter resultInterrupter) {
        this.actual = actual;
        this.resultInterrupter = resultInterrupter;
    }

    /**
     * Returns true when the item was consumed here and must not reach actual. The interrupter runs
     * first, so a failed result it swallows never turns into an error.
     */
    private boolean hookOnNext(T conformAction) {

        if (conformAction instanceof HttpResult) {
            HttpResult result = (HttpResult) conformAction;
            boolean isInterrupted = resultInterrupter != null && resultInterrupter.interrupter(result);
            if (isInterrupted) {
                return true;
            }
            if (!result.isSuccess()) {
                done = true;
                if (upstream != null) {
                    upstream.dispose();
                }
                actual.onError(NetException.buildException(result));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            RxJavaPlugins.onError(e);
            return;
        }
        done = true;
        // The downstream receives the error before the debug toast and the log run.
        actual.onError(e);
        if (e instanceof JsonParseException) {
            if (UtilConfig.DEBUG) {
                ToastUtil.show("数据解析异常");
            }
            LogUtils.e("数据解析异常 ： " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onNext(T conformAction) {
        if (done) {
            return;
        }
        boolean isContinue = hookOnNext(conformAction);
        if (isContinue) {
            return;
        }
        actual.onNext(conformAction);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        actual.onComplete();
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        actual.onSubscribe(d);
    }
}
