/*
 * Keeps one SKWebView per key and loads H5 tab links into those views, preferring locally
 * preloaded copies. The static preloadUrl walks the tabs and starts zip or plain-page preloading.
 * loadUrl chooses among the extracted zip URL, the cached page URL and the remote link. When a zip
 * tab has no extracted copy, it forces a zip download and calls itself again once the download
 * completes. Views are destroyed when they are replaced under the same key, and all of them are
 * destroyed by release.
 */
package com.talvavia.snake.module.web;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.web.IWebAssembly;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.widget.web.WebViewBaseClient;
import com.talvavia.snake.uiframework.leak.WeakCallbackWrapper;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 每个 tab 可以缓存 1 个 webView 的池子
 */
public class WebViewCachePool {
    /**
     * Maps each key to a view; putting a new view under a key destroys the previous one.
     */
    private HashMap<String, SKWebView> webViewCache = new HashMap<>();


    /**
     * A single counter for the whole pool. Each loadUrl resets it to 0, and the error handler of
     * whichever view reports an error increments it.
     */
    private int retryCount;


    /**
     * A tab with children is not preloaded itself. Each child goes to the single-tab overload,
     * which ignores that child's own children.
     */
    public static void preloadUrl(List<? extends IH5LinkProvider> h5Providers){
        if(CollectionUtil.isEmpty(h5Providers)){
            return;
        }

        for(IH5LinkProvider tab: h5Providers){
            if(tab.hasChildrenTab()){
                for(IH5LinkProvider child: tab.getChildren()){
                    preloadUrl(child);
                }
            }else{
                preloadUrl(tab);
            }
        }
    }

    /**
     * Skips non-H5 tabs and tabs that do not ask for preloading. Zip tabs are downloaded and
     * extracted with no callback and false as the last flag; other tabs preload their link with
     * parameters.
     */
    private static void preloadUrl(IH5LinkProvider tab){
        if(!tab.isH5Type() || !tab.needPreload()){
            return;
        }

        if(tab.isZip()){
            // 下载、解压
            WebPreloadHelper.preloadZip(
                    tab.getSource(),
                    tab.getZipId(),
                    tab.getZipMd5(),
                    tab.getLinkUrl(),
                    null, false
            );
        }else{
            WebPreloadHelper.preloadUrlWithParam(tab.getLinkUrl());
        }
    }

    /**
     * Accepts only zip tabs. Unlike preloadUrl, it passes the completion callback and true as the
     * last flag.
     */
    private static void forcePreloadUrl(IH5LinkProvider tab, WeakCallbackWrapper<WebPreloadHelper.DownloadZipCallback> callback){
        if(!tab.isH5Type() || !tab.needPreload() || !tab.isZip()){
            return;
        }

        // 下载、解压
        WebPreloadHelper.preloadZip(
            tab.getSource(),
            tab.getZipId(),
            tab.getZipMd5(),
            tab.getLinkUrl(),
           callback,true);

    }



    public boolean isCached(String key){
        return this.webViewCache.containsKey(key);
    }

    /**
     * A cached view is reused only while it has no parent. Otherwise a new transparent view is
     * created, bound to the web interface and cached under the key, which destroys the previous
     * view even if it is still attached.
     */
    public SKWebView acquireWebView(Context context,  String key, int id, String source, Runnable postLoadFinish) {

        SKWebView baseView;
        if (webViewCache.containsKey(key)) {
            baseView = webViewCache.get(key);
            if (baseView != null && baseView.getParent() == null) {
                return baseView;
            }
        }
        baseView = AssemblyServer.get(IWebAssembly.class).createWebBaseView(context);
        baseView.setBackgroundColor(Color.TRANSPARENT);
        AssemblyServer.get(IWebAssembly.class).setWebInterface(baseView, id, source, postLoadFinish);
        cacheWebView(key, baseView);
        return baseView;
    }


    /**
     * Passing the view already stored under the key destroys that view before storing it again.
     */
    public void cacheWebView(String key,  SKWebView view){
        if(webViewCache.containsKey(key)){
            SKWebView oldView = webViewCache.get(key);
            if(oldView != null){
                oldView.clearHistory();
                oldView.destroy();
            }
        }

        webViewCache.put(key, view);
    }


    public void loadUrl(View rootView, SKWebView webBaseView, IH5LinkProvider tab, OnPageLoadFinishListener onPageLoadFinishListener) {
        this.retryCount = 0;

        if (webBaseView == null) {
            return;
        }

        String finalLoadUrl;
        if(tab.isZip()){
            // 获取真实的访问地址
            finalLoadUrl = WebPreloadHelper.getZipLoadUrl(tab.getLinkUrl());
            // getZipLoadUrl returning the link unchanged means no extracted copy exists. Nothing
            // is loaded now; the forced download's callback, wrapped with rootView, calls loadUrl
            // again.
            if(tab.getLinkUrl().equals(finalLoadUrl)){
                // 说明 zip 未解压成功
                WeakCallbackWrapper<WebPreloadHelper.DownloadZipCallback> callback = new WeakCallbackWrapper<>(
                        rootView,
                        () -> {
                            loadUrl(rootView,webBaseView, tab, onPageLoadFinishListener);
                        }
                );

                // 紧急去下载一个 zip
                forcePreloadUrl(tab, callback);
                return;
            }
        }else{
            String path = WebPreloadHelper.getCachePathWithParam(tab.getLinkUrl());
            // A non-zip tab uses the cached copy only when it asks for preloading and the cache
            // path is a legal file; otherwise it loads the remote link.
            if (tab.needPreload() && FileUtil.isLegalFile(path)) {
                finalLoadUrl = WebPreloadHelper.getLoadUrlWithParam(tab.getLinkUrl());
            }else{
                finalLoadUrl = tab.getLinkUrl();
            }
        }

        // A new client replaces the old one on every loadUrl, so errors are judged against the
        // latest URL and tab.
        webBaseView.setWebViewClient(new WebViewBaseClient() {
            @Override
            public void onReceivedError(View view, int errorCode, String description, String failingUrl) {
                Log.e("WebViewCachePool", "load url error code: " + errorCode + ", " + failingUrl);
                // 不是zip 类型的url，不做处理
                if (!tab.isZip()) {
                    return;
                }

                // A zip tab reloads the same URL while the counter is 0, 1 or 2, which gives three
                // retries. The fourth error forces a zip download. That download's callback is
                // wrapped with the view's parent when the parent is a View, otherwise with the
                // view itself, and it calls loadUrl, which resets the counter.
                if(retryCount < 3) {
                    webBaseView.loadUrl(finalLoadUrl);
                    retryCount++;
                }else{
                    WeakCallbackWrapper<WebPreloadHelper.DownloadZipCallback> callback = new WeakCallbackWrapper<>(
                            webBaseView.getParent() instanceof View ? (View)webBaseView.getParent() : webBaseView,
                            () -> {
                                WebViewCachePool.this.loadUrl(rootView,webBaseView, tab, onPageLoadFinishListener);
                            }
                    );

                    // 紧急去下载一个 zip
                    forcePreloadUrl(tab, callback);
                }

            }

            @Override
            public void onPageFinished(View view, String url) {
                // The listener is optional and is called for every finished page, including
                // retried loads.
                if (onPageLoadFinishListener != null){
                    onPageLoadFinishListener.onFinish();
                }
            }
        });




        webBaseView.loadUrl(finalLoadUrl);
    }


    /**
     * Destroys every cached view and empties the map. The pool stays usable afterwards, and
     * acquireWebView will create new views.
     */
    public void release() {
        Set<Map.Entry<String, SKWebView>> entries = webViewCache.entrySet();
        for (Map.Entry<String, SKWebView> entry : entries) {
            SKWebView value = entry.getValue();
            if (value != null) {
                value.clearHistory();
                value.destroy();
            }
        }
        webViewCache.clear();
    }


    public interface OnPageLoadFinishListener {
        void onFinish();
    }
}
