/*
 * Adapts the platform WebChromeClient callbacks to the project's SKWebChromeClient, so pages are
 * handled through one project interface. Notification callbacks run the platform's own handling
 * first and then forward the same arguments. Callbacks that return a value skip super and return
 * whatever the SK client gives. Where the platform hands over a ValueCallback or
 * CustomViewCallback, it is wrapped in an adapter that checks for null before passing the result
 * back, so the SK client never handles platform callback types.
 */
package com.talvavia.snake.uiframework.widget.web.internal.origin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.talvavia.snake.uiframework.widget.web.internal.SKWebChromeClient;

public class OriginWebChromeClient extends WebChromeClient {

    /**
     * Target of every forwarded call. OriginWebView only constructs this with a non-null client,
     * and no method here checks it again.
     */
    private final SKWebChromeClient webChromeClient;

    public OriginWebChromeClient(SKWebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    /**
     * 获得浏览器访问历史
     */
    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The SK client receives a wrapper and decides when, or whether, the platform callback
        // gets the history array. A null platform callback turns the wrapper into a no-op.
        super.getVisitedHistory(callback);
        webChromeClient.getVisitedHistory(new com.talvavia.snake.uiframework.widget.web.internal.ValueCallback<String[]>() {
            @Override
            public void onReceiveValue(String[] value) {
                if (callback != null) {
                    callback.onReceiveValue(value);
                }
            }
        });
    }

    /**
     * 隐藏自定义视图, 视频退出全屏时调用
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        webChromeClient.onHideCustomView();
    }

    /**
     * 页面加载进度回调
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        webChromeClient.onProgressChanged(view, newProgress);
    }

    /**
     * 接收页面标题 icon, 用于book-mark
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        webChromeClient.onReceivedIcon(view, icon);
    }

    /**
     * 接收页面标题 用于book-mark
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        webChromeClient.onReceivedTitle(view, title);
    }

    /**
     * 接收触摸图标的URL
     */
    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        webChromeClient.onReceivedTouchIconUrl(view, url, precomposed);
    }

    /**
     * 显示自定义视图 视频进入的全屏回调
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        // The SK client gets a no-argument hook. Running it tells the platform the custom view is
        // gone, and it does nothing if the platform passed no callback.
        webChromeClient.onShowCustomView(view, () -> {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
        });
    }

    /**
     * 对应 onShowCustomView方法 视频的默认海报
     */
    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        // No super call: the poster is whatever the SK client returns, null included.
        return webChromeClient.getDefaultVideoPoster();
    }

    /**
     * 对应 onShowCustomView方法 视频全屏loading布局
     */
    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        return webChromeClient.getVideoLoadingProgressView();
    }

    /**
     * 当窗口创建时回调
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The returned flag comes straight from the SK client. resultMsg is passed through as is,
        // leaving any use of it to the SK client.
        return webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    /**
     * 拦截并响应文件选择器
     *
     * @param filePathCallback 回调的Urls
     * @param fileChooserParams 文件选择器的参数
     * @return true 表示拦截, false 表示不拦截
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // Returns the SK client's decision on whether it handles the chooser. fileChooserParams is
        // not forwarded, so the SK client gets only the WebView and a null-guarded wrapper for
        // delivering the chosen Uris.
        return webChromeClient.onShowFileChooser(webView, new com.talvavia.snake.uiframework.widget.web.internal.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(value);
                }
            }
        });
    }

    /**
     * Delegates the single-Uri chooser form to the SK client, with the accept type and capture
     * hint, wrapping uploadMsg in the same null-guarded adapter.
     */
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        webChromeClient.openFileChooser(new com.talvavia.snake.uiframework.widget.web.internal.ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                if (uploadMsg != null) {
                    uploadMsg.onReceiveValue(value);
                }
            }
        }, acceptType, capture);
    }

}
