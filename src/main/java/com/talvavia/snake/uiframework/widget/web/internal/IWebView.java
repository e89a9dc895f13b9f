/*
 * Declares the web view contract the framework codes against, shaped after Android's WebView but
 * using its own types for clients, callbacks and download listeners, so callers never handle
 * android.webkit classes directly. SKWebView implements it by forwarding each call to an inner
 * IWebView that it builds only when setOptions is first called, and it answers calls made before
 * that with neutral defaults.
 */
package com.talvavia.snake.uiframework.widget.web.internal;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.uiframework.widget.web.internal.options.SettingOptions;

import java.util.Map;

public interface IWebView {

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> httpHeaders);

    void addJavascriptInterface(@NonNull Object object,
                                @NonNull String name);

    boolean canGoBack();

    boolean canGoBackOrForward(int steps);

    boolean canGoForward();

    Picture capturePicture();

    void clearCache(boolean includeDiskFiles);

    void clearFormData();

    void clearHistory();

    void clearSslPreferences();

    void clearView();

    void destroy();

    void documentHasImages(Message response);

    /**
     * In SKWebView the script is posted and runs later on the main thread; the result comes back
     * through the framework's ValueCallback, which may be null when no result is wanted.
     */
    void evaluateJavascript(@NonNull String script,
                            @Nullable ValueCallback<Object> resultCallback);

    int getContentHeight();

    Bitmap getFavicon();

    String[] getHttpAuthUsernamePassword(String host, String realm);

    String getOriginalUrl();

    int getProgress();

    float getScale();

    String getTitle();

    String getUrl();

    void goBack();

    void goBackOrForward(int steps);

    void goForward();

    void invokeZoomPicker();

    void loadData(@NonNull String data, @NonNull String mimeType,
                  @Nullable String encoding);

    void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data,
                             @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl);

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    boolean pageDown(boolean bottom);

    boolean pageUp(boolean top);

    void pauseTimers();

    void reload();

    void removeJavascriptInterface(@NonNull String name);

    void requestFocusNodeHref(Message hrefMsg);

    void requestImageRef(Message msg);

    void resumeTimers();

    void savePassword(String host, String username, String password);

    void setBackgroundColor(int color);

    void setDownloadListener(SKDownloadListener listener);

    void setHorizontalScrollbarOverlay(boolean overlay);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    void setInitialScale(int scaleInPercent);

    void setVerticalScrollbarOverlay(boolean overlay);

    void setWebChromeClient(@Nullable SKWebChromeClient client);

    /**
     * In SKWebView a null client is passed straight through to the inner view; SKWebPool passes
     * null for both clients when recycling a view.
     */
    void setWebViewClient(@Nullable SKWebViewClient client);

    void stopLoading();

    boolean zoomIn();

    boolean zoomOut();

    /**
     * Applies settings; in SKWebView the first call also creates the inner view, so it has to come
     * before any other call can take effect.
     */
    void setOptions(SettingOptions options);
}
