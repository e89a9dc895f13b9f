/*
 * Turns each HttpResult or stream error into a call on the caller's callback with a numeric error
 * class: 1 for no network, 2 for a failed request or non-success code, 3 for a JSON read error.
 */
package com.talvavia.snake.net.http.observer;

import com.google.gson.JsonIOException;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.annotations.NonNull;

public class HttpResultObserver<Result> extends SimpleObserver<HttpResult<Result>> {

    public interface Callback<Result> {
        void onSuccess(Result data, String oriRet);

        void onFail(int errCode, int errSubCode, String errMsg);
    }

    private final Callback<Result> callback;

    public HttpResultObserver(Callback<Result> callback) {
        this.callback = callback;
    }

    public HttpResultObserver(CompositeDisposable disposable, Callback<Result> callback) {
        super(disposable);
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if (callback == null) {
            return;
        }
        // Connectivity is checked when the error arrives, so any error while offline is reported
        // as class 1, whatever its cause.
        if (NetWorkUtil.isNetworkConnected()) {
            if (e instanceof JsonIOException) {
                callback.onFail(3, 0, e.getMessage());
            } else {
                callback.onFail(2, 0, "请求失败");
            }
        } else {
            callback.onFail(1, 0, "网络未连接");
        }
    }

    @Override
    public void onNext(@NonNull HttpResult<Result> result) {
        // 根据返回码判断
        int returnCode = result.getCode();
        if (returnCode == 200) {
            if (callback != null) {
                callback.onSuccess(result.getData(), result.toString());
            }
        } else if (returnCode != 401) {
            // For code 310 or a null message, the text is empty.
            String errMsg = returnCode != 310 && result.getMessage() != null ? result.getMessage() : "";
            if (callback != null) {
                callback.onFail(2, returnCode, errMsg);
            }
        }
    }
}
