/*
 * Full-screen page that shows a lottery web page and reports back through a close listener.
 * showDirect builds the page, shows it through FragmentUtil and then sets the listener; the
 * constructor has already started loading by then. Every close path ends in closeWebView(String),
 * which calls the listener with an action and then finishes the page. Those paths are the close
 * icon, a load error, an empty URL, and the page's own call through the callback interface. Pause
 * and resume are passed on to the web view, and removal destroys it.
 */
package com.talvavia.snake.module.reward;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.web.WebBaseView;
import com.talvavia.snake.lib.widget.web.WebViewBaseClient;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebChromeClient;

public class LotteryWebView extends FragmentLayoutWrapper implements WebViewInterface.JsLotteryWebViewCallback {
    public interface ILotteryCloseListener {
        void onClose(String action);
    }

    private WebBaseView webView;
    private ProgressBar progressBar;
    private ImageView closeImg;
    private ILotteryCloseListener lotteryCloseListener;

    @Override
    public boolean isTransparent() {
        return true;
    }

    private LotteryWebView(@NonNull Context context, String url) {
        super(context, null);
        init(context, url);
    }

    private void init(Context context, String url) {
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(R.layout.lottery_web_layout, this);
        webView = (WebBaseView) findViewById(R.id.lottery_webview);
        progressBar = findViewById(R.id.lottery_webview_progressbar);
        closeImg = findViewById(R.id.lottery_webview_close);
        closeImg.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                closeWebView();
            }
        });
        // This page is passed as the web view's interface object; the closeWebView and hideLoading
        // overrides below implement it.
        webView.setWebViewInterface(this);
        webView.setWebViewClient(new WebViewBaseClient() {
            @Override
            public void onReceivedError(View webManager, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webManager, errorCode, description, failingUrl);
                // A load error closes the page with no action and shows the error text.
                closeWebView(null);
                ToastUtil.show(description);
            }
        });

        webView.outerWebChromeClient = new SKWebChromeClient(){
            @Override
            public void onProgressChanged(View view, int newProgress) {
                // The animated setProgress(int, boolean) overload exists only from API 24, so
                // older versions set the value directly.
                if (Build.VERSION.SDK_INT >= 24) {
                    progressBar.setProgress(newProgress, true);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }
        };
        loadUrl(url);
    }

    private void loadUrl(String url) {
        try {
            // An empty or null URL closes the page at once instead of loading.
            if (TextUtils.isEmpty(url)) {
                closeWebView(null);
                return;
            }

            // JumpManager fills parameters into the URL before it is loaded.
            String finalUrl = JumpManager.replaceUrlParam(url);
            // Backdrop colour shown while loading; hideLoading replaces it with transparent.
            webView.setBackgroundColor(ResHelper.getColor(R.color.color_transparent70));
            webView.loadUrl(finalUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showDirect(Context context, String url, ILotteryCloseListener lotteryCloseListener) {
        try {
            // Building the page also starts the load.
            LotteryWebView lotteryWebView = new LotteryWebView(context, url);
            FragmentUtil.show(context, lotteryWebView);
            // The listener is set after show. Closes are posted through MainHandlerUtil, so the
            // listener is read when that task runs, not when the close is requested.
            lotteryWebView.setLotteryCloseListener(lotteryCloseListener);
        } catch (Exception e) {
            // If building or showing fails, the caller still hears a close, with an empty action.
            if (lotteryCloseListener != null) {
                lotteryCloseListener.onClose("");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void closeWebView() {
        closeWebView(null);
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
        // On resume the page is also asked to refresh through script.
        webView.jsRefreshWeb();
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        // Destroys the web view before the base removal runs.
        webView.destroy();
        super.onRemoved(manager);
    }

    @Override
    public void closeWebView(String action) {
        // The work is handed to MainHandlerUtil.post rather than run inline.
        MainHandlerUtil.post(()->{
            try {
                if (lotteryCloseListener != null) {
                    lotteryCloseListener.onClose(action);
                }
            }catch (Throwable ignore){
                // A failure in the listener is logged and swallowed.
                ignore.printStackTrace();
            }finally {
                // Runs in finally, so the page finishes even if the listener throws.
                finish();
            }
        });
    }

    private void setLotteryCloseListener(ILotteryCloseListener lotteryCloseListener) {
        this.lotteryCloseListener = lotteryCloseListener;
    }

    @Override
    public void hideLoading() {
        // The view changes are handed to RxSchedulers.runUI with this page.
        RxSchedulers.runUI(this, () -> {
            webView.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setVisibility(View.GONE);
            // Once loading ends, the backdrop turns fully transparent and both the progress bar
            // and the close icon are hidden, leaving closing to the page.
            closeImg.setVisibility(View.GONE);
        });
    }
}
