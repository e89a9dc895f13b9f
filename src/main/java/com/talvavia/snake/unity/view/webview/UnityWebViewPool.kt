/*
 * Keeps a registry of open web view overlays keyed by integer id. showNativeWebView creates a
 * fragment, registers it and shows it on the top activity. Each fragment's finish callback
 * unregisters it, and the other methods look up a fragment by id and do nothing when the id is
 * absent.
 */
package com.talvavia.snake.unity.view.webview

import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.call.action.Action
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil

object UnityWebViewPool {
    private val mWebViewFragments: MutableMap<Int, UnityWebViewFragment> = LinkedHashMap()
    /**
     * Incremented before each use, so ids start at 1 and are never reused while the process lives.
     */
    private var mWebViewId = 0

    @JvmStatic
    fun onNativeCallJs(webId: Int, methodName: String?, param: String?) {
        if (methodName.isNullOrEmpty()) {
            return
        }
        val fragment = mWebViewFragments[webId]
        fragment?.nativeCallJs(methodName,param?:"")
    }

    @JvmStatic
    fun showNativeWebView(url: String?, cachePath: String? = "", closeFinishAction: Action<Pair<Int, Boolean>>?): Int {
        val activity = AssemblyServer.get(ICommAssembly::class.java).topActivity
        // On failure the action receives (0, false) and the caller gets -1 instead of an id.
        if (activity == null || url.isNullOrEmpty()) {
            closeFinishAction?.onAction(Pair(0, false))
            return -1
        }
        mWebViewId++
        val webId = mWebViewId
        val fragment = UnityWebViewFragment(activity, webId, url, cachePath)
        // The finish listener removes the entry and then reports (webId, true).
        fragment.setOnFinishCallListener {
            mWebViewFragments.remove(webId)
            closeFinishAction?.onAction(Pair(webId, true))
        }
        mWebViewFragments[webId] = fragment
        FragmentUtil.show(activity, fragment)
        return webId
    }

    @JvmStatic
    fun closeNativeWebView(webId: Int) {
        mWebViewFragments[webId]?.finish()
    }

    @JvmStatic
    fun getTargetWebViewFragment(webId: Int): UnityWebViewFragment? {
        return mWebViewFragments[webId]
    }

    @JvmStatic
    fun pushStrToWebView(webId: Int, payload: String) {
        mWebViewFragments[webId]?.pushStrToWebView(payload)
    }
}
