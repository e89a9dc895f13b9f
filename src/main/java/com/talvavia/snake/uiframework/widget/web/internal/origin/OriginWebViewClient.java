/*
 * Adapts platform WebViewClient callbacks to the project's SKWebViewClient. Event notifications
 * call super first and then forward the same arguments, so platform default handling happens
 * before the project code runs. Decision callbacks for key events and URL loading return the SK
 * client's answer without consulting super. Request interception converts an SKWebResResponse into
 * a platform WebResourceResponse or falls back to super.
 */
package com.talvavia.snake.uiframework.widget.web.internal.origin;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.talvavia.snake.uiframework.widget.web.internal.SKWebResResponse;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebViewClient;

public class OriginWebViewClient extends WebViewClient {
    /**
     * Receives every forwarded call. OriginWebView builds this only with a non-null client.
     */
    private final SKWebViewClient client;
    public OriginWebViewClient(SKWebViewClient client) {
        this.client = client;
    }
    /**
     * 更新历史记录
     * @param isReload 是否是刷新
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        client.doUpdateVisitedHistory(view, url, isReload);
    }
    /**
     * 应用程序将要重新发送请求, 是否继续提醒
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Because super runs first, whatever the platform default does with dontResend or resend
        // happens before the SK client is told. The two Message objects are then passed on as is.
        super.onFormResubmission(view, dontResend, resend);
        client.onFormResubmission(view, dontResend, resend);
    }
    /**
     * 在加载页面资源时会调用，每一个资源（比如图片）的加载都会调用一次
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        client.onLoadResource(view, url);
    }
    /**
     * WebView可见的时候，内容部分至少有一部分在绘制时才会被调用
     */
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        client.onPageCommitVisible(view, url);
    }
    /**
     * 在页面加载结束时调用
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        client.onPageFinished(view, url);
    }
    /**
     * 在页面刚刚开始加载时调用，可以在这里显示一个加载框
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        client.onPageStarted(view, url, favicon);
    }
    /**
     * 请求发生错误时，会调用这个方法，比如请求链接不存在等错误
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        client.onReceivedError(view, errorCode, description, failingUrl);
    }
    /**
     * 获取登录请求, 用于获得验证等操作
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        client.onReceivedLoginRequest(view, realm, account, args);
    }
    /**
     * 页面缩放比例发生变化
     */
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        client.onScaleChanged(view, oldScale, newScale);
    }
    /**
     * WebView未处理的按键事件
     */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        client.onUnhandledKeyEvent(view, event);
    }
    /**
     * 判断请求是否需要拦截，（本地数据拦截）返回WebResourceResponse有数据，
     * 那么就使用该对象中返回的数据，否则，url还是使用原始的url。
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The SK client may supply a response. Its mime type, encoding and stream are copied into
        // a platform WebResourceResponse, which WebView serves instead of fetching url. When the
        // SK client returns null, the request falls back to super, whose result decides.
        SKWebResResponse res = client.shouldInterceptRequest(view, url);
        if (res != null) return new WebResourceResponse(res.mMimeType, res.mEncoding, res.mInputStream);
        return super.shouldInterceptRequest(view, url);
    }


    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // No super call: true means the SK client consumes the key, so WebView does not handle it.
        return client.shouldOverrideKeyEvent(view, event);
    }
    /**
     * URL重定向
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The SK client alone decides: true stops WebView from loading url itself, and false lets
        // it load as usual.
        return client.shouldOverrideUrlLoading(view, url);
    }
}
