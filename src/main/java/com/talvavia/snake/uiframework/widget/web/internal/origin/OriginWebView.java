/*
 * A platform WebView that also implements the project's IWebView, translating project-level
 * options, listeners and clients into their platform counterparts. setOptions copies a
 * SettingOptions onto WebSettings. The client and listener setters wrap the project callbacks in
 * adapters such as OriginWebChromeClient and OriginWebViewClient before installing them on the
 * underlying view.
 */
package com.talvavia.snake.uiframework.widget.web.internal.origin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvavia.snake.uiframework.widget.web.internal.IWebView;
import com.talvavia.snake.uiframework.widget.web.internal.SKDownloadListener;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebChromeClient;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebViewClient;
import com.talvavia.snake.uiframework.widget.web.internal.ValueCallback;
import com.talvavia.snake.uiframework.widget.web.internal.options.SettingOptions;

public class OriginWebView extends WebView implements IWebView {
    /**
     * Keeps the last options passed to setOptions. The settings themselves live in WebSettings
     * once applied.
     */
    private SettingOptions options;
    /**
     * Maps the project plugin state to the platform one. Null or any unmatched value falls through
     * to OFF, e.g. covert(null) gives WebSettings.PluginState.OFF.
     */
    public WebSettings.PluginState covert(SettingOptions.PluginState pluginState) {
        if (pluginState == SettingOptions.PluginState.ON) {
            return WebSettings.PluginState.ON;
        } else if (pluginState == SettingOptions.PluginState.ON_DEMAND) {
            return WebSettings.PluginState.ON_DEMAND;
        }
        return WebSettings.PluginState.OFF;
    }
    /**
     * Pushes the options onto this view's WebSettings in one pass. The lint suppression covers
     * passing cache and mixed-content modes as plain ints rather than annotated platform
     * constants.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void setOptions(SettingOptions options) {
        this.options = options;
        // Static call, so the debug flag applies to every WebView in the process, not only this
        // one.
        WebView.setWebContentsDebuggingEnabled(options.isDebug());
        WebSettings settings = getSettings();
        settings.setTextZoom(options.getTextZoom());
        settings.setDomStorageEnabled(options.isDomStorageEnabled());
        settings.setAllowFileAccessFromFileURLs(options.isAllowFileAccessFromFileURLs());
        settings.setAllowContentAccess(options.isAllowContentAccess());
        settings.setAllowUniversalAccessFromFileURLs(options.isAllowUniversalAccessFromFileURL());
        settings.setAllowFileAccess(options.isAllowFileAccess());
        settings.setJavaScriptEnabled(options.isJavaScriptEnabled());
        settings.setPluginState(covert(options.getPluginState()));
        // Cache and mixed-content modes are passed unchanged, relying on the SettingOptions
        // constants matching the WebSettings values.
        settings.setCacheMode(options.getCacheMode());
        settings.setSavePassword(options.isSavePassword());
        settings.setMediaPlaybackRequiresUserGesture(options.isMediaPlaybackRequiresUserGesture());
        settings.setMixedContentMode(options.getMixedContentMode());
        // 仅在设置了自定义UA时追加到默认UA之后
        if (options.getUserAgentString() != null) {
            // Built fresh from the default each time. Calling setOptions twice with suffix MyApp/1
            // still gives default;MyApp/1 rather than stacking, and a null suffix leaves whatever
            // user agent was set before.
            settings.setUserAgentString(WebSettings.getDefaultUserAgent(getContext()) + ";" + options.getUserAgentString());
        }
        setVerticalScrollBarEnabled(options.isVerticalScrollBarEnable());
    }
    public OriginWebView(Context context) {
        super(context);
    }
    @Override
    public void evaluateJavascript(String script, final ValueCallback<Object> callback) {
        // The lambda's type is the platform ValueCallback, so this resolves to WebView's own
        // evaluateJavascript. The script's result string is handed to the project callback when
        // one was given.
        evaluateJavascript(script, (String value) -> {
            if (callback != null) {
                callback.onReceiveValue(value);
            }
        });
    }
    @Override
    public void setDownloadListener(SKDownloadListener listener) {
        // The cast selects the platform overload. A null listener still installs a handler, one
        // that ignores every download.
        setDownloadListener((DownloadListener) (url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (listener != null) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }
    @Override
    public void setWebChromeClient(SKWebChromeClient client) {
        // A null client returns early, leaving any previously installed chrome client in place
        // rather than clearing it.
        if (client == null) {
            return;
        }
        setWebChromeClient(new OriginWebChromeClient(client));
    }
    @Override
    public void setWebViewClient(SKWebViewClient client) {
        // Null is ignored here too, so the current view client stays installed.
        if (client == null) {
            return;
        }
        setWebViewClient(new OriginWebViewClient(client));
    }
}
