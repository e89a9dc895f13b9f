/*
 * Puts an IWebView behind a FrameLayout, so the rest of the app deals with one view type while the
 * engine view stays inside it. The inner view is built on the first setOptions call and added to
 * fill the frame. Before that, each method does nothing and getters return neutral values. Loading
 * methods and evaluateJavascript are posted to a main-thread Handler and read the inner view only
 * when they run, while all other calls forward at once on the caller's thread. Detaching from the
 * window drops any posts still pending.
 */
package com.talvavia.snake.uiframework.widget.web.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.uiframework.widget.web.internal.options.SettingOptions;
import com.talvavia.snake.uiframework.widget.web.internal.origin.OriginWebView;

import java.util.Map;

public class SKWebView extends FrameLayout implements IWebView {
    /**
     * Shared queue for deferred loads and scripts; onDetachedFromWindow clears it, and SKWebPool
     * posts its blank-page load only after removing the view from its parent, so that load
     * survives the clear.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public SKWebView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Engine view that every IWebView call is forwarded to; it stays null until setOptions runs,
     * which is why each method checks it.
     */
    private IWebView webView;

    public SKWebView(@NonNull Context context,
                     @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        // Posting moves loads from any thread onto the UI thread, and the null check runs only
        // then, so a load called before setOptions still happens if setOptions runs before the
        // post does.
        mainHandler.post(() -> {
            if (webView != null) {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void loadUrl(String url, Map<String, String> httpHeaders) {
        mainHandler.post(() -> {
            if (webView != null) {
                webView.loadUrl(url, httpHeaders);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message of this handler, so queued loads
        // and scripts for a detached view are dropped; posts from other handlers on the main
        // looper are untouched.
        mainHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void setBackgroundColor(int color) {
        // Both the frame and the inner view get the colour, so the frame shows it before
        // setOptions and the inner view matches it afterwards.
        super.setBackgroundColor(color);
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    @Override
    public void setOptions(SettingOptions options) {
        // Later calls only update settings on the existing inner view, so each SKWebView gets one
        // inner view at most.
        if (webView != null) {
            webView.setOptions(options);
        } else {
            // Built with this view's own context, which for SKWebPool views is their
            // MutableContextWrapper.
            OriginWebView originWebView = new OriginWebView(getContext());
            webView = originWebView;
            originWebView.setOptions(options);
            // -1 is MATCH_PARENT for both width and height, so the inner view fills the frame.
            addView(originWebView, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    @Override
    public void addJavascriptInterface(@NonNull Object object,
                                       @NonNull String name) {
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    @Override
    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        // Without an inner view there is no history, so neither direction is possible and false is
        // returned.
        return false;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        if (webView != null) {
            return webView.canGoBackOrForward(steps);
        }
        return false;
    }

    @Override
    public boolean canGoForward() {
        if (webView != null) {
            return webView.canGoForward();
        }
        return false;
    }

    @Override
    public Picture capturePicture() {
        if (webView != null) {
            return webView.capturePicture();
        }
        return null;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (webView != null) {
            webView.clearCache(includeDiskFiles);
        }
    }

    @Override
    public void clearFormData() {
        if (webView != null) {
            webView.clearFormData();
        }
    }

    @Override
    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void clearSslPreferences() {
        if (webView != null) {
            webView.clearSslPreferences();
        }
    }

    @Override
    public void clearView() {
        if (webView != null) {
            webView.clearView();
        }
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void documentHasImages(Message response) {
        if (webView != null) {
            webView.documentHasImages(response);
        }
    }

    @Override
    public void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<Object> resultCallback) {
        // Posted like the loads, and posts run in FIFO order, so a script runs after any load
        // queued before it on this view.
        mainHandler.post(() -> {
            if (webView != null) {
                webView.evaluateJavascript(script, resultCallback);
            }
        });
    }

    @Override
    public int getContentHeight() {
        if (webView != null) {
            return webView.getContentHeight();
        }
        // 0 when no inner view exists, the same value an empty page would give.
        return 0;
    }

    @Override
    public Bitmap getFavicon() {
        if (webView != null) {
            return webView.getFavicon();
        }
        return null;
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        if (webView != null) {
            return webView.getHttpAuthUsernamePassword(host, realm);
        }
        // An empty array rather than null when there is no inner view, so callers can index the
        // length safely.
        return new String[0];
    }

    @Override
    public String getOriginalUrl() {
        if (webView != null) {
            return webView.getOriginalUrl();
        }
        // Empty string rather than null before setOptions; getTitle and getUrl do the same.
        return "";
    }

    @Override
    public int getProgress() {
        if (webView != null) {
            return webView.getProgress();
        }
        return 0;
    }

    @Override
    public float getScale() {
        if (webView != null) {
            return webView.getScale();
        }
        // 1f stands for unscaled content when there is no inner view.
        return 1f;
    }

    @Override
    public String getTitle() {
        if (webView != null) {
            return webView.getTitle();
        }
        return "";
    }

    @Override
    public String getUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return "";
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        if (webView != null) {
            webView.goBackOrForward(steps);
        }
    }

    @Override
    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    @Override
    public void invokeZoomPicker() {
        if (webView != null) {
            webView.invokeZoomPicker();
        }
    }

    @Override
    public void loadData(@NonNull String data, @NonNull String mimeType, @Nullable String encoding) {
        // Posted like loadUrl, so data loads also run on the main thread in call order with the
        // other loads.
        mainHandler.post(() -> {
            if (webView != null) {
                webView.loadData(data, mimeType, encoding);
            }
        });
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data,
                                    @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        mainHandler.post(() -> {
            if (webView != null) {
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        });
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        if (webView != null) {
            return webView.overlayHorizontalScrollbar();
        }
        return false;
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        if (webView != null) {
            return webView.overlayVerticalScrollbar();
        }
        return false;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        if (webView != null) {
            return webView.pageDown(bottom);
        }
        return false;
    }

    @Override
    public boolean pageUp(boolean top) {
        if (webView != null) {
            return webView.pageUp(top);
        }
        return false;
    }

    @Override
    public void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void removeJavascriptInterface(@NonNull String name) {
        if (webView != null) {
            webView.removeJavascriptInterface(name);
        }
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        if (webView != null) {
            webView.requestFocusNodeHref(hrefMsg);
        }
    }

    @Override
    public void requestImageRef(Message msg) {
        if (webView != null) {
            webView.requestImageRef(msg);
        }
    }

    @Override
    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public void savePassword(String host, String username, String password) {
        if (webView != null) {
            webView.savePassword(host, username, password);
        }
    }

    @Override
    public void setDownloadListener(SKDownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        if (webView != null) {
            webView.setHorizontalScrollbarOverlay(overlay);
        }
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (webView != null) {
            webView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        if (webView != null) {
            webView.setInitialScale(scaleInPercent);
        }
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        if (webView != null) {
            webView.setVerticalScrollbarOverlay(overlay);
        }
    }

    @Override
    public void setWebChromeClient(@Nullable SKWebChromeClient client) {
        if (webView != null) {
            webView.setWebChromeClient(client);
        }
    }

    @Override
    public void setWebViewClient(@Nullable SKWebViewClient skWebViewClient) {
        if (webView != null) {
            webView.setWebViewClient(skWebViewClient);
        }
    }

    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public boolean zoomIn() {
        if (webView != null) {
            return webView.zoomIn();
        }
        return false;
    }

    @Override
    public boolean zoomOut() {
        if (webView != null) {
            return webView.zoomOut();
        }
        return false;
    }
}
