/*
 * Hosts a web page in a full-screen activity whose look and behaviour come from the page URL's
 * query string. show() turns nofullscreen, bgalpha and portrait into intent extras and stores a
 * static close listener. onCreate uses those extras to pick the theme, orientation and layout. It
 * also rewrites the URL with JumpManager, wires the web view clients, the progress bar and
 * download handling, and pauses the page while an overlay fragment is shown. Closing goes through
 * finish, which fires the listener once. Both the JS callback and a user-change event post finish
 * to the main thread.
 */
package com.talvavia.snake.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.web.WebBaseView;
import com.talvavia.snake.lib.widget.web.WebViewBaseClient;
import com.talvavia.snake.model.eventbus.UserChangeEventForHomeView;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.gift.playGift.GiftPlayViewWrapper;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.ui.fragment.FragmentManagerWrapper;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebChromeClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivityWithFragmentWrapper implements WebViewInterface.JsCallback {
    public static final String KEY_ORIENTATION_PORTRAIT = "KEY_ORIENTATION_PORTRAIT";
    /**
     * Static, so only one listener is held at a time: a later show() replaces an earlier one, and
     * finish() calls it and clears it so it fires once.
     */
    protected static CloseListener closeListener;
    public static final String KEY_URL = "url";
    public static final String KEY_NOT_FULLSCREEN = "nofullscreen";
    public static final String KEY_BG_ALPHA = "bgalpha";

    private RelativeLayout rootView;
    private ImageView closeImg;

    private ProgressBar progressBar;
    protected WebBaseView webView;

    private String url;

    private long startTime;


    private boolean canCloseable() {
        try {
            // The cheap contains check avoids parsing when the URL has no closeable parameter.
            // Only closeable=0 blocks closing; for example ?closeable=1 or a parse failure returns
            // true.
            if (url.contains("closeable")) {
                String closeable_str = Uri.parse(url).getQueryParameter("closeable");
                if ("0".equals(closeable_str)) {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    protected static boolean checkBgAlpha(String url) {
        try {
            // A missing parameter makes Integer.valueOf throw, which ends in false; ?bgalpha=1
            // gives true, while ?bgalpha=2 or ?bgalpha=x gives false.
            int bgalpha = Integer.valueOf(Uri.parse(url).getQueryParameter(KEY_BG_ALPHA));
            if (bgalpha == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private void checkHideClose() {
        try {
            // Only hideclose=1 hides the close button; any other value or a missing parameter
            // shows it.
            boolean isHide = "1".equals(Uri.parse(url).getQueryParameter("hideclose"));
            closeImg.setVisibility(isHide ? View.GONE : View.VISIBLE);
        } catch (Exception e) {

        }
    }

    protected static boolean checkNotFullscreen(String url) {
        try {
            // Boolean.valueOf is true only for "true" in any letter case, so ?nofullscreen=1 gives
            // false and a missing parameter gives false without throwing.
            return Boolean.valueOf(Uri.parse(url).getQueryParameter(KEY_NOT_FULLSCREEN));
        } catch (Exception e) {

        }
        return false;
    }

    private static boolean isPortraitOrientation(String url) {
        try {
            // Only portrait=1 selects portrait; a non-numeric value is logged and gives false.
            String portraitStr = Uri.parse(url).getQueryParameter("portrait");
            if (!TextUtils.isEmpty(portraitStr)) {
                int portraitInt = Integer.parseInt(portraitStr);
                return portraitInt == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void registerEventBus() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static void show(Activity a, String url) {
        show(a, url, null);
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finish() {
        // The listener runs after super.finish(), so it is notified once the activity is already
        // finishing.
        super.finish();
        if (closeListener != null) {
            closeListener.onClose();
            closeListener = null;
        }

    }

    protected void loadUrl(String url) {
        // An empty URL closes the activity instead of loading; a missing extra becomes "" in
        // onCreate and reaches this path.
        if (TextUtils.isEmpty(url)) {
            closeWebView();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onAdjustTheme() {
        // Sets the keyboard to resize the window and start hidden. The themes chosen here are the
        // non-fullscreen versions of those used in onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (getIntent().getBooleanExtra(KEY_BG_ALPHA, false)) {
            setTheme(R.style.AppTheme_Translucent_NoTitleBar);
        } else {
            setTheme(android.R.style.Theme_NoTitleBar);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history. Only when there is none does the closeable rule
        // apply, and it may ignore the press.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!canCloseable()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isBgAlpha = getIntent().getBooleanExtra(KEY_BG_ALPHA, false);
        // The theme is chosen before super.onCreate so that it applies when the views are
        // inflated; the adjust extra, taken from nofullscreen, skips the fullscreen themes.
        if (!getIntent().getBooleanExtra("adjust", false)) {
            if (isBgAlpha) {
                setTheme(R.style.AppTheme_Translucent_NoTitleBar_Fullscreen);
            } else {
                setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            }
        }

        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();

        // 修改方向
        boolean isOrientationPortrait = getIntent().getBooleanExtra(KEY_ORIENTATION_PORTRAIT, false);
        // On API 26 only, no orientation is requested here; on other versions portrait or sensor
        // landscape is requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (isOrientationPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        setContentView(isOrientationPortrait ?
                R.layout.activity_webview_portrait : R.layout.activity_webview);

        rootView = findViewById(R.id.activity_webview_root);
        GiftPlayView giftPlayView = findViewById(R.id.gift_play_view);
        GiftPlayViewWrapper giftPlayViewWrapper = new GiftPlayViewWrapper(giftPlayView);

        progressBar = findViewById(R.id.activity_webview_progressbar);
        webView = (WebBaseView) findViewById(R.id.activity_webview);
        closeImg = (ImageView) findViewById(R.id.activity_webview_close);

        registerLifeCycle(giftPlayView);
        registerLifeCycle(giftPlayViewWrapper);

        ((FragmentManagerWrapper) getFragmentManagerBase()).setFragmentAddListener((fragmentList, fragmentBase) -> {
            // When the fragment list reaches one entry, meaning the first overlay fragment was
            // added, the page is paused and touch during gift play is allowed.
            if (fragmentList.size() == 1) {
                webView.onHide();
                giftPlayViewWrapper.setDisableTouchOnPlay(false);
            }
        });
        ((FragmentManagerWrapper) getFragmentManagerBase()).setFragmentRemoveListener(() -> {
            webView.onShow();
            webView.jsRefreshWeb();
        });


        url = getIntent().getStringExtra(KEY_URL);
        if (url == null) {
            url = "";
        }

        //url replace
        url = JumpManager.replaceUrlParam(url);

        checkHideClose();
        // With bgalpha, the root gets the color_transparent70 color and the web view is made
        // transparent, so the page is drawn over it.
        if (isBgAlpha) {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_transparent70));
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        webView.setWebViewInterface(this);
        webView.setWebViewClient(new WebViewBaseClient() {
            @Override
            public void onPageFinished(View view, String url) {
                super.onPageFinished(view, url);
                // Each finished page, including later navigations, reports its time measured from
                // the same startTime taken in onCreate.
                PerfStaticsUtil.onNormalEvent("WEBVIEW_LOAD_TIME", "TIME", String.valueOf(System.currentTimeMillis() - startTime));
            }
        });

        loadUrl(url);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Downloads are handed to another app with an ACTION_VIEW intent; failures such as no app
        // to handle the URI are caught and logged.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        webView.outerWebChromeClient = new SKWebChromeClient() {
            @Override
            public void onProgressChanged(View view, int newProgress) {
                // The progress change is animated on API 24 and above; the bar is hidden at 100
                // and shown for any other value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(newProgress, true);
                } else {
                    progressBar.setProgress(newProgress);
                }
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        };

        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before unregistering from EventBus and before the base class
        // teardown.
        webView.destroy();

        unregisterEventBus();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onHide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the page again and asks it to refresh, matching onHide in onPause.
        webView.onShow();
        webView.jsRefreshWeb();
    }

    public static void show(Activity a, String url, CloseListener listener) {
        Intent intent = new Intent();
        intent.setClass(a, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        // The adjust extra carries the nofullscreen flag, which onCreate reads to skip the
        // fullscreen themes.
        intent.putExtra("adjust", checkNotFullscreen(url));
        intent.putExtra(KEY_BG_ALPHA, checkBgAlpha(url));
        intent.putExtra(KEY_ORIENTATION_PORTRAIT, isPortraitOrientation(url));
        a.startActivity(intent);
        // The listener is stored after startActivity returns, before the new activity can call
        // finish.
        closeListener = listener;
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(UserChangeEventForHomeView event) {
        // A user change closes the page on the main thread.
        closeWebView();
    }

    /* js回调 */
    @Override
    public void closeWebView() {
        // Posting keeps finish on the main thread, whichever thread the JS bridge calls from.
        MainHandlerUtil.post(() -> finish());
    }
}
