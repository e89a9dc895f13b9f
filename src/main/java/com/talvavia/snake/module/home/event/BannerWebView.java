/*
 * Shows a web page as a banner overlay managed by the fragment framework. It first tries a cached
 * local copy of the page, appending the real URL's query. On the first load error it loads the
 * real URL, and on the next error it closes. The page stays invisible behind a loading hint until
 * the client reports it finished. Activity pause/resume, top-fragment changes and show() call the
 * web view's show/hide hooks. Closing is posted to the main thread and orders nextAction against
 * finishing according to nextActionNeedFinish. A JavaScript bridge can post a red-dot refresh
 * event keyed by realUrl.
 */
package com.talvavia.snake.module.home.event;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.web.WebBaseView;
import com.talvavia.snake.lib.widget.web.WebViewBaseClient;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.eventbus.RefreshActivityRedDotEvent;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.module.home.main.banner.StartBannerContainer;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.fragment.FragmentManagerWrapper;

import org.greenrobot.eventbus.EventBus;

/*
轮播图wenview
 */
public class BannerWebView extends HorizontalBannerView implements WebViewInterface.JsCallback {
    /**
     * Event key for the page-load duration, measured from construction to onPageFinished.
     */
    public static final String BANNER_LOAD_TIME = "BANNER_LOAD_TIME";
    /**
     * init() runs from the superclass constructor before this class's field initializers, so
     * webView, textView, imageView and webViewInterface must keep no initializer; one would
     * overwrite what init() set.
     */
    private WebBaseView webView;

    /**
     * True until the first load error; that error switches to realUrl, and any later error closes
     * the view.
     */
    private boolean localLoad = true;
    private String realUrl = "";
    private boolean isTransparent = true;
    /**
     * When true, closeWebView runs nextAction before finish(); otherwise it removes the view first
     * and then runs nextAction.
     */
    private boolean nextActionNeedFinish = false;

    private BannerWebViewInterface webViewInterface;
    private StartBannerContainer.BannerShowStateListener showStateListener;
    /**
     * Assigned after init() has run, so the load time counts from the end of construction.
     */
    private long startTime = ServerTimeHelper.getCorrectTime();

    private ImageView imageView;
    private TextView textView;

    public BannerWebView(@NonNull Context context, Runnable nextAction, StartBannerContainer.BannerShowStateListener showStateListener) {
        super(context, nextAction);
        this.showStateListener = showStateListener;
    }

    public BannerWebView(@NonNull Context context, Runnable nextAction) {
        this(context, nextAction, null);
    }

    // 展示 回调
    private void onWebViewOnShow() {
        // view显示回调
        webView.onShow();

        // Asks the page to refresh each time the banner becomes visible again, not only on first
        // show.
        webView.jsRefreshWeb();
    }

    // 隐藏回调
    private void onWebViewOnHide() {
        webView.onHide();
    }

    /**
     * Only a query parameter bgalpha that parses to 1 gives true; "bgalpha=0", a non-number or a
     * missing parameter (Integer.valueOf throws, caught) leaves 0 and gives false.
     */
    private static boolean checkBgAlpha(String url) {
        int bgalpha = 0;
        try {
            String bgalphareg = Uri.parse(url).getQueryParameter("bgalpha");
            bgalpha = Integer.valueOf(bgalphareg);
        } catch (Exception e) {
        }
        if (bgalpha == 1) {
            return true;
        } else {
            return false;
        }
    }

    /* 允许并加载本地资源 */
    private void setUpLocalUrl(String path) {
        if (FileUtil.isLegalFile(path)) {
            if (!TextUtils.isEmpty(realUrl) && realUrl.contains("?")) {
                Uri realUri = Uri.parse(realUrl);
                String query = realUri.getQuery();
                path = path + "?" + query;
            }
            // startBanner is only set by bind(), so on the static show() path it is still null
            // here.
            webView.loadUrl("file://" + BannerManager.convert2TrackUrl(path, startBanner));
        } else if (TextUtils.isEmpty(path)) {
            closeWebView();
        } else {
            webView.loadUrl(BannerManager.convert2TrackUrl(realUrl, startBanner));
        }
    }

    @Override
    public void bind(StartBanner banner) {
        super.bind(banner);
        // realUrl must be set before setUpLocalUrl, which reads it for the query and for the
        // remote fallback.
        setRealUrl(BannerManager.getInstance().getWebBannerUrlFromBanner(banner));
        setUpLocalUrl(BannerManager.getInstance().getBannerCachePath(banner));
    }

    @Override
    protected void init() {
        FrameLayout.inflate(getContext(), R.layout.banner_webview, this);
        webView = findViewById(R.id.banner_webview);
        // Kept invisible with the loading hint shown until onPageFinished reveals it.
        webView.setVisibility(View.INVISIBLE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        textView = findViewById(R.id.loading_text);
        imageView = findViewById(R.id.web_close);
        // The close button is hidden together with the loading text once the page shows, so
        // afterwards closing goes through back navigation or the page's own closeWebView call.
        imageView.setOnClickListener(v -> closeWebView());

        showLoading(true);

        webViewInterface = new BannerWebViewInterface(getContext(), webView, this);
        webView.setWebViewInterface(webViewInterface);
        webView.setWebViewClient(new WebViewBaseClient() {
            @Override
            public void onPageFinished(View view, String url) {
                // The duration is recorded when the client reports the page finished; the reveal
                // itself is posted 50 ms later on the main thread.
                PerfStaticsUtil.onNormalEvent(BANNER_LOAD_TIME, "TIME", String.valueOf(ServerTimeHelper.getCorrectTime() - startTime));
                MainHandlerUtil.postDelay(() -> {
                    webView.setVisibility(View.VISIBLE);
                    showLoading(false);
                    if (showStateListener != null) {
                        showStateListener.onContentShowed();
                    }
                }, 50L);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(View view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("BannerWebView", "onReceivedError: " + description);
                // localLoad does not record whether the first load really was the cached file, so
                // a failing remote first load is retried once with the same realUrl before
                // closing.
                if (localLoad) {
                    LogUtils.e("BannerWebView", "onReceivedError: load real url");
                    webView.loadUrl(realUrl);
                    localLoad = false;
                } else {
                    LogUtils.e("BannerWebView", "onReceivedError: load real url fail close");
                    closeWebView();
                }
            }
        });
    }

    // fragment管理器 接口回调 Start
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        onWebViewOnHide();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        onWebViewOnShow();
    }

    /**
     * Steps back through the page's own history first; returning false lets the caller handle back
     * when there is none.
     */
    @Override
    public boolean onBackPress() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The web view is destroyed before the listener hears onClosed; nothing may call into it
        // after detach.
        webView.destroy();
        if (showStateListener != null) {
            showStateListener.onClosed();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase last, FragmentLayoutBase current) {
        super.onTopFragmentChange(last, current);

        if (this == current) {
            onWebViewOnShow();
        } else if (this == last) {
            // Losing the top spot hides the page only while this view's record is still in the
            // fragment records, i.e. it is covered rather than removed.
            FragmentManagerWrapper fragmentManager = (FragmentManagerWrapper) getFragmentManager();
            if (fragmentManager == null || fragmentManager.getFragmentRecords() == null) {
                return;
            }
            if (!fragmentManager.getFragmentRecords().contains(getFragmentRecord())) {
                return;
            }

            onWebViewOnHide();
        }
    }

    // fragment管理器 接口回调 End

    // WebViewInterface.JsCallback 实现

    // close WebView
    @Override
    public void closeWebView() {
        // Posted to the main thread because this callback can arrive from the JavaScript bridge;
        // close() only detaches the view from its parent.
        MainHandlerUtil.post(() -> {
            if (nextAction != null) {
                if (nextActionNeedFinish) {
                    // 先触发 nextAction
                    doNext();
                    // finish
                    finish();
                } else {
                    // finish
                    close();
                    // 触发 nextAction 回调
                    doNext();
                }
            } else {
                finish();
            }
        });
    }

    /**
     * Mirrors the URL into the JS interface so notifyRedDot reports the same URL that is loaded.
     */
    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
        if (webViewInterface != null) {
            webViewInterface.setRealUrl(realUrl);
        }
    }

    @Nullable
    public static BannerWebView show(Context context, String realUrl, boolean isTransparent, boolean needFinishNextAction, Runnable nextAction) {
        // Any Throwable while building or showing is logged and turns into a null result.
        try {
            BannerWebView bannerWebView = new BannerWebView(context, nextAction);
            bannerWebView.setRealUrl(realUrl);
            bannerWebView.nextActionNeedFinish = needFinishNextAction;
            bannerWebView.setTransparent(isTransparent);

            String cachePath = BannerManager.getInstance().getBannerCachePath(realUrl);
            bannerWebView.setUpLocalUrl(cachePath);
            return FragmentUtil.show(context, bannerWebView);
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
        return null;
    }

    /**
     * Defaults needFinishNextAction to false, so closing removes the view before running
     * nextAction.
     */
    public static void show(Context context, String realUrl, boolean isTransparent, Runnable nextAction) {
        show(context, realUrl, isTransparent, false, nextAction);
    }

    public static void show(Context context, String url, boolean isTransparent) {
        show(context, url, isTransparent, null);
    }

    public static void show(Context context, String url) {
        // Transparency comes from the URL: "bgalpha=1" keeps the overlay transparent, anything
        // else gets the light-blue background.
        boolean isTransparent = checkBgAlpha(url);
        show(context, url, isTransparent);
    }

    public void setTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
        // Passing true does not undo an earlier light-blue background; the translucent background
        // set by the superclass stays until false is passed.
        if (!isTransparent) {
            setBackgroundColor(ResHelper.getColor(R.color.light_blue));
        }
    }

    @Override
    public boolean isTransparent() {
        return isTransparent;
    }

    @Override
    public void show(IFragmentLayoutManager manager) {
        super.show(manager);
        // Runs the show hook, and with it the page refresh, after the framework has shown the
        // view.
        onWebViewOnShow();
    }


    public void showLoading(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        textView.setVisibility(visibility);
        imageView.setVisibility(visibility);
    }

    public static class BannerWebViewInterface extends WebViewInterface {
        private String realUrl;

        public BannerWebViewInterface(Context context, WebBaseView webView, JsCallback callback) {
            super(context, webView, callback);
        }

        // app通知 刷新活动红点
        @Override
        @JavascriptInterface
        public void notifyRedDot() {
            // Without a real URL there is no key for the event, so the call is ignored.
            if (TextUtils.isEmpty(realUrl)) {
                return;
            }

            MainHandlerUtil.post(() -> EventBus.getDefault().post(new RefreshActivityRedDotEvent(realUrl)));
        }


        public void setRealUrl(String realUrl) {
            this.realUrl = realUrl;
        }
    }
}
