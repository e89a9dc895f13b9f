/*
 * Shows a web page as a transparent overlay fragment by hosting a NativeWebView that fills the
 * layout container. The page comes from a cached local file when that file exists and is
 * non-empty, otherwise from the remote URL. Load progress and errors drive the loading text, the
 * close button and a single retry before the fragment finishes. Lifecycle overrides pass pause,
 * resume, show, top-fragment changes and removal on to the web view. Other code uses nativeCallJs
 * and pushStrToWebView to send data into the page.
 */
package com.talvavia.snake.unity.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.talvavia.snake.R
import com.talvavia.snake.lib.util.file.FileUtil
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.ui.fragment.FragmentManagerWrapper
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper
import com.talvavia.snake.utils.ViewUtils

@SuppressLint("ViewConstructor")
class UnityWebViewFragment(
    context: Context, private val mWebViewId: Int, private val mRealUrl: String, private val mCachePath: String? = ""
) : FragmentLayoutWrapper(context) {
    private var mNativeWebView: NativeWebView? = null
    private val mTvLoading: TextView by ViewUtils.bind(this, R.id.tv_loading)
    private val mLayoutContainer: FrameLayout by ViewUtils.bind(this, R.id.layout_container)
    internal val mIvClose: ImageView by ViewUtils.bind(this, R.id.iv_close_web)
    /**
     * Starts true, so the first load error reloads mRealUrl and any later error finishes the
     * fragment. If no cache was used, mRealUrl is still loaded a second time before the fragment
     * gives up.
     */
    private var mLocalLoaded = true

    init {
        inflate(context, R.layout.view_unity_native_web_view, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_transparent70))
        initData()
        initView()
    }

    private fun initData() {

    }

    /**
     * The callbacks are assigned before createWebView and loadUrl, so they are in place before the
     * first load begins.
     */
    private fun initView() {
        ViewUtils.click(mIvClose) { finish() }
        mNativeWebView = NativeWebView(context, mWebViewId)
        // Below 100 the loading text and the close button are shown, so a stalled page can still
        // be closed. For example, progress 40 makes both VISIBLE and progress 100 makes both GONE.
        mNativeWebView!!.mLoadProgress = { progress: Int ->
            val visibility = if (progress >= 100) GONE else VISIBLE
            mTvLoading.visibility = visibility
            mIvClose.visibility = visibility
        }
        // If the cached page fails, retry once with the remote URL before closing.
        mNativeWebView!!.mReceivedError = { _: View?, _: Int, _: String?, _: String? ->
            if (mLocalLoaded) {
                mNativeWebView?.loadUrl(mRealUrl)
                mLocalLoaded = false
            } else {
                finish()
            }
        }
        // The web view is kept INVISIBLE until 50 ms after the page finishes. Hiding the close
        // button at that point leaves closing to the page itself or to finish calls from outside.
        mNativeWebView!!.mPageFinished = { _, _ ->
            mNativeWebView!!.postDelayed({
                mNativeWebView!!.visibility = VISIBLE
                mTvLoading.visibility = GONE
                mIvClose.visibility = GONE
            }, 50)
        }
        mNativeWebView!!.createWebView(INativeWebView.Options().setBgAlpha(true))
        mNativeWebView!!.visibility = INVISIBLE
        // -1 for both sizes is MATCH_PARENT, so the web view fills the container.
        mLayoutContainer.addView(mNativeWebView, FrameLayout.LayoutParams(-1, -1))
        mLayoutContainer.setBackgroundColor(Color.TRANSPARENT)
        // The cache is used only when mCachePath is non-null, non-empty and names an existing
        // non-empty file. A null path, an empty path or a missing file falls back to mRealUrl.
        val path: String = if (mCachePath != null && mCachePath.isNotEmpty() && FileUtil.fileExistsAndNotEmpty(mCachePath)) {
            mCachePath
        } else {
            mRealUrl
        }
        mNativeWebView!!.loadUrl(path)
    }

    override fun isTransparent(): Boolean {
        return true
    }

    override fun onActivityPause() {
        super.onActivityPause()
        if (mNativeWebView != null) mNativeWebView!!.onWebViewHide()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        if (mNativeWebView != null) mNativeWebView!!.onWebViewShow()
    }

    /**
     * This always returns true, so the fragment consumes every back press and the web view decides
     * what happens.
     */
    override fun onBackPress(): Boolean {
        if (mNativeWebView != null) mNativeWebView!!.onBackPress()
        return true
    }

    override fun onRemoved(manager: IFragmentLayoutManager<*>?) {
        super.onRemoved(manager)
        if (mNativeWebView != null) mNativeWebView!!.destroyWebView()
    }

    /**
     * When this fragment moves off the top, the web view is hidden only if the fragment's record
     * is still among the manager's records, meaning it was covered rather than removed. The
     * removal case is handled by destroyWebView in onRemoved.
     */
    override fun onTopFragmentChange(pre: FragmentLayoutBase?, cur: FragmentLayoutBase?) {
        super.onTopFragmentChange(pre, cur)
        if (this === cur) {
            if (mNativeWebView != null) mNativeWebView!!.onWebViewShow()
        } else if (this === pre) {
            val fragmentManagerWrapper = fragmentManager as FragmentManagerWrapper
            val fragmentRecords = fragmentManagerWrapper.fragmentRecords
            if (fragmentRecords != null && fragmentRecords.contains(fragmentRecord)) {
                if (mNativeWebView != null) mNativeWebView!!.onWebViewHide()
            }
        }
    }

    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)
        if (mNativeWebView != null) mNativeWebView!!.onWebViewShow()
    }

    fun nativeCallJs(methodName: String, params: String) {
        if (mNativeWebView != null) mNativeWebView!!.callWebViewMethod(methodName, params)
    }

    /**
     * The text is wrapped as {"msg": s}, with null sent as an empty string, and passed to the
     * page's onRealPush. For example, "hi" becomes {"msg":"hi"}.
     */
    fun pushStrToWebView(s: String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("msg", s ?: "")
        if (mNativeWebView != null) mNativeWebView!!.callWebViewMethod("onRealPush", jsonObject.toString())
    }

    /**
     * Returns an empty string when no web view exists.
     */
    fun getOriginalUrl(): String {
        return mNativeWebView?.getOriginalUrl() ?: ""
    }

}
