/*
 * Hosts a web page in an in-app fragment layer opened through FragmentUtil, and takes its display
 * options from the URL's query string. The constructor records the start time and works out
 * transparency from the URL as given. initView then inflates the layout and rewrites the URL
 * through JumpManager. It also wires page-finish timing, downloads, progress and the close button,
 * and starts loading. A back press walks the page history first and then honours the closeable
 * flag; removal destroys the web view before the optional CloseListener is told.
 */
package com.talvavia.snake.app.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.web.WebBaseView;
import com.talvavia.snake.lib.widget.web.WebViewBaseClient;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebChromeClient;

/**
 * des: web view
 */
public class SKWebViewFragment extends FragmentLayoutWrapper implements WebViewInterface.JsCallback {
    private WebBaseView webView;
    private ImageView closeImg;
    private ProgressBar progressBar;
    /**
     * Set once in the constructor from the bgalpha query parameter, and returned by isTransparent.
     */
    private boolean isBgAlpha = false;
    private String url;
    private CloseListener closeListener;
    /**
     * Wall-clock time of construction; each onPageFinished call reports the milliseconds elapsed
     * since this moment.
     */
    private long startTime;

    public SKWebViewFragment(@NonNull Context context, String url, CloseListener closeListener) {
        super(context);
        this.url = url;
        this.closeListener = closeListener;
        // Runs on the URL exactly as passed in, before initView replaces null and rewrites it; a
        // null or unparsable URL lands in the catch and gives false.
        isBgAlpha = checkBgAlpha(url);
        startTime = System.currentTimeMillis();
        initView();
    }

    /**
     * Returns false only when the query parameter closeable is exactly "0". A missing parameter,
     * any other value or a parse failure leaves the page closeable. The contains check avoids
     * parsing URLs that never mention it.
     */
    private boolean canCloseable() {
        try {
            if (url.contains("closeable")) {
                String closeable = Uri.parse(url).getQueryParameter("closeable");
                if ("0".equals(closeable)) {
                    return false;
                }
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Only a value that parses to 1 gives true, so bgalpha=01 also counts. A missing parameter
     * makes Integer.valueOf throw, and the catch turns that into false.
     */
    private static boolean checkBgAlpha(String url) {
        try {
            String bgalpha = Uri.parse(url).getQueryParameter("bgalpha");
            int alpha = Integer.valueOf(bgalpha);
            return alpha == 1;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * hideclose=1 hides the close button, and any other value or none shows it; this must run
     * after closeImg is bound in initView.
     */
    private void checkHideClose() {
        try {
            String hideClose = Uri.parse(url).getQueryParameter("hideclose");
            closeImg.setVisibility("1".equals(hideClose) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isTransparent() {
        return isBgAlpha;
    }

    // open webview
    public static void show(Context context, String url) {
        show(context, url, null);
    }

    public static void show(Context context, String url, CloseListener listener) {
        // A null or empty URL opens nothing, and no fragment is created.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FragmentUtil.show(context, new SKWebViewFragment(context, url, listener));
    }

    private void initView() {
        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // resolve against it.
        FrameLayout.inflate(getContext(), R.layout.activity_webview, this);

        progressBar = findViewById(R.id.activity_webview_progressbar);
        webView = findViewById(R.id.activity_webview);
        closeImg = findViewById(R.id.activity_webview_close);

        if (url == null) {
            url = "";
        }
        // The rewritten URL replaces the field, so the later closeable and hideclose checks and
        // the load all use the rewritten form.
        url = JumpManager.replaceUrlParam(url);

        checkHideClose();

        // set bg transparent
        if (isBgAlpha) {
            // Lets whatever sits behind the fragment show through wherever the page paints no
            // background of its own.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setWebViewInterface(this);
        webView.setWebViewClient(new WebViewBaseClient() {
            @Override
            public void onPageFinished(View webView, String url) {
                super.onPageFinished(webView, url);
                // The elapsed time is measured from construction, so it includes inflation and
                // setup as well as page loading.
                PerfStaticsUtil.onNormalEvent("WEBVIEW_LOAD_TIME", "TIME", String.valueOf(System.currentTimeMillis() - startTime));
            }
        });

        // If the URL is empty at this point, loadUrl closes the fragment through closeWebView
        // instead of loading anything.
        loadUrl(url);
        closeImg.setOnClickListener(v -> finish());

        // Downloads are not handled in the page: the link is handed to an ACTION_VIEW intent, and
        // a failure to start that activity is only logged.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        webView.outerWebChromeClient = new SKWebChromeClient() {
            @Override
            public void onProgressChanged(View webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // setProgress with animation exists only from API 24, so older devices get the
                // plain setter.
                boolean aniOk = Build.VERSION.SDK_INT >= 24;
                if (aniOk) {
                    progressBar.setProgress(newProgress, true);
                } else {
                    progressBar.setProgress(newProgress);
                }
                // The bar is hidden at 100 and shown for any lower value, so a later navigation
                // brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        };
    }

    private void loadUrl(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) {
            closeWebView();
        } else {
            webView.loadUrl(loadUrl);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        webView.onHide();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        webView.onShow();
        webView.jsRefreshWeb();
    }

    @Override
    public boolean onBackPress() {
        // Back first steps through the page history, and returning true consumes the press. With
        // no history left, the press is consumed only when closeable=0, so such a page stays open.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return !canCloseable();
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        // The web view is destroyed before the superclass removal and before the listener runs, so
        // the listener must not use it.
        webView.destroy();
        super.onRemoved(manager);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void closeWebView() {
        // Posting defers finish to the main handler whatever thread calls this, including the call
        // from loadUrl during initView while the constructor is still running.
        MainHandlerUtil.post(this::finish);
    }

}
