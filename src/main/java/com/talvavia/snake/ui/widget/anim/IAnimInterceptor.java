/*
 * Groups small hooks for animation loading: a factory for a player view, interceptors that take
 * over a URL or asset load and report the outcome through a result wrapper, and a success-or-fail
 * result.
 */
package com.talvavia.snake.ui.widget.anim;

import android.content.Context;
import android.view.View;

public interface IAnimInterceptor {


    interface IAnimCreator {
        View createAnimView(Context context);
    }

    /**
     * 拦截 动效 Url加载
     *
     * @param <T>
     */
    interface ILoadUrlInterceptor<T> {
        void interceptLoadUrl(String url, AnimLoadResultWrapper<T> resultWrapper);
    }

    /**
     * 拦截 动效 assets 加载
     *
     * @param <T>
     */
    interface ILoadResInterceptor<T> {
        void interceptLoadRes(String assets, AnimLoadResultWrapper<T> resultWrapper);
    }

    interface ILoadResult<T> {
        void onSuccess(T data);

        void onFail();
    }
}
