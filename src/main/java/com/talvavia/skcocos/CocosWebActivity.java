/*
 * Hosts a game page in a full-screen activity by placing a WebView inside the group view kept in
 * CocosContext. Once that group view reports ready through onReady, the page's index.html is
 * loaded from local files. onCreate reads the resource path, game id and page source from the
 * intent, mounts the shared group view, registers the ready callback and binds the IPC service
 * through cocosProvider. Lifecycle and back-press calls are passed on to the group view.
 * invokeData lets native code call a named JS function with a JSON argument on the WebView's
 * thread, and teardown unbinds the service, destroys the WebView and releases CocosContext.
 */
package com.talvavia.skcocos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvavia.skcocos.internal.CocosProvider;
import com.talvavia.skcocos.internal.ICocosReady;
import com.talvavia.skcocos.internal.StorageJsBridge;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.utils.ScreenExt;

import java.io.File;

public class CocosWebActivity extends Activity implements ICocosReady {
    /**
     * Owns the service binding for this activity. Both finish and onDestroy call stopBinder, so
     * unbinding can run twice; stopBinder catches any Throwable from unbindService.
     */
    protected CocosProvider cocosProvider = new CocosProvider();

    /**
     * Set in onCreate to the intent's path with "/web-mobile" appended; onReady builds the
     * index.html URL from it.
     */
    private String resPath;

    private int gameId;
    private String pageFrom;

    @Override
    public void finish() {
        cocosProvider.stopBinder(this);
        super.finish();
    }

    private WebView webView;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public View getCocosView() {
        // Built lazily once, so later calls return the same WebView and the JS interfaces are
        // attached only on first creation. gameId must already be read when this first runs,
        // because the storage bridge is keyed by it.
        if (webView == null) {
            webView = new WebView(this);
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAllowContentAccess(true);
            settings.setSavePassword(false);
            // Two bridges are exposed to page JS: the group view's interface object under "Tcsdzz"
            // and per-game key/value storage under "Tcsdzz_Storage".
            webView.addJavascriptInterface(CocosContext.mCocosGroupView.getCocosInterface(), "Tcsdzz");
            webView.addJavascriptInterface(new StorageJsBridge(getApplicationContext(), gameId), "Tcsdzz_Storage");
        }
        return webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the chosen theme is in place when the window is
        // set up. The boolean extra "transparent" picks the translucent full-screen theme.
        CocosContext.invokeActivity(this);
        if (getIntent().getBooleanExtra("transparent", false)) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        }
        super.onCreate(savedInstanceState);

        // Without the shared group view there is nothing to show, so control goes to
        // CocosContext.exitCocos and all setup is skipped; resPath, gameId and webView stay unset.
        if (CocosContext.mCocosGroupView == null) {
            CocosContext.exitCocos();
            return;
        }

        resPath = getIntent().getStringExtra("path");
        // game_id falls back to 1 when the extra is absent.
        gameId  = getIntent().getIntExtra("game_id", 1);
        pageFrom = getIntent().getStringExtra("page_from");
        // Example: path "/sdcard/g" becomes "/sdcard/g/web-mobile", which is stored both here and
        // in CocosContext.mResPath.
        CocosContext.mResPath = resPath = resPath + "/web-mobile";

        ScreenExt.adjustWindow4DisplayCutout(getWindow(), false);
        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);

        ViewGroup cocosGroupView = CocosContext.mCocosGroupView.getCocosGroup(this);
        // The group view is shared and may still sit in an earlier layout. A view can have only
        // one parent, so it is detached first, otherwise setContentView would throw.
        ViewGroup parent = (ViewGroup) cocosGroupView.getParent();

        if (null != parent) {
            parent.removeView(cocosGroupView);
        }
        setContentView(cocosGroupView);

        // The WebView fills the group's container; this is the call that first creates it through
        // getCocosView.
        CocosContext.mCocosGroupView.getCocosContainer().addView(getCocosView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 注册就绪回调
        CocosContext.mCocosGroupView.registerReady(this);
        // The ready callback is registered before the group's own onCreate, so the callback is
        // already in place when the group starts its setup.
        CocosContext.mCocosGroupView.onCreate(this, savedInstanceState);
        // 初始Cocos进程间通信
        cocosProvider.startBinder(this, CocosContext.mCocosGroupView.getCocosService(), CocosContext.mCocosGroupView.getCocosRsp());
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in this order: group view, service binding, WebView, then CocosContext.
        // webView is set to null so that a pending invokeData post finds null and does nothing.
        super.onDestroy();
        if (CocosContext.mCocosGroupView != null) {
            CocosContext.mCocosGroupView.onDestroy();
        }
        cocosProvider.stopBinder(this);

        if (webView != null) {
            webView.destroy();
        }
        webView = null;

        CocosContext.release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (CocosContext.mCocosGroupView != null) {
            CocosContext.mCocosGroupView.onPause();
        }
    }

    @Override
    public void onReady(long engineId) {
        File file = new File(resPath + "/index.html");
        String url = Uri.fromFile(file).toString();
        if (!TextUtils.isEmpty(pageFrom)) {
            url = url + "?page_from=" + pageFrom;
        }

        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CocosContext.mCocosGroupView != null) {
            CocosContext.mCocosGroupView.onResume();
        }
    }

    public void invokeData(String func, String json) {
        // Posting runs the script on the WebView's thread, and the null check inside covers a
        // destroy that happens between post and run. Example: func "onData" with json {"a":1} runs
        // javascript:onData({"a":1}), so json must be a valid JS expression.
        webView.post(() -> {
            if (webView == null) return;
            String js = "javascript:" + func + "(" + json + ")";
            webView.evaluateJavascript(js, result -> {
                // 忽略 JavaScript 执行结果
            });
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not close the activity by itself; the
        // group view decides what happens.
        if (CocosContext.mCocosGroupView != null) {
            CocosContext.mCocosGroupView.onBackPressed();
        }
    }
}
