/*
 * A web view that sets itself up when built: it registers for load timing, applies default
 * settings (a cache directory and a user agent carrying version, channel and cutout height), and
 * installs its own chrome client. While attached to a window it listens on the default EventBus
 * for picked images, user changes and push strings, and passes them to the page through the
 * WebViewInterface bridge, which is exposed to JavaScript as "Tcsdzz". A file chooser request
 * stores the page's callback and starts an image pick; the later ImageGotEvent answers that
 * callback and clears it. Any web view client set on it is wrapped so page starts are timed.
 */
package com.talvavia.snake.lib.widget.web;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.clip.ImageProviderHelper;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.eventbus.PushStrToH5Event;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.home.other.ImageGotEvent;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebChromeClient;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebView;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebViewClient;
import com.talvavia.snake.uiframework.widget.web.internal.ValueCallback;
import com.talvavia.snake.uiframework.widget.web.internal.options.SettingOptions;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class WebBaseView extends SKWebView {
    private static final String TAG = "WebBaseView";

    public static final String CacheDefault = "defaultCache";
    public static final String CacheInviteCard = "inviteCard";

    /**
     * Receives progress after the internal handling; only onProgressChanged is forwarded, not the
     * file chooser calls.
     */
    public SKWebChromeClient outerWebChromeClient;
    public WebViewInterface webViewInterface;

    /**
     * Each chooser path fills its own callback; onPictureGot answers the array one first when both
     * are set.
     */
    public ValueCallback<Uri[]> filePathsCallback;
    public ValueCallback<Uri> filePathCallback;

    protected SKWebChromeClient webChromeClient = new SKWebChromeClient() {

        @Override
        public void onProgressChanged(View webView, int i) {
            super.onProgressChanged(webView, i);

            // Fires once progress reaches 100 and the app is in the foreground, so onShow and the
            // refresh do not run for pages that finish loading in the background.
            if (i >= 100 && !AppManager.isAppBackGround) {
                WebBaseView.this.onShow();
                //页面显示后进行一次刷新
                WebBaseView.this.jsRefreshWeb();
            }

            if (outerWebChromeClient != null) {
                outerWebChromeClient.onProgressChanged(webView, i);
            }
        }

        @Override
        public boolean onShowFileChooser(View webView, ValueCallback<Uri[]> filePathCallback) {
            // Returning true tells the engine this callback will be answered; onPictureGot answers
            // it when the image event arrives.
            filePathsCallback = filePathCallback;
            ImageProviderHelper.getPicture(getContext());
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            WebBaseView.this.filePathCallback = filePathCallback;
            ImageProviderHelper.getPicture(getContext());
        }
    };

    public static SettingOptions getDefaultOptions() {
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        // Stays 0 when no cutout provider is found, so the user agent then reports a safe area of
        // 0.
        int heightDp = 0;
        if (null != screenProvider) {
            // Converts pixels to dp and truncates; for example 88 px at scale 2.75 gives 32.
            heightDp = (int) (screenProvider.getDisplayCutoutHeightPx() / ScreenUtil.scale);
        }

        return SettingOptions.getDefault()
                .setAppCachePath(getCachePath(CacheDefault))//缓存目录
                .setUserAgentString("\ttcsdzz/" + PacketUtil.getVersionName()//设置用户代理信息
                        + "\ttcsdzzChannel/" + PacketUtil.getChannel()
                        + "\ttcsdzzSafeArea/" + heightDp
                        + " ")
                .setDebug(false);
    }

    public WebBaseView(Context context) {
        this(context, null);
    }

    public WebBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates the base folder first and then the key folder; the key is appended with no separator
     * added here.
     */
    public static String getCachePath(String key) {
        FileUtil.ensureDir(new File(FileContracts.WEB_CACHE_BASE_FOLDER));
        String path = FileContracts.WEB_CACHE_BASE_FOLDER + key;
        FileUtil.ensureDir(new File(path));
        return path;
    }

    @Override
    public void destroy() {
        // Informs the bridge and drops the perf entry, so the reporter no longer holds this view
        // after destroy.
        super.destroy();
        if (webViewInterface != null) {
            webViewInterface.onWebViewDestroy();
        }
        WebPerfReporter.onWebDestroy(this);
    }

    public void init() {
        // Runs before any page can start, so createTs is earlier than pageStartTs; calling init
        // again replaces the timing entry.
        WebPerfReporter.recordWebCreate(this);
        setOptions(getDefaultOptions());
        setWebChromeClient(webChromeClient);
    }

    /*刷新web页面*/
    public void jsRefreshWeb() {
        if (this.webViewInterface != null) {
            this.webViewInterface.jsRefreshWeb();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            // Registration comes after super; any throwable, such as registering twice, is logged
            // instead of crashing the attach.
            EventBus.getDefault().register(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            CrashLog.logException(throwable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            // Unregistering on detach stops a detached view from getting events; failures are only
            // logged.
            EventBus.getDefault().unregister(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            CrashLog.logException(throwable);

        }

    }

    public void onHide() {
        if (webViewInterface != null) {
            webViewInterface.onHide();
        }
    }

    /**
     * Every attached view gets this event, but only one with a pending callback acts. A null path
     * is passed as null to report no file. The callback is cleared so it is answered once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureGot(ImageGotEvent pictureGotEvent) {
        if (filePathsCallback != null) {
            if (pictureGotEvent.path != null) {
                filePathsCallback.onReceiveValue(new Uri[]{pictureGotEvent.path});
            } else {
                filePathsCallback.onReceiveValue(null);
            }
            filePathsCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(pictureGotEvent.path);
            filePathCallback = null;
        }
    }

    public void onShow() {
        if (webViewInterface != null) {
            webViewInterface.onShow();
        }
    }

    /*设置web页面的js回调*/
    public void setWebViewInterface(WebViewInterface.JsCallback jsCallback) {
        webViewInterface = new WebViewInterface(getContext(), this, jsCallback);
        addJavascriptInterface(webViewInterface, "Tcsdzz");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsRefreshResult(UserChangeEvent userChangeEvent) {
        jsRefreshWeb();
    }

    /**
     * event bus接受到推送消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveToH5PushStr(PushStrToH5Event event) {
        // With no bridge set, the push string is dropped.
        if (webViewInterface != null) {
            webViewInterface.pushStrToH5(event.getContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchAccount(UserChangeEvent userChangeEvent) {
        // Closes the page only when the bridge's switchAccount flag is set.
        if (webViewInterface != null && webViewInterface.switchAccount) {
            webViewInterface.closeWebView();
        }
    }

    /**
     * Takes a bridge already built by the caller instead of building one.
     */
    public void setWebViewInterface(WebViewInterface webViewInterface) {
        this.webViewInterface = webViewInterface;
        addJavascriptInterface(webViewInterface, "Tcsdzz");
    }

    @Override
    public void setWebViewClient(SKWebViewClient client) {
        // Every client, null included, is wrapped in a new proxy so onPageStarted is recorded for
        // timing.
        client = WebPerfReporter.proxyWebClient(client, this);
        super.setWebViewClient(client);
    }
}
