/*
 * Passes soft keyboard show and hide events from the hosting activity to the web page. The
 * constructor looks up the activity behind the web view's context and registers a listener on it.
 * Each callback builds a JSON object holding the keyboard height and sends it through
 * callWebViewMethod as "onKeyboardShow" or "onKeyboardHide". Call destroy() to unregister the
 * listener.
 */
package com.talvavia.snake.unity.view.webview.feature

import com.google.gson.JsonObject
import com.talvavia.snake.lib.keyboard.SoftKeyboardListener
import com.talvavia.snake.lib.util.framework.ContextUtil
import com.talvavia.snake.unity.view.webview.NativeWebView

/**
 * 监听软键盘变化
 */
class WebSoftKeyboardMonitor(private val mNativeWebView: NativeWebView) {

    private var mSoftKeyboardListener: SoftKeyboardListener? = null

    init {
        // If no activity is found, the listener stays null, no events reach the page and destroy
        // does nothing.
        ContextUtil.scanActivity(mNativeWebView.context)?.let {
            mSoftKeyboardListener =
                    SoftKeyboardListener(it).apply {
                        registerOnSoftKeyBoardChangeListener(object : SoftKeyboardListener.OnSoftKeyBoardChangeListener {
                            override fun keyBoardHide(keyboardHeight: Int) {
                                onKeyBoardHide(keyboardHeight)
                            }

                            override fun keyBoardShow(keyboardHeight: Int) {
                                onKeyBoardShow(keyboardHeight)
                            }
                        })
                    }
        }
    }

    private fun onKeyBoardHide(height: Int) {
        // A height of 600 is sent as the string {"height":600}; the show handler builds the same
        // shape.
        val obj = JsonObject().apply { addProperty("height", height) }
        mNativeWebView.callWebViewMethod("onKeyboardHide", obj.toString())
    }

    private fun onKeyBoardShow(height: Int) {
        val obj = JsonObject().apply { addProperty("height", height) }
        mNativeWebView.callWebViewMethod("onKeyboardShow", obj.toString())
    }

    fun destroy() {
        mSoftKeyboardListener?.unregisterOnSoftKeyBoardChangeListener()
    }
}
