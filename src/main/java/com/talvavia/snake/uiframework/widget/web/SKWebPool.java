/*
 * Keeps a queue of ready SKWebView instances so a screen can take one instead of building it. init
 * prewarms a view on the application context with default options. acquireWeb hands out a pooled
 * view rebound to the caller's context, or builds a bare one when the queue is empty. recycleWeb
 * strips a used view and puts it back in the queue. Every pooled view sits in a
 * MutableContextWrapper, which lets its context be swapped between the application and an
 * activity, and a GC callback registered in the static block drains and destroys all idle views.
 */
package com.talvavia.snake.uiframework.widget.web;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.talvavia.snake.system.gc.SkGCSystem;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebView;
import com.talvavia.snake.uiframework.widget.web.internal.options.SettingOptions;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * description ： 预先创建 SKWebView 的缓存池，收到 GC 时清空
 */
public final class SKWebPool {
    // 空闲的 web
    private static Queue<SKWebView> mIdleWebs = new ConcurrentLinkedDeque<>();

    /**
     * Application context taken in init or, failing that, from the first recycled view; recycled
     * views are rebound to it so they hold no activity reference while idle.
     */
    private static volatile Context appContext;


    /**
     * 预先创建一个空闲的 web，已有多于一个时跳过
     */
    public static void init(Context context) {
        // With 0 or 1 idle views another is added, so repeated calls fill the pool up to 2; a
        // third call sees size 2 and returns without building anything.
        if (mIdleWebs.size() > 1) return;
        appContext = context.getApplicationContext();
        //MutableContextWrapper 好处可以对 context 进行任意的替换
        SKWebView webview = new SKWebView(new MutableContextWrapper(appContext));
        // In SKWebView, setOptions is what creates the inner view, so a pooled view is ready to
        // load as soon as it is taken.
        webview.setOptions(SettingOptions.getDefault());
        mIdleWebs.add(webview);
    }

    public static SKWebView acquireWeb(Context context) {
        if (mIdleWebs.size() > 0) {
            SKWebView mWebView = mIdleWebs.poll();
            ((MutableContextWrapper) mWebView.getContext()).setBaseContext(context);
            mWebView.clearHistory();
            return mWebView;
        }

        //如果没有空webview,就创建一个（可能是消耗得快或没有 init）
        MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
        // A view built here has no options applied, so its inner view does not exist and its calls
        // do nothing until the caller calls setOptions.
        return new SKWebView(contextWrapper);
    }

    /**
     * 回收 webview对象
     */
    public static boolean recycleWeb(SKWebView webView, String interfaceName) {
        if (webView == null) return false;
        // A view not wrapped by this pool cannot have its context swapped, so it is destroyed
        // instead of pooled and false is reported.
        if (!(webView.getContext() instanceof MutableContextWrapper)) {
            webView.clearHistory();
            webView.destroy();
            return false;
        }
        try {
            // 删除JS接口，避免内存泄漏
            webView.removeJavascriptInterface(interfaceName);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (null != parent) {
                // If the view was attached, removal runs onDetachedFromWindow, which clears the
                // view's pending posts; the blank-page load below is posted after that, so it is
                // kept.
                parent.removeView(webView);
            }
            // 这里重新设置context，释放Activity的引用，同样避免了内存泄漏
            if (appContext == null) appContext = webView.getContext().getApplicationContext();
            ((MutableContextWrapper) webView.getContext()).setBaseContext(appContext);
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            mIdleWebs.add(webView);
        } catch (Throwable throwable) {
            // Any failure leaves the view out of the pool and reports false to the caller.
            throwable.printStackTrace();
            return false;
        }
        return true;
    }


    static {
        // The GC callback destroys every idle view; later acquireWeb calls then build new ones.
        SkGCSystem.register(() -> {
            SKWebView web;
            while ((web = mIdleWebs.poll()) != null) {
                // destroy is posted to the main looper so it runs on the UI thread whichever
                // thread delivers the GC callback.
                new Handler(Looper.getMainLooper()).post(web::destroy);
            }
        });
    }
}
