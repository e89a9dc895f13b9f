/*
 * Measures how long a WebBaseView takes to show its page and reports the times to the APM. An
 * entry is added with createTs when a view is built, gets pageStartTs when the proxy client sees a
 * page start, and is removed on destroy or when the render result arrives, so each creation
 * reports at most once. Every method that touches the map is synchronized on the class. The proxy
 * passes each overridden callback to the wrapped client and adds the page start hook.
 */
package com.talvavia.snake.lib.widget.web;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebResResponse;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

public class WebPerfReporter {
    /**
     * Entries live from recordWebCreate until onWebDestroy or onWebRenderFinished removes them;
     * the other methods ignore a view that has no entry.
     */
    private static final HashMap<WebBaseView, WebPerfBean> reportMap = new HashMap<>();

    public synchronized static void onWebDestroy(WebBaseView webBase) {
        if (!reportMap.containsKey(webBase)) return;
        reportMap.remove(webBase);
    }

    /**
     * The payload must be a JSON object; only its "t2" field, the H5 render time, is read.
     */
    public synchronized static void onWebRenderFinished(WebBaseView webBase, String payload) {
        if (webBase == null || TextUtils.isEmpty(payload)) return;
        if (!reportMap.containsKey(webBase)) return;
        // The entry is removed before parsing, so a bad payload or a missing "t2" still ends
        // timing for this view.
        WebPerfBean webPerf = reportMap.remove(webBase);
        if (webPerf == null) return;
        try {
            JSONObject json = new JSONObject(payload);
            if (json.has("t2")) {
                // Time from view creation to page start; for example createTs 1000 and pageStartTs
                // 1350 give 350, and t2 of 800 makes total_du 1150.
                long init_du = webPerf.pageStartTs - webPerf.createTs;
                long h5_render_du = json.getLong("t2");
                // Runs on the UI thread, where the web view's URL can be read; the url and page
                // labels hold their values at the moment it runs.
                RxSchedulers.runUI(() -> APMConfigure.perf().reportBiz()
                        .startTransaction("WebView_Load_DU")
                        .addLabel("init_du", init_du)
                        .addLabel("h5_render_du", h5_render_du)
                        .addLabel("total_du", init_du + h5_render_du)
                        .addLabel("url", webBase.getOriginalUrl())
                        .addLabel("page", AppManager.getInstance().getTopPageInfo())
                        .report());
            }
        } catch (Exception e) {
            // Parse errors are only printed; nothing is reported.
            e.printStackTrace();
        }
    }

    public synchronized static void onWebStart(WebBaseView webBase) {
        if(!reportMap.containsKey(webBase)) return;
        WebPerfBean webPerfBean = reportMap.get(webBase);
        if(webPerfBean != null){
            // A later page start overwrites this, so init_du runs to the last start before the
            // render result.
            webPerfBean.pageStartTs = System.currentTimeMillis();
        }
    }

    public synchronized static void recordWebCreate(WebBaseView webBase) {
        WebPerfBean webPerf = new WebPerfBean();
        webPerf.createTs = System.currentTimeMillis();
        // Replaces any entry already held for the same view.
        reportMap.put(webBase, webPerf);
    }

    /**
     * realClient may be null; the proxy then returns default answers.
     */
    public static SKWebViewClient proxyWebClient(SKWebViewClient realClient, WebBaseView outer) {
        return new SKWebViewClientProxy(realClient, outer);
    }

    /**
     * Only the methods overridden here reach the wrapped client; any other SKWebViewClient method
     * runs the base class code.
     */
    public static class SKWebViewClientProxy extends SKWebViewClient {
        private final SKWebViewClient webViewClient;
        private final WebBaseView webBaseView;

        private SKWebViewClientProxy(SKWebViewClient realClient, WebBaseView outer){
            this.webViewClient = realClient;
            this.webBaseView = outer;
        }

        @Override
        public void doUpdateVisitedHistory(View webView, String url, boolean isReload) {
            if (webViewClient != null) {
                webViewClient.doUpdateVisitedHistory(webView, url, isReload);
            }
        }

        @Override
        public void onFormResubmission(View webView, Message dontResend, Message resend) {
            if (webViewClient != null) {
                webViewClient.onFormResubmission(webView, dontResend, resend);
            }
        }

        @Override
        public void onLoadResource(View webView, String url) {
            if (webViewClient != null) {
                webViewClient.onLoadResource(webView, url);
            }
        }

        @Override
        public void onPageCommitVisible(View webView, String url) {
            if (webViewClient != null) {
                webViewClient.onPageCommitVisible(webView, url);
            }
        }

        @Override
        public void onPageFinished(View webView, String url) {
            if (webViewClient != null) {
                webViewClient.onPageFinished(webView, url);
            }
        }

        @Override
        public void onPageStarted(View webView, String url, Bitmap bitmap) {
            if (webViewClient != null) {
                webViewClient.onPageStarted(webView, url, bitmap);
            }
            // Recorded after the wrapped client has handled the start.
            WebPerfReporter.onWebStart(webBaseView);
        }

        @Override
        public void onReceivedError(View webView, int errorCode, String description, String failingUrl) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(webView, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedLoginRequest(View webView, String realm, String account, String args) {
            if (webViewClient != null) {
                webViewClient.onReceivedLoginRequest(webView, realm, account, args);
            }
        }

        @Override
        public void onScaleChanged(View webView, float oldScale, float newScale) {
            if (webViewClient != null) {
                webViewClient.onScaleChanged(webView, oldScale, newScale);
            }
        }

        @Override
        public void onUnhandledKeyEvent(View webView, KeyEvent keyEvent) {
            if (webViewClient != null) {
                webViewClient.onUnhandledKeyEvent(webView, keyEvent);
            }
        }

        @Override
        public SKWebResResponse shouldInterceptRequest(View webView, String url) {
            if (webViewClient != null) {
                return webViewClient.shouldInterceptRequest(webView, url);
            }
            // With no wrapped client, null is returned, so no response is supplied.
            return null;
        }

        @Override
        public boolean shouldOverrideKeyEvent(View webView, KeyEvent keyEvent) {
            if (webViewClient != null) {
                return webViewClient.shouldOverrideKeyEvent(webView, keyEvent);
            }
            // With no wrapped client, key events and URL loads are not taken over.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(View webView, String url) {
            if (webViewClient != null) {
                return webViewClient.shouldOverrideUrlLoading(webView, url);
            }
            return false;
        }
    }

    private static class WebPerfBean {
        private long createTs;
        private long pageStartTs;
        private String url;
    }
}
