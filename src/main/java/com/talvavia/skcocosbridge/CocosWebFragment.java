/*
 * Builds a full-screen view that hosts a game page in a WebView, with a black loading cover and an
 * optional back button stacked above it. The constructor builds the whole view tree and starts
 * loading the URL at once. The WebView is handed to the bridge engine when it is built, and null
 * is handed over when it is torn down. Main-frame load errors go to an optional callback posted to
 * the UI thread, and the cover stays up until hideLoading is called. Back press and the back
 * button both open a confirm dialog whose OK button asks the JS interface to close.
 */
package com.talvavia.skcocosbridge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

/**
 * 承载 Cocos 游戏页面的 WebView 容器，带 loading 层与退出确认。
 */
@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled"})
public class CocosWebFragment extends FragmentLayoutWrapper {

    private static final String TAG = "CocosWebFragment";
    private static final int COVER_TRANSLATION_Y = 10000;

    // Receives the WebView right after it is built and null after release, so it never keeps a
    // destroyed view.
    private final CocosBridgeEngine engine;
    private final CocosJsInterface jsInterface;
    private final CocosStorageJsInterface storageJsInterface;
    private final String loadUrl;
    private final String loadingUrl;
    // Only the value 1 shows the back button and lets back press open the exit dialog; with any
    // other value the button is gone and back press is simply swallowed.
    private final int exitFlag;
    // Chooses a transparent rather than black background for both the root layout and the WebView.
    private final boolean transparent;
    // Optional; posted to the UI thread on a main-frame load error, skipped when null.
    private final Runnable loadErrorCallback;

    private FrameLayout rootLayout;
    private FrameLayout webContainer;
    private FrameLayout loadingLayout;
    private ImageView loadingImageView;
    private ImageView backButton;
    private WebView webView;

    // Set by the first release, so a repeated removal does not stop or destroy the WebView a
    // second time.
    private boolean released;

    public CocosWebFragment(
            @NonNull Context context,
            @NonNull CocosBridgeEngine engine,
            @NonNull CocosJsInterface jsInterface,
            @NonNull CocosStorageJsInterface storageJsInterface,
            @NonNull String loadUrl,
            String loadingUrl,
            int exitFlag,
            boolean transparent,
            Runnable loadErrorCallback
    ) {
        super(context);
        this.engine = engine;
        this.jsInterface = jsInterface;
        this.storageJsInterface = storageJsInterface;
        this.loadUrl = loadUrl;
        this.loadingUrl = loadingUrl;
        this.exitFlag = exitFlag;
        this.transparent = transparent;
        this.loadErrorCallback = loadErrorCallback;
        // Runs last because it reads every field assigned above, including loadUrl, exitFlag and
        // transparent, and it starts the page load.
        initView(context);
    }

    private ImageView createBackButton(@NonNull Context context) {
        ImageView button = new ImageView(context);
        button.setImageResource(R.drawable.little_game_back);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(v -> showExitConfirm());
        return button;
    }

    private FrameLayout createLoadingLayout(@NonNull Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.BLACK);

        // Also stored in the field, not only added to the returned layout.
        loadingImageView = new ImageView(context);
        loadingImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // With no loading URL the bundled background is shown directly; otherwise the image is
        // fetched from the URL, with the same bundled drawable passed along to the loader.
        if (TextUtils.isEmpty(loadingUrl)) {
            loadingImageView.setImageResource(R.drawable.cocos_loading_bg);
        } else {
            ImageLoaderUtil.loadNormalImage(loadingImageView, loadingUrl, R.drawable.cocos_loading_bg);
        }
        layout.addView(loadingImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        return layout;
    }

    private WebView createWebView(@NonNull Context context) {
        // Built on the application context, so the WebView does not keep a reference to the
        // caller's context.
        WebView view = new WebView(context.getApplicationContext());
        view.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.BLACK);

        WebSettings settings = view.getSettings();
        // Scripts and DOM storage are on, and pages may read file and content URLs; file pages may
        // also reach other file URLs and any origin.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowContentAccess(true);
        settings.setSavePassword(false);

        // The page reaches the two bridge objects as the script globals Tcsdzz and Tcsdzz_Storage.
        view.addJavascriptInterface(jsInterface, "Tcsdzz");
        view.addJavascriptInterface(storageJsInterface, "Tcsdzz_Storage");

        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d(TAG, "onPageFinished url=" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older overload is only acted on below Android M. From M on, the
                // request-based overload below reports the same failure, so each error reaches
                // handleLoadError once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                handleLoadError(errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                // Only main-frame failures count; errors for sub-resources such as images or
                // scripts are ignored.
                if (request != null && request.isForMainFrame()) {
                    // A missing URL becomes an empty string, so the log line still builds.
                    String failingUrl = request.getUrl() == null ? "" : request.getUrl().toString();
                    handleLoadError(error.getErrorCode(), String.valueOf(error.getDescription()), failingUrl);
                }
            }
        });
        return view;
    }

    private void handleLoadError(int errorCode, String description, String failingUrl) {
        LogUtils.e(TAG, "onReceivedError code=" + errorCode + ", desc=" + description + ", url=" + failingUrl);
        if (loadErrorCallback != null) {
            // Queued with post, so the callback runs on the UI thread after the WebView callback
            // has returned.
            postToUi(loadErrorCallback);
        }
    }

    private void initView(@NonNull Context context) {
        // Children are added back to front: web container, then the loading cover over it, then
        // the back button on top, so the cover hides the page until hideLoading.
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.BLACK);
        this.addView(rootLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        webContainer = new FrameLayout(context);
        webContainer.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(webContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        webView = createWebView(context);
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // The engine receives the view before loadUrl is called, so it already holds the WebView
        // before the page starts loading.
        engine.setWebView(webView);

        loadingLayout = createLoadingLayout(context);
        rootLayout.addView(loadingLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        backButton = createBackButton(context);
        backButton.setVisibility(exitFlag == 1 ? View.VISIBLE : View.GONE);
        // 83 by 30 dp at the top right, with a 20 dp right margin and a 15 dp top margin; at
        // density 3.0 the button is 249 by 90 px.
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(dp(83), dp(30));
        backParams.rightMargin = dp(20);
        backParams.topMargin = dp(15);
        backParams.gravity = Gravity.TOP | Gravity.RIGHT;
        rootLayout.addView(backButton, backParams);

        LogUtils.d(TAG, "loadUrl=" + loadUrl);
        webView.loadUrl(loadUrl);
    }

    private void releaseWebView() {
        if (released) {
            return;
        }
        released = true;
        try {
            if (webView != null) {
                // Removed from its parent first, so destroy runs on a detached view.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.stopLoading();
                // Swapping in about:blank drops the game page and its scripts before history is
                // cleared and the view is destroyed.
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, and the finally block still clears the field and
            // the engine's reference, so no stale WebView stays reachable.
            LogUtils.e(TAG, "releaseWebView error=" + Log.getStackTraceString(e));
        } finally {
            webView = null;
            engine.setWebView(null);
        }
    }

    private void showExitConfirm() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // A new dialog is built on each call: a white card with 14 dp corners, 280 dp wide and
        // centred, holding a title, a message and a row of two buttons.
        Dialog dialog = new Dialog(ctx);
        if (dialog.getWindow() != null) {
            // The window background is made transparent so only the rounded card shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        LinearLayout container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(14));
        container.setBackground(bg);
        container.setPadding(dp(24), dp(24), dp(24), dp(20));

        TextView title = new TextView(ctx);
        title.setText("提示");
        title.setTextColor(0xFF333333);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        title.getPaint().setFakeBoldText(true);
        container.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        TextView content = new TextView(ctx);
        content.setText("确定退出游戏吗？");
        content.setTextColor(0xFF666666);
        content.setTextSize(15);
        content.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentParams.topMargin = dp(18);
        contentParams.bottomMargin = dp(24);
        container.addView(content, contentParams);

        LinearLayout buttonRow = new LinearLayout(ctx);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(buttonRow, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(44)
        ));

        TextView cancel = buildDialogButton(ctx, "取消", 0xFFF0F1F5, 0xFF666666);
        cancel.setOnClickListener(v -> dialog.dismiss());
        // Zero width with weight 1 splits the row evenly, and each button gives 8 dp toward the 16
        // dp gap between them.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        cancelParams.rightMargin = dp(8);
        buttonRow.addView(cancel, cancelParams);

        TextView ok = buildDialogButton(ctx, "确定", 0xFF5E75F8, 0xFFFFFFFF);
        ok.setOnClickListener(v -> {
            // The dialog is dismissed first, then the JS interface is asked to close with an empty
            // JSON object; what closing does depends on that interface.
            dialog.dismiss();
            if (jsInterface != null) {
                jsInterface.closeWebView("{}");
            }
        });
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        okParams.leftMargin = dp(8);
        buttonRow.addView(ok, okParams);

        FrameLayout center = new FrameLayout(ctx);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(dp(280), FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        center.addView(container, containerParams);
        dialog.setContentView(center);
        // A touch outside does not dismiss the dialog; the buttons or the system back key close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private TextView buildDialogButton(Context ctx, String text, int bg, int textColor) {
        TextView button = new TextView(ctx);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(bg);
        // A radius of 22 dp is half the 44 dp row height, which gives the buttons pill-shaped
        // ends.
        bgDrawable.setCornerRadius(dp(22));
        button.setBackground(bgDrawable);
        return button;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Lifecycle calls are forwarded only while a WebView exists; after release the field is
        // null and these calls do nothing.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public boolean onBackPress() {
        // Returns true in every case, so the host never handles back itself.
        if (exitFlag == 1) {
            showExitConfirm();
        }
        return true;
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        // The WebView is released before the superclass handles the removal.
        releaseWebView();
        super.onRemoved(manager);
    }

    @Override
    public void show(IFragmentLayoutManager manager) {
        super.show(manager);
        // Resumes the WebView whenever the fragment is shown again, mirroring onActivityResume.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    private int dp(int value) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: dp(14) at
        // density 2.625 is 36.75, plus 0.5 gives 37.25, cast to 37.
        return (int) (value * scale + 0.5f);
    }

    private void postToUi(Runnable task) {
        // A null task is dropped rather than posted.
        if (task == null) {
            return;
        }
        post(task);
    }

    /**
     * 关闭自身。
     */
    public void finishSelf() {
        // Posted, so a caller off the UI thread still finishes the fragment on the UI thread.
        postToUi(this::finish);
    }

    /**
     * 获取底层 WebView。
     */
    public WebView getWebView() {
        // Returns null once the WebView has been released.
        return webView;
    }

    /**
     * 隐藏 loading 页。
     */
    public void hideLoading() {
        postToUi(() -> {
            // The null check guards a call that arrives before the view is built; hiding uses
            // GONE, so the cover no longer takes part in layout.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置遮挡状态，被遮挡时隐藏自身。
     */
    public void setCovered(boolean covered) {
        // Uses INVISIBLE rather than GONE, so the fragment keeps its layout space while it is
        // covered.
        postToUi(() -> setVisibility(covered ? INVISIBLE : VISIBLE));
    }
}
