/*
 * Exposes a JavaScript bridge object to page scripts, in which every annotated method forwards a
 * handler name and the raw argument string to the Delegate. The page calls these methods by their
 * exact Kotlin names, so renaming one breaks the page's calls. None of the methods parse the JSON
 * or return a value, so any answer must reach the page by some other route. Android runs
 * JavascriptInterface methods on a background thread rather than the UI thread, so
 * Delegate.request must handle thread switching itself.
 */
package com.talvavia.snake.unity.view.webview

import android.webkit.JavascriptInterface

class UnityWebViewInterface(private val mDelegate: Delegate) {
    /**
     * The no-argument overload sends "closeWebView" with empty data.
     */
    @JavascriptInterface
    fun closeWebView() {
        callHandler("closeWebView", "")
    }

    /**
     * The overload with an argument uses a different name, so the delegate can tell a plain close
     * from a close that carries data.
     */
    @JavascriptInterface
    fun closeWebView(json: String) {
        callHandler("closeWebViewWithData", json)
    }

    /**
     * Despite the "get" prefix, this and the other get methods return nothing to the script.
     */
    @JavascriptInterface
    fun getDisplayCutout(json: String) {
        callHandler("getDisplayCutout", json)
    }

    @JavascriptInterface
    fun buyProduct(json: String) {
        callHandler("buyProduct", json)
    }

    @JavascriptInterface
    fun updateCurrency(json: String) {
        callHandler("updateCurrency", json)
    }

    @JavascriptInterface
    fun onPageAble(json: String) {
        callHandler("onPageAble", json)
    }

    @JavascriptInterface
    fun share(json: String) {
        callHandler("share", json)
    }

    @JavascriptInterface
    fun alertAwardSkin(json: String) {
        callHandler("alertAwardSkin", json)
    }

    @JavascriptInterface
    fun startRealPush(json: String) {
        callHandler("startRealPush", json)
    }

    @JavascriptInterface
    fun stopRealPush(json: String) {
        callHandler("stopRealPush", json)
    }

    /**
     * The capitalised name is the one page scripts must call, because bridge lookups are
     * case-sensitive.
     */
    @JavascriptInterface
    fun GetAppInfo(json: String) {
        callHandler("GetAppInfo", json)
    }

    @JavascriptInterface
    fun sendGift(json: String) {
        callHandler("sendGift", json)
    }

    @JavascriptInterface
    fun track(json: String) {
        callHandler("track", json)
    }

    @JavascriptInterface
    fun getUserInfo(json: String) {
        callHandler("getUserInfo", json)
    }

    @JavascriptInterface
    fun switchAccount(json: String) {
        callHandler("switchAccount", json)
    }

    @JavascriptInterface
    fun selectPicture(json: String) {
        callHandler("selectPicture", json)
    }

    @JavascriptInterface
    fun showAd(json: String) {
        callHandler("showAd", json)
    }

    @JavascriptInterface
    fun canWatchAd(json: String) {
        callHandler("canWatchAd", json)
    }

    /**
     * The request body arrives as the raw string, and performing the request is left entirely to
     * the delegate.
     */
    @JavascriptInterface
    fun httpPost(json: String) {
        callHandler("httpPost", json)
    }

    @JavascriptInterface
    fun hideLoading(json: String) {
        callHandler("hideLoading", json)
    }

    @JavascriptInterface
    fun showTeamInfo(json: String) {
        callHandler("showTeamInfo", json)
    }

    @JavascriptInterface
    fun showLogin(json: String) {
        callHandler("showLogin", json)
    }

    @JavascriptInterface
    fun alertAward(json: String) {
        callHandler("alertAward", json)
    }

    @JavascriptInterface
    fun checkAd(json: String) {
        callHandler("checkAd", json)
    }

    @JavascriptInterface
    fun videoShare(json: String) {
        callHandler("videoShare", json)
    }

    @JavascriptInterface
    fun showChestDetailDialog(json: String) {
        callHandler("showChestDetailDialog", json)
    }

    @JavascriptInterface
    fun getGameModeId(json: String) {
        callHandler("getGameModeId", json)
    }

    @JavascriptInterface
    fun getItemConfig(json: String) {
        callHandler("getItemConfig", json)
    }

    @JavascriptInterface
    fun purchaseProduct(json: String) {
        callHandler("purchaseProduct", json)
    }

    @JavascriptInterface
    fun getConfig(json: String) {
        callHandler("getConfig", json)
    }

    @JavascriptInterface
    fun jump(json: String) {
        callHandler("jump", json)
    }

    @JavascriptInterface
    fun certifySuccess(json: String) {
        callHandler("certifySuccess", json)
    }
    @JavascriptInterface
    fun unzipLottiePack(json: String) {
        callHandler("unzipLottiePack", json)
    }
    @JavascriptInterface
    fun notifyRedDot(json: String) {
        callHandler("notifyRedDot", json)
    }
    @JavascriptInterface
    fun refreshData(json: String) {
        callHandler("refreshData", json)
    }
    @JavascriptInterface
    fun isAppInstalled(json: String) {
        callHandler("isAppInstalled", json)
    }

    @JavascriptInterface
    fun shareMsg(json: String) {
        callHandler("shareMsg", json)
    }

    @JavascriptInterface
    fun hideMusic(json: String) {
        callHandler("hideMusic", json)
    }

    /**
     * Because callHandler is itself annotated, a page can call it directly with any name, so the
     * delegate can receive names beyond the wrappers listed here.
     */
    @JavascriptInterface
    fun callHandler(methodName: String, data: String) {
        mDelegate.request(methodName, data)
    }

    /**
     * data is declared nullable, although every caller in this class passes a non-null string.
     */
    interface Delegate {
        fun request(methodName: String, data: String?)
    }
}
